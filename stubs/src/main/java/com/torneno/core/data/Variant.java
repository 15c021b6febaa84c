// Stand-in for the host platform's Variant.
package com.torneno.core.data;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

/** A value of the variant type that wraps a value of any type. */
public class Variant extends Value<Value<?>> {
  public Variant(Value<?> value) {
    super(Type.VARIANT, value);
  }
}
