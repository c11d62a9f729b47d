/*
 * A PUT with the bearer token and an empty form to the caller's URL.
 */
package com.brarezo.app.request;

import com.android.volley.Response;

public class EventProfileRSVPRequest extends BearerRequest {
    public EventProfileRSVPRequest(Response.Listener<String> listener, String token, String url) {
        super(Method.PUT, url, listener, token);
    }
}
