// Stand-in for the host platform's SecurityContext.
package com.torneno.security.auth;

import com.torneno.security.acl.Role;
import com.torneno.security.acl.RoleMap;
import com.torneno.security.authz.SystemRole;
import com.torneno.type.refs.UserRef;
import com.torneno.type.refs.UserRefImpl;

import java.util.Objects;
import java.util.Set;

/** The signed-in user: reference (with its user table id once known), system role and groups. */
public class SecurityContext {
  private final UserRef userRef;
  private final SystemRole systemRole;
  private final Set<Long> groups;
  private final boolean sysAdmin;

  public SecurityContext(UserRef userRef, SystemRole systemRole, Set<Long> groups, boolean sysAdmin) {
    this.userRef = userRef;
    this.systemRole = systemRole;
    this.groups = Set.copyOf(groups);
    this.sysAdmin = sysAdmin;
  }

  public UserRef getUserRef() {
    return userRef;
  }

  public String getName() {
    return userRef.getUsername();
  }

  public SystemRole getSystemRole() {
    return systemRole;
  }

  public Set<Long> getGroups() {
    return groups;
  }

  public boolean isSysAdmin() {
    return sysAdmin;
  }

  /** The strongest of the roles (weakest first) that the user holds in the role map, directly or through a group, or null. */
  public String strongestRoleIn(RoleMap roleMap, Iterable<Role> ascendingRoles) {
    String strongest = null;
    for (Role role : ascendingRoles) {
      if (roleMap.getUsers(role).stream().anyMatch(u -> Objects.equals(u.getUsername(), getName()))
          || roleMap.getGroups(role).stream().anyMatch(groups::contains)) {
        strongest = role.getName();
      }
    }
    return strongest;
  }

  public SecurityContext withUserId(Long id) {
    return new SecurityContext(new UserRefImpl(id, userRef.getUuid(), userRef.getUsername()), systemRole, groups, sysAdmin);
  }

  public SecurityContext asAdmin() {
    return new SecurityContext(userRef, systemRole, groups, true);
  }
}
