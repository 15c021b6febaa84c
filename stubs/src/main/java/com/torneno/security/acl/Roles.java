// Stand-in for the host platform's Roles.
package com.torneno.security.acl;

import java.util.List;

/** The roles the host knows. */
public final class Roles {
  public static final Role CONTROL_PANEL_ADMINISTRATOR = new Role("control_panel_administrator");
  public static final Role CONTROL_PANEL_EDITOR = new Role("control_panel_editor");
  public static final Role CONTROL_PANEL_VIEWER = new Role("control_panel_viewer");

  private static final List<Role> ALL = List.of(CONTROL_PANEL_ADMINISTRATOR, CONTROL_PANEL_EDITOR, CONTROL_PANEL_VIEWER);

  private Roles() {}

  public static Role forName(String name) {
    return ALL.stream().filter(r -> r.getName().equals(name)).findFirst()
        .orElseThrow(() -> new IllegalArgumentException("Unknown role: " + name));
  }
}
