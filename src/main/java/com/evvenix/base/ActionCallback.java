/*
 * Single no-argument callback; implementers put the action to run in execute.
 */
package com.evvenix.base;

/**
 * ACTION回调接口
 */
public interface ActionCallback {
	void execute();
}
