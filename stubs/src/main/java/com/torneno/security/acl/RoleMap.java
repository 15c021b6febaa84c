// Stand-in for the host platform's RoleMap.
package com.torneno.security.acl;

import com.torneno.type.refs.UserRef;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/** The users and groups that hold each role of an object. Users are compared by username. */
public final class RoleMap {
  public record Entry(Role role, Set<UserRef> users, Set<Long> groups) {}

  private final Map<Role, Entry> entries;

  private RoleMap(Map<Role, Entry> entries) {
    this.entries = entries;
  }

  public Collection<Entry> getEntries() {
    return entries.values();
  }

  public Set<UserRef> getUsers(Role role) {
    Entry e = entries.get(role);
    return e == null ? Set.of() : e.users();
  }

  public Set<Long> getGroups(Role role) {
    Entry e = entries.get(role);
    return e == null ? Set.of() : e.groups();
  }

  public static Builder builder() {
    return new Builder();
  }

  public static Builder builder(RoleMap from) {
    return new Builder().from(from, true);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof RoleMap r && Objects.equals(nonEmpty(), r.nonEmpty());
  }

  @Override
  public int hashCode() {
    return nonEmpty().hashCode();
  }

  private Map<Role, Entry> nonEmpty() {
    Map<Role, Entry> m = new LinkedHashMap<>(entries);
    m.values().removeIf(e -> e.users().isEmpty() && e.groups().isEmpty());
    return m;
  }

  @Override
  public String toString() {
    return entries.values().toString();
  }

  public static final class Builder {
    private final Map<Role, Set<UserRef>> users = new LinkedHashMap<>();
    private final Map<Role, Set<Long>> groups = new LinkedHashMap<>();

    /** Copies the entries of another role map; with replace, what this builder held is dropped first. */
    public Builder from(RoleMap other, boolean replace) {
      if (replace) {
        users.clear();
        groups.clear();
      }
      if (other != null) {
        entries(other.getEntries());
      }
      return this;
    }

    public Builder entries(Collection<Entry> entries) {
      for (Entry e : entries) {
        users.computeIfAbsent(e.role(), r -> new LinkedHashSet<>()).addAll(e.users());
        groups.computeIfAbsent(e.role(), r -> new LinkedHashSet<>()).addAll(e.groups());
      }
      return this;
    }

    public Builder users(Role role, UserRef... refs) {
      users.computeIfAbsent(role, r -> new LinkedHashSet<>()).addAll(Arrays.asList(refs));
      return this;
    }

    public Builder groups(Role role, Long... ids) {
      groups.computeIfAbsent(role, r -> new LinkedHashSet<>()).addAll(Arrays.asList(ids));
      return this;
    }

    /** Removes the user whose username or uuid is the given identity from the role. */
    public Builder removeUser(Role role, String identity) {
      Set<UserRef> set = users.get(role);
      if (set != null) {
        set.removeIf(u -> Objects.equals(u.getUsername(), identity) || Objects.equals(u.getUuid(), identity));
      }
      return this;
    }

    public RoleMap build() {
      Map<Role, Entry> result = new LinkedHashMap<>();
      Set<Role> roles = new LinkedHashSet<>(users.keySet());
      roles.addAll(groups.keySet());
      for (Role role : roles) {
        result.put(role, new Entry(role, Set.copyOf(users.getOrDefault(role, Set.of())),
            Set.copyOf(groups.getOrDefault(role, Set.of()))));
      }
      return new RoleMap(result);
    }
  }
}
