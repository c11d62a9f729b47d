/*
 * A POST with the token and an empty form to the caller's URL.
 */
package com.brarezo.app.request;

import com.android.volley.Response;

public class SnoozeEventRequest extends BearerRequest {
    public SnoozeEventRequest(Response.Listener<String> listener, String token, String url) {
        super(Method.POST, url, listener, token);
    }
}
