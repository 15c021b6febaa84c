// Stand-in for the host platform's expression evaluation context (the class of this name).
package com.torneno.core.expr;

import com.torneno.core.data.Session;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.tree.LiteralObjectReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Supplier;

/**
 * The state of one evaluation: the session it runs for, and the values of the literal object
 * references already evaluated in it.
 */
public class AppianScriptContext {
  private final Session session;
  private final Map<String, Value> literalObjectReferenceValues = new HashMap<>();

  public AppianScriptContext(Session session) {
    this.session = session;
  }

  public Session getSession() {
    return session;
  }

  /**
   * Returns the value stored under the key, computing and storing it with the supplier the first
   * time the key is asked for in this context.
   */
  public Value getCachedLiteralObjectReference(LiteralObjectReference reference, String key, Supplier<Value> supplier) {
    Value cached = literalObjectReferenceValues.get(key);
    if (cached == null) {
      cached = Objects.requireNonNull(supplier.get(), () -> "No value for reference " + reference.getSource());
      literalObjectReferenceValues.put(key, cached);
    }
    return cached;
  }
}
