// Stand-in for the part the host platform's *RefImpl classes share: a reference's id and uuid.
package com.torneno.type.refs;

import java.util.Objects;

/** Equal to a reference of the same class with the same id and uuid; prints as "<ref type>[id=.., uuid=..]". */
abstract class AbstractRefImpl {
  private final Long id;
  private final String uuid;

  AbstractRefImpl(Long id, String uuid) {
    this.id = id;
    this.uuid = uuid;
  }

  public Long getId() {
    return id;
  }

  public String getUuid() {
    return uuid;
  }

  @Override
  public boolean equals(Object o) {
    return o != null && o.getClass() == getClass() && Objects.equals(id, ((AbstractRefImpl) o).id)
        && Objects.equals(uuid, ((AbstractRefImpl) o).uuid);
  }

  @Override
  public int hashCode() {
    return Objects.hash(id, uuid);
  }

  @Override
  public String toString() {
    return getClass().getSimpleName().replaceFirst("Impl$", "") + "[id=" + id + ", uuid=" + uuid + "]";
  }
}
