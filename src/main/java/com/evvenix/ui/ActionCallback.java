/*
 * Declares a single callback with no arguments and no result.
 */
package com.evvenix.ui;

public interface ActionCallback {
	public abstract void execute();
}
