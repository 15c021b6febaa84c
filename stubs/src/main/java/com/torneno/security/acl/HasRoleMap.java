// Stand-in for the host platform's HasRoleMap.
package com.torneno.security.acl;

import com.google.common.collect.ImmutableSet;

import java.util.Set;

/** A stored object secured by a role map kept in its role map entries. */
public interface HasRoleMap {
  Long getId();

  String getUuid();

  /** The object's roles, weakest first. */
  ImmutableSet<Role> getRoles();

  Set<RoleMapEntry> getRoleMapEntries();

  void setRoleMapEntries(Set<RoleMapEntry> roleMapEntries);

  default RoleMap getRoleMap() {
    return RoleMapEntry.toRoleMap(getRoleMapEntries());
  }

  default void setRoleMap(RoleMap roleMap) {
    getRoleMapEntries().clear();
    if (roleMap != null) {
      getRoleMapEntries().addAll(RoleMapEntry.fromRoleMap(roleMap));
    }
  }
}
