/*
 * Callback for share parameter changes and final results, with errors reported as a message
 * string.
 */
package com.evvenix.base;

public interface DataListener {
	public void onChanged(ShareParams shareParams);
	public void onResult(ShareParams shareParams);
	public void onError(String message);
}
