// Stand-in for the host platform's RoleMapEntry.
package com.torneno.security.acl;

import com.torneno.security.user.Group;
import com.torneno.security.user.User;
import com.torneno.type.refs.UserRef;
import com.torneno.type.refs.UserRefImpl;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.Table;

/** One stored role of an object's role map with its users and groups. */
@Entity
@Table(name = "role_map_entry")
public class RoleMapEntry {
  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  private Long id;
  private String role;
  @ManyToMany(fetch = FetchType.EAGER)
  @JoinTable(name = "role_map_entry_users")
  private Set<User> users = new HashSet<>();
  @ManyToMany(fetch = FetchType.EAGER)
  @JoinTable(name = "role_map_entry_groups")
  private Set<Group> groups = new HashSet<>();

  protected RoleMapEntry() {}

  public RoleMapEntry(String role, Set<User> users, Set<Group> groups) {
    this.role = role;
    this.users = users;
    this.groups = groups;
  }

  public Set<User> getUsers() {
    return users;
  }

  public Set<Group> getGroups() {
    return groups;
  }

  public static RoleMap toRoleMap(Set<RoleMapEntry> entries) {
    RoleMap.Builder builder = RoleMap.builder();
    for (RoleMapEntry e : entries) {
      Role r = Roles.forName(e.role);
      builder.users(r, e.users.stream().map(u -> new UserRefImpl(u.getId(), u.getUuid(), u.getUsername())).toArray(UserRef[]::new));
      builder.groups(r, e.groups.stream().map(Group::getId).toArray(Long[]::new));
    }
    return builder.build();
  }

  /** Builds entries from a role map whose users carry their stored ids. */
  public static Set<RoleMapEntry> fromRoleMap(RoleMap roleMap) {
    return roleMap.getEntries().stream()
        .filter(e -> !e.users().isEmpty() || !e.groups().isEmpty())
        .map(e -> new RoleMapEntry(e.role().getName(),
            e.users().stream().map(u -> new User(u.getId(), u.getUuid(), u.getUsername())).collect(Collectors.toSet()),
            e.groups().stream().map(Group::new).collect(Collectors.toSet())))
        .collect(Collectors.toSet());
  }
}
