package com.torneno.core.expr.portable.cdt;

public enum ControlPanelCustomPageScope {
  GLOBAL, ALL_CPTIS, NON_COLLECTIONS;

  /**
   * Parses the constant name; null gives null and an unknown name throws IllegalArgumentException.
   */
  public static ControlPanelCustomPageScope fromValue(String value) {
    return value == null ? null : valueOf(value);
  }
}
