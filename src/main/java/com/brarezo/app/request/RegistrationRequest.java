package com.brarezo.app.request;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class RegistrationRequest extends StringRequest {
    private static final String URL = "https://app.example/index.php/restful_api/user";
    private final Map<String, String> params = new HashMap<>();
    private final String clientToken;

    public RegistrationRequest(Response.Listener<String> listener, String userName, String email, String password, String clientToken) {
        super(Method.POST, URL, listener, error -> Log.e("RegistrationRequest", String.valueOf(error)));
        this.clientToken = clientToken;
        params.put("val[full_name]", userName);
        params.put("val[email]", email);
        params.put("val[password]", password);
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + clientToken);
        return headers;
    }
}
