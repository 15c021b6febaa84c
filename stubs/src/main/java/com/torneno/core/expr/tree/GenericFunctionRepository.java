// Stand-in for the host platform's GenericFunctionRepository.
package com.torneno.core.expr.tree;

import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.Function;
import java.util.HashMap;
import java.util.Map;

/**
 * The functions an expression can call, by id.
 */
public class GenericFunctionRepository {
  private final Map<Id, Function> functions = new HashMap<>();

  /** Registers a function; an id can be registered only once. */
  public void register(Id id, Function function) {
    Function previous = functions.putIfAbsent(id, function);
    if (previous != null && previous != function) {
      throw new IllegalStateException("A function is already registered as " + id);
    }
  }

  /** The function registered under that id, or null. */
  public Function get(Id id) {
    return functions.get(id);
  }
}
