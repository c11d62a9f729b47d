package com.brarezo.app.request;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for the app's own token, which registration sends.
 */
public class ClientTokenRequest extends StringRequest {
    private static final String URL = "https://app.example/index.php/restful_api/token";
    private final Map<String, String> params = new HashMap<>();

    public ClientTokenRequest(Response.Listener<String> listener, final Context context) {
        super(Method.POST, URL, listener, error -> Toast.makeText(context, "No connection to the server", Toast.LENGTH_LONG).show());
        params.put("grant_type", "client_credentials");
        params.put("client_id", context.getPackageName());
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }
}
