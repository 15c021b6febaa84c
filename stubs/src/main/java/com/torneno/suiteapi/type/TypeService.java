// Stand-in for the host platform's TypeService.
package com.torneno.suiteapi.type;

import com.torneno.core.expr.portable.Type;

/** Looks up the registered types by id. */
public class TypeService {
  public Type getType(Long typeId) {
    return Type.getType(typeId);
  }
}
