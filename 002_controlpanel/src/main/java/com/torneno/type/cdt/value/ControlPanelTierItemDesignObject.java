package com.torneno.type.cdt.value;

import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.cdt.ControlPanelTierItemDesignObjectConstants;
import java.util.Objects;
import javax.xml.namespace.QName;

/**
 * Wraps the integer key value that identifies a design object.
 */
public class ControlPanelTierItemDesignObject {
  public static final QName QNAME = ControlPanelTierItemDesignObjectConstants.QNAME;

  private final Value value;

  public ControlPanelTierItemDesignObject(Value value) {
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
    return o instanceof ControlPanelTierItemDesignObject other && Objects.equals(value, other.value);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(value);
  }

  @Override
  public String toString() {
    return "ControlPanelTierItemDesignObject[" + getId() + "]";
  }
}
