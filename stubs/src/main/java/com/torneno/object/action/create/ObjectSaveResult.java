// Stand-in for the host platform's ObjectSaveResult.
package com.torneno.object.action.create;

import com.torneno.core.expr.portable.Value;

import java.util.Objects;

/**
 * Outcome of saving a design object: the value identifying the saved object.
 */
public class ObjectSaveResult {
  private final Value<?> value;

  public ObjectSaveResult(Value<?> value) {
    this.value = value;
  }

  public Value<?> getValue() {
    return value;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ObjectSaveResult other && Objects.equals(value, other.value);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(value);
  }
}
