/*
 * Callback receiving a single string, which MessageDispatcher uses to deliver messages.
 */
package com.evvenix.base;

/**
 * 字符串消息回调
 */
public interface ShareParams {
    void onMessage(String message);
}
