package com.evvenix.support.component.volley;

/**
 * Default retry policy for requests.
 */
public class DefaultRetryPolicy implements RetryPolicy {
  /** The current timeout in milliseconds. */
  private int timeoutMs;

  /** The default socket timeout in milliseconds */
  public static final int DEFAULT_TIMEOUT_MS = 5000;

  /**
   * Constructs a new retry policy using the default timeout.
   */
  public DefaultRetryPolicy() {
    this(DEFAULT_TIMEOUT_MS);
  }

  /**
   * Constructs a new retry policy.
   * @param initialTimeoutMs The initial timeout for the policy.
   */
  public DefaultRetryPolicy(int initialTimeoutMs) {
    this.timeoutMs = initialTimeoutMs;
  }

  /**
   * Returns the current timeout.
   */
  @Override
  public int getTimeoutMs() {
    return timeoutMs;
  }


  /**
   * Does nothing, keeps same timeout configuration.
   */
  @Override
  public void retry(VolleyError error) throws VolleyError {
  }

  @Override
  public int getRetryCount() {
    return 0;
  }

}
