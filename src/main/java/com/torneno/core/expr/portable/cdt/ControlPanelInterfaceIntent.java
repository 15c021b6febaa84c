/*
 * Lists the three intents an interface type can carry: view, edit and create.
 */
package com.torneno.core.expr.portable.cdt;

public enum ControlPanelInterfaceIntent {
  VIEW, EDIT, CREATE
}
