// Stand-in for the host platform's ApplicationRefImpl.
package com.torneno.type.refs;

import java.util.Objects;

public class ApplicationRefImpl implements ApplicationRef {
  private final Long id;
  private final String uuid;

  public ApplicationRefImpl(Long id, String uuid) {
    this.id = id;
    this.uuid = uuid;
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
  public ApplicationRef build(Long id, String uuid) {
    return new ApplicationRefImpl(id, uuid);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ApplicationRefImpl other && Objects.equals(id, other.id) && Objects.equals(uuid, other.uuid);
  }

  @Override
  public int hashCode() {
    return Objects.hash(id, uuid);
  }

  @Override
  public String toString() {
    return "ApplicationRef[id=" + id + ", uuid=" + uuid + "]";
  }
}
