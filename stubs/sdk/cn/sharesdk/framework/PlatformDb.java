/*
 * Stand-in for cn.sharesdk.framework.PlatformDb of the outside ShareSDK: the signed-in user of a
 * Platform (null fields when nobody is signed in).
 */
package cn.sharesdk.framework;

public class PlatformDb {

    private String userId;
    private String userName;
    private String userIcon;

    PlatformDb() {
    }

    void signIn(String userId, String userName, String userIcon) {
        this.userId = userId;
        this.userName = userName;
        this.userIcon = userIcon;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }
}
