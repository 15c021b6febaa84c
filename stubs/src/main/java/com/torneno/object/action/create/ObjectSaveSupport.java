// Stand-in for the host platform's ObjectSaveSupport.
package com.torneno.object.action.create;

import com.torneno.object.exceptions.AppianObjectActionException;
import com.torneno.suiteapi.type.TypedValue;

import java.util.Collection;

/**
 * Saves design objects of the types in {@link #getTypeIds()}.
 *
 * @param <D> the object as the saver receives it
 */
public interface ObjectSaveSupport<D> {
  ObjectSaveResult save(D object) throws AppianObjectActionException;

  D objectFromTv(TypedValue tv);

  Collection<Long> getTypeIds();

  /** Host entry point: converts the incoming typed value and saves it. */
  default ObjectSaveResult saveTypedValue(TypedValue tv) throws AppianObjectActionException {
    return save(objectFromTv(tv));
  }
}
