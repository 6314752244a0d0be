// Stand-in for Google sign-in (play-services-auth), which can't be had here: only what this game calls.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    /**
     * The intent for the sign-in screen. No such screen exists here, so only a result that a test
     * returns for it can sign in.
     */
    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public void signOut() {
        GoogleSignIn.lastAccount = null;
    }
}
