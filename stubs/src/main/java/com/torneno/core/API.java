// Stand-in for the host platform's API.
package com.torneno.core;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.suiteapi.type.TypedValue;

public final class API {
  private API() {
  }

  public static Value typedValueToValue(TypedValue typedValue) {
    return Type.getType(typedValue.getInstanceType()).valueOf(typedValue.getValue());
  }
}
