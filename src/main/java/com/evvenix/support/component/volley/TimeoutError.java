/*
 * A NetworkError subtype that can be built empty or wrapping a cause.
 */
package com.evvenix.support.component.volley;

public class TimeoutError extends NetworkError {
  public TimeoutError() { }

  public TimeoutError(Throwable cause) {
    super(cause);
  }
}
