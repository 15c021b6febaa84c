// Stand-in for the host platform's Domain.
package com.torneno.core.expr;

/**
 * Namespace of an identifier in expression text. The text form is the prefix written before "!",
 * as in "sys!someFunction" or "cp!{uuid}Name".
 */
public enum Domain {
  SYS("sys"),
  CONTROL_PANEL_REFERENCE("cp");

  private final String prefix;

  Domain(String prefix) {
    this.prefix = prefix;
  }

  @Override
  public String toString() {
    return prefix;
  }
}
