/*
 * SDK calls report back through this one-method interface.
 */
package com.calribex.inface;

/**
 * Answer of an XMW SDK call: a code (0 for success) and its data.
 */
public interface XmwIDispatcherCallback {
    void onFinished(int code, String data);
}
