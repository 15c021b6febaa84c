// Stand-in for the host platform's TypedRef.
package com.appian.dl.repo;

/**
 * A reference to a stored object together with the type it belongs to.
 *
 * @param <T> the type key (for example a type id)
 * @param <I> the object id
 */
public interface TypedRef<T, I> {
  T getType();

  I getId();

  String getUuid();
}
