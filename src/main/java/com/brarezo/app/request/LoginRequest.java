package com.brarezo.app.request;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class LoginRequest extends StringRequest {
    private static final String URL = "https://app.example/index.php/restful_api/user/login";
    private final Map<String, String> params = new HashMap<>();

    public LoginRequest(Response.Listener<String> listener, String email, String password) {
        super(Method.POST, URL, listener, error -> Log.e("LoginRequest", String.valueOf(error)));
        params.put("email", email);
        params.put("password", password);
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }
}
