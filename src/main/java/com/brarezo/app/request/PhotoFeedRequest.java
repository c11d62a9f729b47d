/*
 * A tokened GET; FragmentProfile uses it to read one photo.
 */
package com.brarezo.app.request;

import com.android.volley.Response;

public class PhotoFeedRequest extends BearerRequest {
    public PhotoFeedRequest(Response.Listener<String> listener, String token, String url) {
        super(Method.GET, url, listener, token);
    }
}
