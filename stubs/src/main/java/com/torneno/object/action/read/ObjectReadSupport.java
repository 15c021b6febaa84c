// Stand-in for the host platform's ObjectReadSupport.
package com.torneno.object.action.read;

import com.torneno.suiteapi.type.TypedValue;

/**
 * Reads design objects by uuid.
 *
 * @param <D> the object as the reader returns it
 */
public interface ObjectReadSupport<D> {
  D read(String uuid);

  D objectFromTv(TypedValue tv);
}
