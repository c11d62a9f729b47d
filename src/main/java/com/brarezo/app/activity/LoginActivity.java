/*
 * Signs the user in through two chained server calls and then opens MainActivity. A tap on the
 * sign-in button checks the fields, shows the progress bar and locks the button. loginRequest then
 * posts the e-mail and password, and its answer builds UserSessionSingleton.currentUser. Only
 * after that does getUserTokenRequest fetch the access token, which is saved with the credentials
 * in the private preferences file that FragmentPhotos later reads the token from. A failed login
 * answer undoes the progress state and shows the server's first message.
 */
package com.brarezo.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.brarezo.app.R;
import com.brarezo.app.api.RequestSingleton;
import com.brarezo.app.api.UserSessionSingleton;
import com.brarezo.app.common.Helper;
import com.brarezo.app.model.User;
import com.brarezo.app.model.UserDefoltImage;
import com.brarezo.app.request.LoginRequest;
import com.brarezo.app.request.UserTokenRequest;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs in with e-mail and password, as SplashActivity does with stored ones, and keeps them for
 * the next start.
 */
public class LoginActivity extends AppCompatActivity {
    EditText eMail;
    EditText password;
    Button signIn;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        eMail = (EditText) findViewById(R.id.login_email);
        password = (EditText) findViewById(R.id.login_password);
        progressBar = (ProgressBar) findViewById(R.id.login_progress);
        signIn = (Button) findViewById(R.id.login_button);
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The e-mail is trimmed but the password is taken as typed, so spaces around it
                // count. A field that is empty (or, for the e-mail, holds only spaces) stops here
                // with a dialog.
                String userUserE = eMail.getText().toString().trim();
                String userHash = password.getText().toString();
                if (userUserE.length() == 0 || userHash.length() == 0) {
                    showMessage("Please provide all requested info");
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    // Locking the button keeps a second tap from queueing a second login while
                    // this one is under way. It is unlocked again only when the login answer has a
                    // failed status.
                    signIn.setEnabled(false);
                    loginRequest(userUserE, userHash);
                }
            }
        });
        findViewById(R.id.login_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), RegistrationActivity.class));
            }
        });
    }

    /**
     * Queues the login call. On success its listener hands the same e-mail and password to
     * getUserTokenRequest, so the token call never starts before currentUser is set.
     */
    public void loginRequest(final String userUserE, final String userHash) {
        Response.Listener<String> onLoginRequest = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject loginResponse = new JSONObject(response);
                    // A "failed" status ends the attempt here, and only the first entry of
                    // "messages" is shown.
                    if ("failed".equals(loginResponse.optString("status"))) {
                        progressBar.setVisibility(View.INVISIBLE);
                        signIn.setEnabled(true);
                        showMessage(loginResponse.optJSONArray("messages").getString(0));
                        return;
                    }
                    JSONObject jsonObject = loginResponse.getJSONObject("data");
                    // user_id is read as text and parsed, so "42" gives 42.
                    int userId = Integer.parseInt(jsonObject.optString("user_id"));
                    String userName = jsonObject.getString("user_name");
                    String userImage = "";
                    String userImageUrl;
                    // Names starting with "fb-" take their picture from Helper.imageUserFromFB
                    // with the three-character prefix cut off, so "fb-123" passes "123". userImage
                    // stays empty for them, so they also get a default icon below.
                    if (userName.startsWith("fb-")) {
                        userImageUrl = Helper.imageUserFromFB(userName.substring(3));
                    } else {
                        if (jsonObject.has("user_image")) {
                            userImage = jsonObject.getString("user_image");
                        }
                        userImageUrl = Helper.userImageSmall(userImage);
                    }
                    int userIconDefault = 0;
                    // No picture means an absent key, an empty value or the text "null". Such
                    // users get an icon from Helper.setDefaultIconUser, stored per id in the
                    // session, while users with a picture keep userIconDefault at 0.
                    if (TextUtils.isEmpty(userImage) || userImage.equals("null")) {
                        userIconDefault = Helper.setDefaultIconUser();
                        UserSessionSingleton.getInstance().addUserIconDefolt(userId, new UserDefoltImage(userId, userIconDefault));
                    }
                    UserSessionSingleton.getInstance().currentUser = new User(userId, jsonObject.optString("full_name"), userImageUrl,
                            Helper.userBirthday(jsonObject.optString("birthday")), jsonObject.optString("gender"), userIconDefault);
                    getUserTokenRequest(userUserE, userHash);
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                }
            }
        };
        RequestSingleton.getInstance(getApplicationContext()).addToRequestQueue(new LoginRequest(onLoginRequest, userUserE, userHash));
    }

    public void getUserTokenRequest(final String userUserE, final String userHash) {
        Response.Listener<String> onUserTokenRequest = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // optString yields an empty token when the answer has no "access_token".
                    String accessToken = new JSONObject(response).optString("access_token");
                    SharedPreferences sharedPref = getSharedPreferences("phpfoxer_global_settings", MODE_PRIVATE);
                    // Token, e-mail and password go to the preferences file and keys that other
                    // screens read; FragmentPhotos, for one, takes "user_token" from it. apply()
                    // saves in the background without blocking this callback.
                    sharedPref.edit().putString("user_token", accessToken)
                            .putString("user_user_e", userUserE)
                            .putString("user_hash", userHash).apply();
                    progressBar.setVisibility(View.INVISIBLE);
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        RequestSingleton.getInstance(getApplicationContext()).addToRequestQueue(new UserTokenRequest(onUserTokenRequest, userUserE, userHash));
    }

    /**
     * Shows the message in a dialog whose Ok button only dismisses it.
     */
    private void showMessage(String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(LoginActivity.this);
        alert.setMessage(message);
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alert.show();
    }
}
