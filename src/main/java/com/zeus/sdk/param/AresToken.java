/*
 * Immutable user record from a successful authentication; all fields are final and set once in the
 * constructor.
 */
package com.zeus.sdk.param;

/**
 * 登录认证后服务器返回的用户信息
 */
public class AresToken {
    private final long userID;
    private final String sdkUserID;
    private final String sdkUserName;
    private final String token;
    private final String extension;

    public AresToken(long userID, String sdkUserID, String sdkUserName, String token, String extension) {
        this.userID = userID;
        this.sdkUserID = sdkUserID;
        this.sdkUserName = sdkUserName;
        this.token = token;
        this.extension = extension;
    }

    public long getUserID() {
        return userID;
    }

    /**
     * LoginManager.autoLogin saves this value under "token" in the "ares_user" preferences, and
     * getToken returns it from there.
     */
    public String getToken() {
        return token;
    }

    public String getExtension() {
        return extension;
    }
}
