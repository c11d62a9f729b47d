package com.brarezo.app.request;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for the signed-in user's token, which the other calls send.
 */
public class UserTokenRequest extends StringRequest {
    private static final String URL = "https://app.example/index.php/restful_api/token";
    private final Map<String, String> params = new HashMap<>();

    public UserTokenRequest(Response.Listener<String> listener, String email, String password) {
        super(Method.POST, URL, listener, error -> Log.e("UserTokenRequest", String.valueOf(error)));
        params.put("grant_type", "password");
        params.put("username", email);
        params.put("password", password);
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }
}
