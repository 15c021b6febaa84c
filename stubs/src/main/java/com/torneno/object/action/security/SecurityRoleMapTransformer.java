// Stand-in for the host platform's SecurityRoleMapTransformer.
package com.torneno.object.action.security;

import com.torneno.security.acl.Role;
import com.torneno.security.acl.RoleMap;
import com.torneno.type.refs.UserRef;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Converts an object's role map to and from the dictionary the host exchanges, which names each
 * role by a role key (for example "administrators") and lists the users and groups holding it.
 */
public class SecurityRoleMapTransformer {
  /** The users and group ids that hold one role. */
  public record Members(Set<UserRef> users, Set<Long> groups) {
    public Members {
      users = users == null ? Set.of() : Set.copyOf(users);
      groups = groups == null ? Set.of() : Set.copyOf(groups);
    }
  }

  private final Map<String, Role> roleKeyToRole;
  private final Set<Long> typeIds;

  /**
   * @param roleKeyToRole the role keys of the object type and the role each stands for
   * @param typeIds the object type ids whose role maps this transformer converts
   */
  public SecurityRoleMapTransformer(Map<String, Role> roleKeyToRole, Long[] typeIds) {
    this.roleKeyToRole = Map.copyOf(roleKeyToRole);
    this.typeIds = Set.copyOf(Arrays.asList(typeIds));
  }

  public boolean supportsType(Long typeId) {
    return typeId != null && typeIds.contains(typeId);
  }

  /** One entry per role key, holding the members of its role (empty when nobody holds it). */
  public Map<String, Members> toRoleKeyMap(RoleMap roleMap) {
    Map<String, Members> result = new LinkedHashMap<>();
    roleKeyToRole.entrySet().stream().sorted(Map.Entry.comparingByKey())
        .forEach(e -> result.put(e.getKey(), new Members(roleMap.getUsers(e.getValue()), roleMap.getGroups(e.getValue()))));
    return result;
  }

  /** The role map holding the given members; fails for a role key this object type does not have. */
  public RoleMap fromRoleKeyMap(Map<String, Members> roleKeyMap) {
    RoleMap.Builder builder = RoleMap.builder();
    roleKeyMap.forEach((roleKey, members) -> {
      Role role = roleKeyToRole.get(roleKey);
      if (role == null) {
        throw new IllegalArgumentException("Unknown role key: " + roleKey);
      }
      if (members != null) {
        builder.users(role, members.users().toArray(UserRef[]::new));
        builder.groups(role, members.groups().toArray(Long[]::new));
      }
    });
    return builder.build();
  }
}
