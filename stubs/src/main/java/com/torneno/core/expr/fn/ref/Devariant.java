// Stand-in for the host platform's Devariant.
package com.torneno.core.expr.fn.ref;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

public final class Devariant {
  private Devariant() {
  }

  /** Unwraps variants (nested ones too) down to the value they hold; an empty variant stays as is. */
  public static Value<?> devariant(Value<?> value) {
    Value<?> current = value;
    while (current != null && current.getType() == Type.VARIANT && current.getValue() != null) {
      current = (Value<?>) current.getValue();
    }
    return current;
  }
}
