/*
 * A tokened GET; any search terms must already be in the caller's URL.
 */
package com.brarezo.app.request;

import com.android.volley.Response;

public class MembersSearchRequest extends BearerRequest {
    public MembersSearchRequest(Response.Listener<String> listener, String token, String url) {
        super(Method.GET, url, listener, token);
    }
}
