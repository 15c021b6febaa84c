// Stand-in for the host platform's FunctionSupplier.
package com.torneno.core.expr.fn;

import com.torneno.core.expr.Id;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A fixed set of functions by id, contributed by a module to the host.
 */
public class FunctionSupplier {
  private final Map<Id, Function> functions;

  public FunctionSupplier(Map<Id, Function> functions) {
    this.functions = Collections.unmodifiableMap(new LinkedHashMap<>(functions));
  }

  public Map<Id, Function> getFunctions() {
    return functions;
  }

  /** The function with that id, or null. */
  public Function get(Id id) {
    return functions.get(id);
  }
}
