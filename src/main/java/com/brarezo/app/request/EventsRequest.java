/*
 * A tokened GET; FragmentProfile uses it to read one event by id.
 */
package com.brarezo.app.request;

import com.android.volley.Response;

public class EventsRequest extends BearerRequest {
    public EventsRequest(Response.Listener<String> listener, String token, String url) {
        super(Method.GET, url, listener, token);
    }
}
