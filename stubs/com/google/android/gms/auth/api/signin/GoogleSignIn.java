// Stand-in for Google sign-in (play-services-auth), which can't be had here: only what this game calls.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public final class GoogleSignIn {
    /**
     * The account of the last successful sign-in of this app; null until one succeeds and after a
     * sign-out.
     */
    static GoogleSignInAccount lastAccount;

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }
}
