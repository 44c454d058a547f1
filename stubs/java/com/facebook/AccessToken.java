// Stand-in for the Facebook SDK's com.facebook.AccessToken: the token a stand-in login handed back,
// "fb-" + the account name, which the replacement backend accepts at oauth/fb_login/. The current
// token lives for the process, as the SDK's does until logout.
package com.facebook;

public class AccessToken {
    private static AccessToken currentAccessToken;

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }
}
