// Stand-in for the host platform's InsufficientPrivilegesException.
package com.torneno.exceptions;

import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

/** The user may not act on the object. */
public class InsufficientPrivilegesException extends AppianException {
  public InsufficientPrivilegesException(String username, Object id, ErrorCode errorCode, Object... args) {
    super(errorCode, args);
  }
}
