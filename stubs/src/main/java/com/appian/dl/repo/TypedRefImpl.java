// Stand-in for the host platform's TypedRefImpl.
package com.appian.dl.repo;

import java.util.Objects;

public class TypedRefImpl<T, I> implements TypedRef<T, I> {
  private final T type;
  private final I id;
  private final String uuid;

  public TypedRefImpl(T type, I id, String uuid) {
    this.type = type;
    this.id = id;
    this.uuid = uuid;
  }

  @Override
  public T getType() {
    return type;
  }

  @Override
  public I getId() {
    return id;
  }

  @Override
  public String getUuid() {
    return uuid;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof TypedRefImpl<?, ?> other && Objects.equals(type, other.type) && Objects.equals(id, other.id)
        && Objects.equals(uuid, other.uuid);
  }

  @Override
  public int hashCode() {
    return Objects.hash(type, id, uuid);
  }

  @Override
  public String toString() {
    return "TypedRef[type=" + type + ", id=" + id + ", uuid=" + uuid + "]";
  }
}
