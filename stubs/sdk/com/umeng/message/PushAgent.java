/*
 * Stand-in for com.umeng.message.PushAgent of the outside Umeng push SDK.
 * Plain no-op: there is no push service; enable/disable change nothing.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void onAppStart() {
    }

    public void enable() {
    }

    public void disable() {
    }
}
