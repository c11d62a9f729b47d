/*
 * A tokened GET to the caller's URL, with no form fields.
 */
package com.brarezo.app.request;

import com.android.volley.Response;

public class MembersRequest extends BearerRequest {
    public MembersRequest(Response.Listener<String> listener, String token, String url) {
        super(Method.GET, url, listener, token);
    }
}
