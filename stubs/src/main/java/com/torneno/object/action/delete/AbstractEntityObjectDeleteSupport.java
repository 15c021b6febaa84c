// Stand-in for the host platform's AbstractEntityObjectDeleteSupport.
package com.torneno.object.action.delete;

import com.torneno.common.service.EntityService;
import com.torneno.exceptions.InsufficientPrivilegesException;
import com.torneno.exceptions.ObjectNotFoundException;
import com.torneno.object.exceptions.AppianObjectActionException;

import java.util.Collection;

/**
 * Deletes design objects of the types in {@link #getTypeIds()} through their entity service.
 */
public abstract class AbstractEntityObjectDeleteSupport {
  private final EntityService<?, Long> entityService;

  protected AbstractEntityObjectDeleteSupport(EntityService<?, Long> entityService) {
    this.entityService = entityService;
  }

  public abstract Collection<Long> getTypeIds();

  /**
   * Deletes one object. A missing object or missing privileges is reported as an action exception
   * carrying the service's error code and the object id.
   */
  public void delete(Long id) throws AppianObjectActionException {
    try {
      entityService.delete(id);
    } catch (InsufficientPrivilegesException | ObjectNotFoundException e) {
      throw new AppianObjectActionException(e.getErrorCode(), e, id);
    }
  }

  /** Deletes the objects one by one, stopping at the first failure. */
  public void delete(Collection<Long> ids) throws AppianObjectActionException {
    for (Long id : ids) {
      delete(id);
    }
  }
}
