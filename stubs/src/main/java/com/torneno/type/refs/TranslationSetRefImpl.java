// Stand-in for the host platform's TranslationSetRefImpl.
package com.torneno.type.refs;

import java.util.Objects;

public class TranslationSetRefImpl implements TranslationSetRef {
  private final Long id;
  private final String uuid;

  public TranslationSetRefImpl(Long id, String uuid) {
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
  public TranslationSetRef build(Long id, String uuid) {
    return new TranslationSetRefImpl(id, uuid);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof TranslationSetRefImpl other && Objects.equals(id, other.id) && Objects.equals(uuid, other.uuid);
  }

  @Override
  public int hashCode() {
    return Objects.hash(id, uuid);
  }

  @Override
  public String toString() {
    return "TranslationSetRef[id=" + id + ", uuid=" + uuid + "]";
  }
}
