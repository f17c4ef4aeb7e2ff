package com.evvenix.support.component.volley;

/**
 * Error a request raises while building its body or headers.
 */
public class AuthFailureError extends VolleyError {
}
