/*
 * Stand-in for cn.sharesdk.framework.ShareSDK of the outside ShareSDK (share and third-party sign-in).
 * Knows the platforms QQ and Wechat; each signs in one local user (see Platform).
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

    private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

    /**
     * Does nothing in this stub, whereas ShareSDK sets itself up with the app's keys in this call.
     */
    public static void initSDK(Context context) {
    }

    // The platform of that name, one instance per name; null for an unknown name.
    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            if (QQ.NAME.equals(name)) {
                platform = new QQ();
            } else if (Wechat.NAME.equals(name)) {
                platform = new Wechat();
            } else {
                return null;
            }
            platforms.put(name, platform);
        }
        return platform;
    }
}
