/*
 * A POST carrying only the bearer token to the URL given by the caller.
 */
package com.brarezo.app.request;

import com.android.volley.Response;

public class FinishEventTimeRequest extends BearerRequest {
    public FinishEventTimeRequest(Response.Listener<String> listener, String token, String url) {
        super(Method.POST, url, listener, token);
    }
}
