// Stand-in for the Facebook SDK's AccessToken (a sign-in service, not rebuilt here).
package com.facebook;

public class AccessToken {

    /** The Java system property that holds the token the stand-in's login hands out, if any. */
    public static final String STAND_IN_TOKEN = "facebook.stand_in.token";

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
