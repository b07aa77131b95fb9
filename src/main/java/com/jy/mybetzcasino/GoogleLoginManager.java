/*
 * Starts Google sign-in with an ID-token and email request and reports the result through
 * JsbBridge.GoogleLoginCall as token, key, success flag and message. init stores the activity, and
 * login launches the sign-in intent under RC_SIGN_IN. AppActivity.onActivityResult forwards every
 * result here, and only results with that request code are handled.
 */
package com.jy.mybetzcasino;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleLoginManager {
    private static final int RC_SIGN_IN = 10001;
    private static Activity activity;
    private static String key="";


    public static void init( Activity activity) {
        GoogleLoginManager.activity = activity;
    }

    public static void login() {
        // The key is assigned only here, so a result handled before any login reports it as "".
        key = "YOUR_GOOGLE_WEB_CLIENT_ID.apps.googleusercontent.com";

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(key)
                .requestEmail()
                .build();

        GoogleSignInClient client = GoogleSignIn.getClient(activity, gso);
        Intent signInIntent = client.getSignInIntent();
        activity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data){
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in failed or was cancelled. Any
                // exception is reported as a failure, and a null message arrives as the text
                // "null".
                GoogleSignInAccount account = task.getResult(ApiException.class);
                String idToken = account.getIdToken();

                JsbBridge.GoogleLoginCall(idToken,key,true,"");

            } catch (Exception e) {
                JsbBridge.GoogleLoginCall("",key,false,""+e.getMessage());
                // 处理错误
                e.printStackTrace();
                // 记录详细错误日志
                Log.d("GoogleLogin", "requestCode = " + requestCode);
                Log.d("GoogleLogin", "resultCode = " + resultCode);
                Log.d("GoogleLogin", "data = " + data);
                Log.e("GoogleLogin", "message = " + e.getMessage());
            }
        }
    }



}
