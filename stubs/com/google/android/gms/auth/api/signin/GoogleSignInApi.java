// Stand-in for Google sign-in (play-services-auth), which can't be had here: only what this game calls.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    /**
     * A sign-in screen returns the signed-in account's name under the extra "account". Only such
     * data signs in; anything else, null data included, is a failed sign-in with no message.
     */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra("account") == null) {
            return new GoogleSignInResult(null, new Status(CommonStatusCodes.SIGN_IN_REQUIRED));
        }
        GoogleSignIn.lastAccount = new GoogleSignInAccount();
        return new GoogleSignInResult(GoogleSignIn.lastAccount, Status.RESULT_SUCCESS);
    }
}
