// Stand-in for the host platform's InterfaceRefImpl.
package com.torneno.type.refs;

import java.util.Objects;

public class InterfaceRefImpl implements InterfaceRef {
  private final Long id;
  private final String uuid;

  public InterfaceRefImpl(Long id, String uuid) {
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
  public InterfaceRef build(Long id, String uuid) {
    return new InterfaceRefImpl(id, uuid);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof InterfaceRefImpl other && Objects.equals(id, other.id) && Objects.equals(uuid, other.uuid);
  }

  @Override
  public int hashCode() {
    return Objects.hash(id, uuid);
  }

  @Override
  public String toString() {
    return "InterfaceRef[id=" + id + ", uuid=" + uuid + "]";
  }
}
