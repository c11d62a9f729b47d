/*
 * Handles sign-up. A button click checks that the two password fields match, that all four text
 * fields are filled and that the checkbox is ticked, then queues a registration request carrying
 * the client token stored in shared preferences. A successful registration response becomes a User
 * set as the session's current user, and getUserTokenRequest then queues a token request with the
 * same email and password. That response stores the access token and credentials in the same
 * preferences file and opens MainActivity. The progress bar and the disabled submit button mark a
 * request in flight; the validation, failed-status and parse-error paths restore both.
 */
package com.brarezo.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.brarezo.app.R;
import com.brarezo.app.api.RequestSingleton;
import com.brarezo.app.api.UserSessionSingleton;
import com.brarezo.app.common.Helper;
import com.brarezo.app.model.User;
import com.brarezo.app.model.UserDefoltImage;
import com.brarezo.app.request.RegistrationRequest;
import com.brarezo.app.request.UserTokenRequest;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends AppCompatActivity {
    /**
     * Shared by the click handler and both response listeners, which show it while a request is
     * pending and hide it when one finishes or fails.
     */
    ProgressBar progressBar;
    Button goToLogin;
    Button goToAgree;
    Button goToNavigBar;
    /**
     * Singleton captured when the activity is created; the registration listener uses it to record
     * a default icon for users who have no image.
     */
    UserSessionSingleton userSession = UserSessionSingleton.getInstance();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        // The client token is the one the splash screen's client token request wrote into this
        // preferences file; if none has been stored yet, the literal fallback string is sent
        // instead.
        final SharedPreferences sharedPreferences = getSharedPreferences("phpfoxer_global_settings", MODE_PRIVATE);
        final String clientToken = sharedPreferences.getString("phpfoxer_client_token", "default_token_value");

        progressBar = (ProgressBar)findViewById(R.id.progress_bar_registration);
        // Only the initial styling is guarded; the click handler later uses progressBar without a
        // null check.
        if(progressBar != null){
            progressBar.setVisibility(View.INVISIBLE);
            progressBar.setIndeterminate(true);
            // MULTIPLY with white keeps the drawable's own colours, tinted by the white resource
            // colour.
            progressBar.getIndeterminateDrawable().setColorFilter(this.getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
        }

        final EditText passwordReg = (EditText)findViewById(R.id.password);
        // Each password field keeps the default typeface while the transformation masks its
        // characters.
        passwordReg.setTypeface(Typeface.DEFAULT);
        passwordReg.setTransformationMethod(new PasswordTransformationMethod());
        final EditText retypepasswordReg = (EditText)findViewById(R.id.password2);
        retypepasswordReg.setTypeface(Typeface.DEFAULT);
        retypepasswordReg.setTransformationMethod(new PasswordTransformationMethod());

        goToLogin = (Button) findViewById(R.id.backToLogin);
        goToAgree = (Button) findViewById(R.id.agree);
        goToNavigBar = (Button) findViewById(R.id.go_to_navig);
        final EditText eMailReg = (EditText)findViewById(R.id.eMail_reg);
        final  EditText userNameReg = (EditText)findViewById(R.id.user_reg);
        final CheckBox enableBox = (CheckBox)findViewById(R.id.checkBox);
        // A one-element array lets the anonymous listener change a value that local-variable
        // capture would otherwise freeze; the click handler reads element 0 as the checkbox state.
        final boolean[] boxOn = {false};
        enableBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    boxOn[0] = true;
                } else {
                    boxOn[0] = false;
                }

            }
        });
        goToNavigBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing progress and disabling the button first stops a second tap from queuing
                // another request; each early exit below reverses both steps.
                progressBar.setVisibility(View.VISIBLE);
                goToNavigBar.setEnabled(false);
                // Compared untrimmed and before the empty check, so "abc " and "abc" count as a
                // mismatch, while two empty passwords pass here and are then caught by the
                // empty-field test.
                if(passwordReg.getText().toString().equals(retypepasswordReg.getText().toString())){
                    // Any empty field or an unticked checkbox blocks submission with a single
                    // generic message.
                    if(eMailReg.getText().length() == 0 || userNameReg.getText().length() == 0 || passwordReg.getText().length() == 0 || retypepasswordReg.getText().length() == 0 || boxOn[0] == false) {
                        progressBar.setVisibility(View.INVISIBLE);
                        goToNavigBar.setEnabled(true);
                        AlertDialog.Builder alertReg = new AlertDialog.Builder(RegistrationActivity.this);
                        alertReg.setMessage("Please provide all requested info");
                        alertReg.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }

                        });
                        alertReg.create();
                        alertReg.show();
                    } else {
                        // Runs when the registration response arrives; it either reports the
                        // server's failure or builds the current user and moves on to the token
                        // step.
                        Response.Listener<String> onRegistrationRequest = new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.d("responseCurentUser", response);
                                JSONObject registrationResponse;
                                try {
                                    registrationResponse = new JSONObject(response);
                                    String status = registrationResponse.optString("status");
                                    Log.d("responseStatusCureUser", status);
                                    String failedStatus = "failed";
                                    // A "failed" status carries a messages array, and only its
                                    // first entry is shown.
                                    if(failedStatus.equals(status)){
                                        String errorMessage = registrationResponse.optJSONArray("messages").getString(0);
                                        Log.d("responseErrorCurUser", errorMessage);
                                        AlertDialog.Builder failed = new AlertDialog.Builder(RegistrationActivity.this);
                                        failed.setMessage(errorMessage);
                                        failed.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }

                                        });
                                        failed.create();
                                        failed.show();
                                        progressBar.setVisibility(View.INVISIBLE);
                                        goToNavigBar.setEnabled(true);
                                    } else {
                                        // getJSONObject throws when "data" is absent, which lands
                                        // in the JSONException handler that restores the button
                                        // and progress bar.
                                        JSONObject jsonObject = registrationResponse.getJSONObject("data");
                                        String userId = jsonObject.optString("user_id");
                                        String userFullName = jsonObject.optString("full_name");
                                        String userBirthday = Helper.userBirthday(jsonObject.optString("birthday"));
                                        String userGender = jsonObject.optString("gender");
                                        // The numeric id keys both the User and the default-icon
                                        // entry in the session.
                                        int reUserId = Integer.parseInt(userId);
                                        String userImageParse = jsonObject.optString("user_image");
                                        int userIconDefault = 0;
                                        // A missing image, or the literal text "null", selects a
                                        // default icon and registers it for this id; otherwise
                                        // userIconDefault stays 0.
                                        if(TextUtils.isEmpty(userImageParse) || userImageParse.equals("null")){
                                            userIconDefault = Helper.setDefaultIconUser();
                                            UserDefoltImage userDefoltImage = new UserDefoltImage(reUserId, userIconDefault);
                                            userSession.addUserIconDefolt(reUserId, userDefoltImage);
                                        }
                                        // The small-image helper is still called with the raw
                                        // value, even when it is empty.
                                        String userImageUrl =  Helper.userImageSmall(userImageParse);
                                        User user = new User(reUserId, userFullName, userImageUrl, userBirthday, userGender, userIconDefault);
                                        // The current user is set before the token request, so it
                                        // is already in the session when MainActivity starts.
                                        UserSessionSingleton.getInstance().currentUser = user;
                                        Log.d("response-getusertoken", "pre-request-call");
                                        // Email trimmed and password raw, matching exactly what
                                        // the registration request sent.
                                        getUserTokenRequest(eMailReg.getText().toString().trim(), passwordReg.getText().toString());
                                    }
                                }  catch (JSONException e) {
                                    e.printStackTrace();
                                    progressBar.setVisibility(View.INVISIBLE);
                                    goToNavigBar.setEnabled(true);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    progressBar.setVisibility(View.INVISIBLE);
                                    goToNavigBar.setEnabled(true);
                                }
                            }
                        };
                        // Argument order is user name, email, password, client token; the user
                        // name and email are trimmed, the password is not.
                        RegistrationRequest registrationRequest = new RegistrationRequest(onRegistrationRequest, userNameReg.getText().toString().trim(), eMailReg.getText().toString().trim(), passwordReg.getText().toString(), clientToken);
                        RequestSingleton.getInstance(RegistrationActivity.this.getApplicationContext()).addToRequestQueue(registrationRequest);
                    }
                } else {
                    progressBar.setVisibility(View.INVISIBLE);
                    goToNavigBar.setEnabled(true);
                    AlertDialog.Builder alertReg = new AlertDialog.Builder(RegistrationActivity.this);
                    alertReg.setMessage("Passwords must match");
                    alertReg.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }

                    });
                    alertReg.create();
                    alertReg.show();
                }

            }
        });

        goToLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the login screen without finishing this activity.
                Intent in = new Intent(getApplicationContext(),LoginActivity.class);
                startActivity(in);
            }
        });

        goToAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertAgree = new AlertDialog.Builder(RegistrationActivity.this);
                // Only displays the terms text; it does not tick the checkbox.
                alertAgree.setMessage(RegistrationActivity.this.getResources().getString(R.string.tos));
                alertAgree.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }

                });
                alertAgree.create();
                alertAgree.show();
            }
        });

    }
    // get User Token
    public void getUserTokenRequest(final String userUserE, final String userHash){
        // Called after a successful registration; queues a token request for the given credentials
        // and, on response, persists the token and credentials and opens MainActivity.
        Log.d("response-getusertoken", "enter");
        Response.Listener<String> onUserTokenRequest = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject getUserTokenResponse = null;
                try {
                    getUserTokenResponse = new JSONObject(response);
                    // optString yields an empty string when the response has no access_token, and
                    // that empty value is stored.
                    String access_token = getUserTokenResponse.optString("access_token");
                    SharedPreferences sharedPref = getSharedPreferences("phpfoxer_global_settings", MODE_PRIVATE);
                    SharedPreferences.Editor sharedPrefEditor = sharedPref.edit();
                    // Each key is written through the same editor and applied separately.
                    sharedPrefEditor.putString("user_token", access_token).apply();
                    sharedPrefEditor.putString("user_user_e", userUserE).apply();
                    sharedPrefEditor.putString("user_hash", userHash).apply();
                    startActivity(new Intent(getApplicationContext(),MainActivity.class));
                    // On this path the submit button stays disabled, since the user leaves for
                    // MainActivity.
                    progressBar.setVisibility(View.INVISIBLE);

                } catch (JSONException e) {
                    // A malformed token response is only logged; the progress bar stays visible
                    // and the button stays disabled.
                    e.printStackTrace();
                }
            }
        };
        // The email and password are sent exactly as received from the registration listener.
        UserTokenRequest userTokenRequest = new UserTokenRequest(onUserTokenRequest, userUserE, userHash);
        RequestSingleton.getInstance(getApplicationContext()).addToRequestQueue(userTokenRequest);
        Log.d("response-getusertoken", "afterRequestHasBeenSentIntoQueue");
    }
}
