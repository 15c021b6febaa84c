// Stand-in for the host platform's TypedValue.
package com.torneno.suiteapi.type;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

public class TypedValue implements Serializable {
  private final Long instanceType;
  private final Object value;

  public TypedValue(Long instanceType, Object value) {
    this.instanceType = instanceType;
    this.value = value;
  }

  public Long getInstanceType() {
    return instanceType;
  }

  public Object getValue() {
    return value;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof TypedValue other && Objects.equals(instanceType, other.instanceType)
        && Objects.deepEquals(value, other.value);
  }

  @Override
  public int hashCode() {
    return 31 * Objects.hashCode(instanceType) + Arrays.deepHashCode(new Object[] {value});
  }

}
