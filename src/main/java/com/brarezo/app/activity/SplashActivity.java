/*
 * Runs at launch. It queues a client token request, stores the returned token in shared
 * preferences, and then routes the user. With no saved email and hash it opens LoginActivity after
 * one second; otherwise LoginRequestSuccess logs in with them, builds the session's current User
 * and chains getUserTokenRequest, whose response stores the user token and credentials and opens
 * MainActivity. A failed login status sends the user to LoginActivity, while a failed client-token
 * status only shows the server's message.
 */
package com.brarezo.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.brarezo.app.R;
import com.brarezo.app.api.RequestSingleton;
import com.brarezo.app.api.UserSessionSingleton;
import com.brarezo.app.common.Helper;
import com.brarezo.app.model.User;
import com.brarezo.app.model.UserDefoltImage;
import com.brarezo.app.request.ClientTokenRequest;
import com.brarezo.app.request.LoginRequest;
import com.brarezo.app.request.UserTokenRequest;
import com.brarezo.app.response.TokenResponse;

import java.text.ParseException;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    private static final Logger log = Logger.getLogger(SplashActivity.class.getName());

    /**
     * Used only in the token listener, to parse the response into a TokenResponse for logging.
     */
    Gson gson = new Gson();

    UserSessionSingleton userSession = UserSessionSingleton.getInstance();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);

        // The listener receives the client token response; this activity is passed as the
        // request's context.
        ClientTokenRequest splashRequest = new ClientTokenRequest(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject splashResponse;
                try {
                    splashResponse = new JSONObject(response);
                    String status = splashResponse.optString("status");
                    Log.d("responseStatusSplash", status);
                    // The token is stored before the status is checked, so even a failed response
                    // overwrites it, with an empty string when access_token is absent.
                    String access_token = splashResponse.optString("access_token");
                    final SharedPreferences sharedPref = getSharedPreferences("phpfoxer_global_settings", MODE_PRIVATE);
                    sharedPref.edit().putString("phpfoxer_client_token", access_token).apply();
                    String failedStatus = "failed";
                    if(failedStatus.equals(status)){
                        // Only the first server message is shown, and the user stays on the splash
                        // screen.
                        String errorMessage = splashResponse.optJSONArray("messages").getString(0);
                        Log.d("responseClientTokenMass", errorMessage);
                        AlertDialog.Builder failed = new AlertDialog.Builder(SplashActivity.this);
                        failed.setMessage(errorMessage);
                        failed.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }

                        });
                        failed.create();
                        failed.show();
                    } else {
                        // These keys are the ones RegistrationActivity writes after a successful
                        // sign-up.
                        final String userUserE = sharedPref.getString("user_user_e","");
                        final String userHash = sharedPref.getString("user_hash","");
                        // Only when both values are empty does the app go to login; if just one is
                        // present, a login is still attempted with it.
                        if(TextUtils.isEmpty(userUserE) && TextUtils.isEmpty(userHash)) {
                            // The Handler posts to the main thread, delaying the switch so the
                            // splash layout stays visible for 1000 ms.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                                }
                            }, 1000);
                        } else {
                            LoginRequestSuccess(userUserE, userHash);
                        }
                    }

                }  catch (JSONException e) {
                    e.printStackTrace();
                    // Any unparseable client-token response is reported as a lost connection.
                    Toast.makeText(SplashActivity.this, "No connection to the server", Toast.LENGTH_LONG).show();
                }

            }
        }, this);
        RequestSingleton.getInstance(getApplicationContext()).addToRequestQueue(splashRequest);
    }

    /**
     * Logs in with stored credentials; on success it builds the session user and requests a user
     * token, and on a failed status it opens LoginActivity.
     */
    public void LoginRequestSuccess(final String eMail, final String password){
        Response.Listener<String> onLoginRequestSuccess = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("responseUserLogin", response);
                JSONObject loginResponse;
                try {
                    loginResponse = new JSONObject(response);
                    String status = loginResponse.optString("status");
                    // optJSONObject returns null when "data" is missing; the value is only used in
                    // the success branch.
                    JSONObject jsonObject = loginResponse.optJSONObject("data");
                    Log.d("responseStatusLogin", status);
                    String failedStatus = "failed";
                    if(failedStatus.equals(status)){
                        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    } else {
                        String userId = jsonObject.optString("user_id");
                        String userFullName = jsonObject.optString("full_name");
                        String userBirthday = jsonObject.optString("birthday");
                        String birthday = Helper.userBirthday(userBirthday);
                        String userGender = jsonObject.optString("gender");
                        int reUserId = Integer.parseInt(userId);
                        String userName = jsonObject.getString("user_name");
                        String fbName = "fb-";
                        // Example: "fb-12345" gives nameCut "fb-" and goes to the Facebook branch
                        // with "12345"; a two-letter name such as "ab" is used whole and cannot
                        // match.
                        String nameCut = userName.length() >= 3 ? userName.substring(0, 3) : userName;
                        String reUserImage = "";
                        String userImage = "";
                        if(fbName.equals(nameCut)){
                            Log.d("fbYes","fbYes");
                            String imageFb = userName.substring(3);
                            Log.d("fbYesImage",imageFb);
                            // The part after the three-character prefix goes to
                            // Helper.imageUserFromFB to build the image URL.
                            reUserImage = Helper.imageUserFromFB(imageFb);
                            Log.d("fbYesImage",reUserImage);
                        } else if(!fbName.equals(nameCut)){
                            // Without a user_image key, userImage stays empty and the small-image
                            // helper receives "".
                            if(jsonObject.has("user_image")){
                                userImage = jsonObject.getString("user_image");
                            }
                            reUserImage = Helper.userImageSmall(userImage);
                            Log.d("fbNoImage",reUserImage);
                        }
                        int userIconDefault = 0;
                        // userImage is filled only in the non-prefixed branch, so prefixed users
                        // always get a default icon registered even though their image URL came
                        // from the Facebook helper.
                        if(TextUtils.isEmpty(userImage) || userImage.equals("null")){
                            userIconDefault = Helper.setDefaultIconUser();
                            UserDefoltImage userDefoltImage = new UserDefoltImage(reUserId, userIconDefault);
                            userSession.addUserIconDefolt(reUserId, userDefoltImage);
                        }
                        User user = new User(reUserId, userFullName, reUserImage, birthday, userGender, userIconDefault);
                        UserSessionSingleton.getInstance().currentUser = user;
                        Log.d("userImage", user.userImageUrl);
                        // The token request reuses the same stored credentials that just logged
                        // in.
                        getUserTokenRequest(eMail, password);
                    }

                }  catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        };
        LoginRequest loginRequest = new LoginRequest(onLoginRequestSuccess, eMail, password);
        RequestSingleton.getInstance(getApplicationContext()).addToRequestQueue(loginRequest);

    }
    // get User Token
    public void getUserTokenRequest(final String email, final String password){
        Response.Listener<String> onUserTokenRequest = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                JSONObject getUserTokenResponse = null;
                try {
                    getUserTokenResponse = new JSONObject(response);
                    // The Gson-parsed object serves only for the log line; the token itself is
                    // read from the JSONObject below.
                    TokenResponse tokenResponse = gson.fromJson(response, TokenResponse.class);
                    log.info("test object parsing"+tokenResponse.toString());
                    String access_token = getUserTokenResponse.optString("access_token");
                    SharedPreferences sharedPref = getSharedPreferences("phpfoxer_global_settings", MODE_PRIVATE);
                    SharedPreferences.Editor sharedPrefEditor = sharedPref.edit();
                    sharedPrefEditor.putString("user_token", access_token).apply();
                    // Credentials are saved under user_email and user_password here, not under the
                    // user_user_e and user_hash keys that onCreate reads.
                    sharedPrefEditor.putString("user_email", email).apply();
                    sharedPrefEditor.putString("user_password", password).apply();
                    startActivity(new Intent(getApplicationContext(),MainActivity.class));

                } catch (JSONException e) {
                    // A malformed response is only logged, and the app stays on the splash screen.
                    e.printStackTrace();
                }
            }
        };
        UserTokenRequest userTokenRequest = new UserTokenRequest(onUserTokenRequest, email, password);
        RequestSingleton.getInstance(getApplicationContext()).addToRequestQueue(userTokenRequest);
    }

}
