// Stand-in for the host platform's UserRefImpl.
package com.torneno.type.refs;

import java.util.Objects;

/** A user reference; users are compared by username. */
public class UserRefImpl implements UserRef {
  private final Long id;
  private final String uuid;
  private final String username;

  public UserRefImpl(Long id, String uuid, String username) {
    this.id = id;
    this.uuid = uuid;
    this.username = username;
  }

  @Override
  public Long getId() {
    return id;
  }

  @Override
  public String getUuid() {
    return uuid;
  }

  @Override
  public String getUsername() {
    return username;
  }

  @Override
  public Ref<Long, String> build(Long id, String uuid) {
    return new UserRefImpl(id, uuid, username);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof UserRef u && Objects.equals(username, u.getUsername());
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(username);
  }

  @Override
  public String toString() {
    return username;
  }
}
