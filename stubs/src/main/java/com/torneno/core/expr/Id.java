// Stand-in for the host platform's Id.
package com.torneno.core.expr;

import java.io.Serializable;
import java.util.Objects;

/**
 * An identifier in a domain, such as a function name or the key of a literal object reference.
 */
public final class Id implements Serializable {
  private static final long serialVersionUID = 1L;

  private final Domain domain;
  private final String originalKey;

  public Id(Domain domain, String originalKey) {
    this.domain = Objects.requireNonNull(domain, "domain");
    this.originalKey = Objects.requireNonNull(originalKey, "originalKey");
  }

  public Domain getDomain() {
    return domain;
  }

  /** The key exactly as written, without the domain prefix. */
  public String getOriginalKey() {
    return originalKey;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Id other && domain == other.domain && originalKey.equals(other.originalKey);
  }

  @Override
  public int hashCode() {
    return Objects.hash(domain, originalKey);
  }

  @Override
  public String toString() {
    return domain + "!" + originalKey;
  }
}
