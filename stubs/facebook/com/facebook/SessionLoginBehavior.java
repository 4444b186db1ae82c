// Stand-in for the Facebook SDK's SessionLoginBehavior (a sign-in service, not rebuilt here).
package com.facebook;

public enum SessionLoginBehavior {
    SUPPRESS_SSO
}
