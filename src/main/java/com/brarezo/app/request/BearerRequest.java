/*
 * Base of every request class here: each subclass only picks the method, URL and token and fills
 * params in its constructor. The form fields go out through getParams, and the header map is built
 * fresh on each call.
 */
package com.brarezo.app.request;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brarezo.app.api.RequestSingleton;

import java.util.HashMap;
import java.util.Map;

/**
 * A string request that sends its form fields, and the token, if any, as "Authorization: Bearer".
 * No caller hands an error listener: a network error is logged here.
 */
public class BearerRequest extends StringRequest {
    /**
     * Subclasses fill this in their constructors; Volley reads it through getParams to build POST
     * and PUT bodies.
     */
    protected final Map<String, String> params = new HashMap<>();
    private final String token;

    public BearerRequest(int method, final String url, Response.Listener<String> listener, String token) {
        this(method, url, listener, token, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("BearerRequest", url + ": " + error);
            }
        });
    }

    public BearerRequest(int method, String url, Response.Listener<String> listener, String token, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.token = token;
    }

    @Override
    protected void deliverResponse(String response) {
        // While the listener runs, RequestSingleton.answering names this request; the finally
        // clears it even when the listener throws.
        RequestSingleton.answering = this;
        try {
            super.deliverResponse(response);
        } finally {
            RequestSingleton.answering = null;
        }
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        // A null token sends no Authorization header at all, as the sign-in, token, block and
        // report requests do.
        if (token != null) {
            headers.put("Authorization", "Bearer " + token);
        }
        return headers;
    }
}
