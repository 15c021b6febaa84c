// Stand-in for the host platform's RoleUtils.
package com.torneno.ix.data;

import com.torneno.security.acl.RoleMap;
import com.torneno.security.acl.Roles;
import com.torneno.type.refs.UserRefImpl;

import java.util.Set;

/** Turns exported roles into a role map whose users are known by username. */
public final class RoleUtils {
  private RoleUtils() {}

  public static RoleMap toRoleMap(Set<com.torneno.suiteapi.common.Role> roles) {
    RoleMap.Builder builder = RoleMap.builder();
    for (com.torneno.suiteapi.common.Role role : roles) {
      com.torneno.security.acl.Role aclRole = Roles.forName(role.name());
      role.usernames().forEach(u -> builder.users(aclRole, new UserRefImpl(null, null, u)));
      role.groups().forEach(g -> builder.groups(aclRole, g));
    }
    return builder.build();
  }
}
