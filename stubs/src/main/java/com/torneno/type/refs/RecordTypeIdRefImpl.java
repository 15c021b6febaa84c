// Stand-in for the host platform's RecordTypeIdRefImpl.
package com.torneno.type.refs;

import java.util.Objects;

public class RecordTypeIdRefImpl implements RecordTypeIdRef {
  private final Long id;
  private final String uuid;

  public RecordTypeIdRefImpl(Long id, String uuid) {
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
  public RecordTypeIdRef build(Long id, String uuid) {
    return new RecordTypeIdRefImpl(id, uuid);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof RecordTypeIdRefImpl other && Objects.equals(id, other.id) && Objects.equals(uuid, other.uuid);
  }

  @Override
  public int hashCode() {
    return Objects.hash(id, uuid);
  }

  @Override
  public String toString() {
    return "RecordTypeIdRef[id=" + id + ", uuid=" + uuid + "]";
  }
}
