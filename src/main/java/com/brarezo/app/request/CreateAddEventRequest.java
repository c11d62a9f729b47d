/*
 * A POST with the bearer token and no form fields to the caller's URL.
 */
package com.brarezo.app.request;

import com.android.volley.Response;

public class CreateAddEventRequest extends BearerRequest {
    public CreateAddEventRequest(Response.Listener<String> listener, String token, String url) {
        super(Method.POST, url, listener, token);
    }
}
