// Stand-in for the host platform's SystemRole.
package com.torneno.security.authz;

/** The system-wide role of a user. */
public enum SystemRole {
  SYS_ADMIN, DESIGNER, CONTROL_PANEL_USERS, APP_USER
}
