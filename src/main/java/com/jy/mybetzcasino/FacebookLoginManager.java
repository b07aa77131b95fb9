/*
 * Initialises the Facebook SDK and reports login outcomes to the script side through
 * JsbBridge.FaceBookLoginCall as token, key, success flag and reason. init must run first: it
 * stores the activity and creates the callbackManager that AppActivity.onActivityResult feeds. It
 * then registers the result callback, builds the key and starts a token tracker that reports
 * logouts. login starts a read-permission login whose result arrives through callbackManager.
 */
package com.jy.mybetzcasino;

import android.app.Activity;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

public class FacebookLoginManager {
    private static Activity activity;
    public static CallbackManager callbackManager;
    private static String key;
    public static void init(Activity activity) {
        FacebookLoginManager.activity = activity;
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        AppEventsLogger.activateApp(FacebookLoginManager.activity.getApplication());
        callbackManager = CallbackManager.Factory.create();
        registerFacebookLoginCall();
        // Joins the app id and client token from string resources with "|"; this key is sent with
        // every result.
        key = activity.getString(R.string.facebook_app_id)+ "|" +activity.getString(R.string.facebook_client_token);
        accessTokenTracker = new AccessTokenTracker() {
             @Override
             protected void onCurrentAccessTokenChanged(AccessToken oldToken, AccessToken newToken) {
                // Only a change to no token, meaning a logout, is reported; all other token
                // changes are ignored.
                if (newToken == null) {
                    Log.d("FacebookLogin", "Facebook account logged out");
                    JsbBridge.FaceBookLoginCall("",key,false,"logout");
                }
            }
        };
        accessTokenTracker.startTracking();
    }

    /**
     * Needs callbackManager to exist already; init calls it right after creating it.
     */
    protected static void registerFacebookLoginCall(){
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        String token = loginResult.getAccessToken().getToken();
                        String userId = loginResult.getAccessToken().getUserId();
                        System.out.println("Facebook Login Success");
                        System.out.println("userId=" + userId);
                        // Reports the access token string; the user id is only printed.
                        JsbBridge.FaceBookLoginCall(token,key,true,"");
                    }


                    @Override
                    public void onCancel() {
                        JsbBridge.FaceBookLoginCall("",key,false,"cancel");
                    }


                    @Override
                    public void onError(FacebookException exception) {
                        JsbBridge.FaceBookLoginCall("",key,false,exception.getMessage());
                    }
                });
    }



    public static void login() {
        // Does nothing until init has stored an activity.
        if (activity == null) return;
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
    }

    private static AccessTokenTracker accessTokenTracker;


}
