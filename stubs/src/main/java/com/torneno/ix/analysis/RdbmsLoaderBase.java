// Stand-in for the host platform's RdbmsLoaderBase.
package com.torneno.ix.analysis;

import com.appian.dl.repo.TypedRef;
import com.torneno.common.service.EntityService;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Base of the import-analysis loaders for objects stored in the relational database. Objects are
 * loaded through the entity service's import-analysis read and keyed by their typed reference.
 *
 * @param <I> the object id
 * @param <T> the object
 * @param <K> the type key
 */
public abstract class RdbmsLoaderBase<I, T, K> {
  private final EntityService<T, I> entityService;

  protected RdbmsLoaderBase(EntityService<T, I> entityService) {
    this.entityService = entityService;
  }

  /** Whether this loader handles objects of the given type key. */
  public abstract boolean supports(Object type);

  /** Every type key this loader currently handles. */
  public abstract Set<K> getAllSupportedTypes();

  /** The type key of the objects this loader reads. */
  public abstract K getType();

  public abstract TypedRef<K, I> getTypedRef(T value);

  /**
   * Loads the objects with the given ids, in the order the service returns them, keyed by their
   * typed reference. Ids without an object are left out.
   */
  public Map<TypedRef<K, I>, T> load(Set<I> ids) {
    if (ids == null || ids.isEmpty()) {
      return Collections.emptyMap();
    }
    Map<TypedRef<K, I>, T> loaded = new LinkedHashMap<>();
    for (T object : entityService.getForIa(ids)) {
      if (object != null) {
        loaded.put(getTypedRef(object), object);
      }
    }
    return loaded;
  }
}
