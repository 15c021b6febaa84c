// Stand-in for the host platform's TranslationStringRefImpl.
package com.torneno.type.refs;

import java.util.Objects;

public class TranslationStringRefImpl implements TranslationStringRef {
  private final Long id;
  private final String uuid;

  public TranslationStringRefImpl(Long id, String uuid) {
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
  public TranslationStringRef build(Long id, String uuid) {
    return new TranslationStringRefImpl(id, uuid);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof TranslationStringRefImpl other && Objects.equals(id, other.id) && Objects.equals(uuid, other.uuid);
  }

  @Override
  public int hashCode() {
    return Objects.hash(id, uuid);
  }

  @Override
  public String toString() {
    return "TranslationStringRef[id=" + id + ", uuid=" + uuid + "]";
  }
}
