// Stand-in for the host platform's design object action exception (the class of this name).
package com.torneno.object.exceptions;

import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

/**
 * Raised when a save, delete or security action on a design object fails; it keeps the error code
 * and arguments of the failure.
 */
public class AppianObjectActionException extends AppianException {
  public AppianObjectActionException(ErrorCode errorCode, Throwable cause, Object... args) {
    super(cause, errorCode, args);
  }
}
