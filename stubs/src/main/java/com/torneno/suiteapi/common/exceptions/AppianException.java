// Stand-in for the host platform's base checked exception (the class of this name).
package com.torneno.suiteapi.common.exceptions;

/** Checked error that carries an error code and its arguments. */
public class AppianException extends Exception {
  private final ErrorCode errorCode;
  private final Object[] errorCodeArguments;

  public AppianException(ErrorCode errorCode, Object... args) {
    this(null, errorCode, args);
  }

  public AppianException(Throwable cause, ErrorCode errorCode, Object... args) {
    super(errorCode.format(args), cause);
    this.errorCode = errorCode;
    this.errorCodeArguments = args;
  }

  public ErrorCode getErrorCode() {
    return errorCode;
  }

  public Object[] getErrorCodeArguments() {
    return errorCodeArguments;
  }
}
