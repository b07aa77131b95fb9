// Stand-in for Google sign-in (Play services): reads the sign-in screen's result intent. An id
// token in it gives an account; anything else a failed task.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    public static final String EXTRA_ID_TOKEN = "idToken";
    /** The status code that Play services gives a sign-in that was cancelled or did not finish. */
    public static final int SIGN_IN_CANCELLED = 12501;

    /**
     * The activity is ignored here; the SDK's client is bound to it.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String idToken = data == null ? null : data.getStringExtra(EXTRA_ID_TOKEN);
        if (idToken == null) {
            return Task.forException(new ApiException(SIGN_IN_CANCELLED, "Sign in cancelled"));
        }
        return Task.forResult(new GoogleSignInAccount(idToken));
    }
}
