// Stand-in for the host platform's Ref.
package com.torneno.type.refs;

/**
 * A reference to a stored object by id and/or uuid.
 */
public interface Ref<I, U> {
  I getId();

  U getUuid();

  /** Returns a new reference of the same kind holding the given id and uuid. */
  Ref<I, U> build(I id, U uuid);
}
