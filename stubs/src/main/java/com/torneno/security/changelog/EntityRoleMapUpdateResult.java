// Stand-in for the host platform's EntityRoleMapUpdateResult.
package com.torneno.security.changelog;

import com.torneno.security.acl.RoleMap;

import java.util.Objects;

/** The role map of an object before and after a change, with what the security log needs. */
public class EntityRoleMapUpdateResult {
  private final RoleMap before;
  private final RoleMap after;
  private String name;
  private String objectUuid;
  private boolean isSystem;
  private String user;
  private Long type;

  public EntityRoleMapUpdateResult(RoleMap before, RoleMap after) {
    this.before = before;
    this.after = after;
  }

  public boolean hasUpdated() {
    return !Objects.equals(before, after);
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setObjectUuid(String objectUuid) {
    this.objectUuid = objectUuid;
  }

  public void setIsSystem(boolean isSystem) {
    this.isSystem = isSystem;
  }

  public void setUser(String user) {
    this.user = user;
  }

  public void setType(Long type) {
    this.type = type;
  }

  @Override
  public String toString() {
    return "RoleMapUpdate[" + objectUuid + " " + name + " by " + user + ": " + before + " -> " + after + ", system=" + isSystem + "]";
  }
}
