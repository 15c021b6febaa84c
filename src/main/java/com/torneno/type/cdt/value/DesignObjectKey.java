package com.torneno.type.cdt.value;

import com.torneno.core.expr.portable.Value;
import java.util.Objects;

/**
 * Wraps the integer key value that identifies a design object.
 */
public abstract class DesignObjectKey {
  private final Value value;

  protected DesignObjectKey(Value value) {
    this.value = value;
  }

  public Value getValue() {
    return value;
  }

  /**
   * The key as a Long, or null for a missing or null key.
   */
  public Long getId() {
    return Value.isNull(value) ? null : value.longValue();
  }

  @Override
  public boolean equals(Object o) {
    return o != null && o.getClass() == getClass() && Objects.equals(value, ((DesignObjectKey) o).value);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(value);
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "[" + getId() + "]";
  }
}
