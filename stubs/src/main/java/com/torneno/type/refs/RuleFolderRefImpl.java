// Stand-in for the host platform's RuleFolderRefImpl.
package com.torneno.type.refs;

import java.util.Objects;

public class RuleFolderRefImpl implements RuleFolderRef {
  private final Long id;
  private final String uuid;

  public RuleFolderRefImpl(Long id, String uuid) {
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
  public RuleFolderRef build(Long id, String uuid) {
    return new RuleFolderRefImpl(id, uuid);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof RuleFolderRefImpl other && Objects.equals(id, other.id) && Objects.equals(uuid, other.uuid);
  }

  @Override
  public int hashCode() {
    return Objects.hash(id, uuid);
  }

  @Override
  public String toString() {
    return "RuleFolderRef[id=" + id + ", uuid=" + uuid + "]";
  }
}
