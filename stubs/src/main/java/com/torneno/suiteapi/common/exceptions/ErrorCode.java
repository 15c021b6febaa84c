// Stand-in for the host platform's ErrorCode.
package com.torneno.suiteapi.common.exceptions;

/** Error codes with their message patterns ({0}, {1} are the error arguments). */
public enum ErrorCode {
  CONTROL_PANEL_NOT_FOUND_INSUFFICIENT_PRIVILEGES("The control panel [{0}] does not exist or you do not have sufficient privileges."),
  CONTROL_PANEL_INVALID_REF_TYPE("A reference type in the control panel settings is not supported."),
  CONTROL_PANEL_INVALID_REF_CONSTRUCTOR("A reference in the control panel settings could not be built."),
  CONTROL_PANEL_TIER_ITEM_NOT_FOUND("The control panel tier item [{0}] does not exist."),
  CONTROL_PANEL_TIER_ITEM_INSUFFICIENT_PRIVILEGES("You do not have sufficient privileges for the control panel tier item [{0}]."),
  CONTROL_PANEL_TIER_ITEM_PARENT_NOT_FOUND("The parent [{0}] of the control panel tier item [{1}] does not exist."),
  CONTROL_PANEL_TIER_ITEM_PARENT_INSUFFICIENT_PRIVILEGES("You do not have sufficient privileges for the parent [{0}] of the control panel tier item [{1}]."),
  CONTROL_PANEL_TIER_ITEM_CONTROL_PANEL_NOT_FOUND("The control panel [{0}] of the control panel tier item [{1}] does not exist."),
  CONTROL_PANEL_TIER_ITEM_CONTROL_PANEL_INSUFFICIENT_PRIVILEGES("You do not have sufficient privileges for the control panel [{0}] of the control panel tier item [{1}].");

  private final String pattern;

  ErrorCode(String pattern) {
    this.pattern = pattern;
  }

  public String format(Object... args) {
    return name() + ": " + java.text.MessageFormat.format(pattern, args == null ? new Object[0] : args);
  }
}
