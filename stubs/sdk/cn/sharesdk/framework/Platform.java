/*
 * Stand-in for cn.sharesdk.framework.Platform of the outside ShareSDK (third-party sign-in).
 * There is no QQ or WeChat on this host: authorize() signs in one local user of this stand-in
 * (fixed open id, nickname and avatar per platform) and reports it to the listener's onComplete
 * on the main thread.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {

    // The action reported for authorize().
    private static final int ACTION_AUTHORIZING = 1;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform() {
    }

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Always completes the sign-in, never calling onError or onCancel. ShareSDK instead hands
     * sign-in to the QQ or WeChat client or to a web page, and can report failure or cancellation.
     */
    public void authorize() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String name = getName().toLowerCase();
                db.signIn(name + "_local_openid", "local " + name + " user",
                        "http://localhost/avatar/" + name + ".png");
                if (listener != null) {
                    listener.onComplete(Platform.this, ACTION_AUTHORIZING, new HashMap<String, Object>());
                }
            }
        });
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return db.getUserId() != null;
    }

    public void removeAccount() {
        db.signIn(null, null, null);
    }
}
