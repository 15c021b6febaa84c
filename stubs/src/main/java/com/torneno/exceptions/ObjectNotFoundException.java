// Stand-in for the host platform's ObjectNotFoundException.
package com.torneno.exceptions;

import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

/** No object has the given id or uuid. */
public class ObjectNotFoundException extends AppianException {
  public ObjectNotFoundException(Object id, ErrorCode errorCode, Object... args) {
    super(errorCode, args);
  }
}
