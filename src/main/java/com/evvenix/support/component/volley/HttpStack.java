package com.evvenix.support.component.volley;

/**
 * An HTTP stack abstraction.
 */
public interface HttpStack {

	public NetworkResponse performRequest(Request<?> request)
			throws VolleyError;
}
