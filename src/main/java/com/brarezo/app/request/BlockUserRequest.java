/*
 * A POST without token whose caller-built URL names the blocking and the blocked user.
 */
package com.brarezo.app.request;

import com.android.volley.Response;

public class BlockUserRequest extends BearerRequest {
    public BlockUserRequest(Response.Listener<String> listener, String url) {
        super(Method.POST, url, listener, null);
    }
}
