// Stand-in for the host platform's ServerAPIConverter.
package com.torneno.expr.server;

import com.torneno.core.API;
import com.torneno.core.expr.portable.Value;
import com.torneno.suiteapi.type.TypedValue;

import java.util.function.Function;

/** Converts between core values and the typed values of the server API. */
public class ServerAPIConverter {
  public TypedValue valueToTypedValue(Value value) {
    return value == null ? null : value.toTypedValue();
  }

  public Function<TypedValue, Value> toCore() {
    return typedValue -> typedValue == null ? null : API.typedValueToValue(typedValue);
  }
}
