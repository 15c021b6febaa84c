// Stand-in for the host platform's EntityRoleHelper.
package com.torneno.object.transform;

import com.torneno.security.acl.Role;
import com.google.common.collect.ImmutableSet;

/**
 * Maps the name of the role a user holds on an object to the key shown for it: "administrator",
 * "editor" or "viewer".
 */
public class EntityRoleHelper {
  private final ImmutableSet<Role> allRoles;
  private final Role admin;
  private final Role editor;
  private final Role viewer;

  public EntityRoleHelper(ImmutableSet<Role> allRoles, Role admin, Role editor, Role viewer) {
    this.allRoles = allRoles;
    this.admin = admin;
    this.editor = editor;
    this.viewer = viewer;
  }

  /**
   * The display key of the named role, or null when the name is not one of this object type's
   * roles (for example when the user has no role on the object).
   */
  public String getRoleKey(String userRoleName) {
    Role role = allRoles.stream().filter(r -> r.getName().equals(userRoleName)).findFirst().orElse(null);
    if (role == null) {
      return null;
    }
    if (role.equals(admin)) {
      return "administrator";
    }
    if (role.equals(editor)) {
      return "editor";
    }
    return role.equals(viewer) ? "viewer" : null;
  }
}
