// Stand-in for the host platform's Role.
package com.torneno.security.acl;

import java.util.List;
import java.util.Objects;
import java.util.Set;

/** A role of an object's role map, such as administrator, editor or viewer. */
public final class Role {
  private final String name;

  public Role(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  /**
   * True when the user's role is the required role or one after it in the ascending roles, which
   * are ordered from weakest to strongest.
   */
  public static boolean hasSufficientPrivileges(String userRoleName, Role requiredRole, Set<Role> ascendingRoles) {
    if (userRoleName == null) {
      return false;
    }
    List<String> names = ascendingRoles.stream().map(Role::getName).toList();
    int userIndex = names.indexOf(userRoleName);
    return userIndex >= 0 && userIndex >= names.indexOf(requiredRole.getName());
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Role r && Objects.equals(name, r.name);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(name);
  }

  @Override
  public String toString() {
    return name;
  }
}
