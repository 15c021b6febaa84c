// Stand-in for the host platform's SpringDao.
package com.torneno.common.persistence;

import java.util.List;
import java.util.Map;
import java.util.Set;

/** Basic stored-object access. */
public interface SpringDao<T, I> {
  T get(I id);

  List<T> get(Set<I> ids);

  I create(T entity);

  /** Creates an object without an id, or updates the stored one, keeping its role map and creation audit data. */
  T createOrUpdate(T entity);

  void delete(I id);

  void deleteAll();

  long count();

  void flush();

  void evict(T entity);

  Map<I, String> getUuidsFromIds(I... ids);
}
