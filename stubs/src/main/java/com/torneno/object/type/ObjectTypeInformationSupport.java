// Stand-in for the host platform's ObjectTypeInformationSupport.
package com.torneno.object.type;

import java.util.Collection;

/**
 * Tells the host which type ids an object type implementation handles.
 *
 * @param <D> the object handled
 */
public interface ObjectTypeInformationSupport<D> {
  Collection<Long> getTypeIds();
}
