// Stand-in for the host platform's base unchecked exception (the class of this name).
package com.torneno.suiteapi.common.exceptions;

/** Unchecked error that carries an error code, taken from a wrapped checked host exception where there is one. */
public class AppianRuntimeException extends RuntimeException {
  private final ErrorCode errorCode;
  private final Object[] errorCodeArguments;

  public AppianRuntimeException(AppianException cause) {
    this(cause, cause.getErrorCode(), cause.getErrorCodeArguments());
  }

  public AppianRuntimeException(ErrorCode errorCode, Object... args) {
    this(null, errorCode, args);
  }

  public AppianRuntimeException(Throwable cause, ErrorCode errorCode, Object... args) {
    super(errorCode == null ? String.valueOf(cause) : errorCode.format(args), cause);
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
