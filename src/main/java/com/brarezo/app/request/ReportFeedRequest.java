/*
 * A POST without token whose caller-built URL names the reporter and the feed.
 */
package com.brarezo.app.request;

import com.android.volley.Response;

public class ReportFeedRequest extends BearerRequest {
    public ReportFeedRequest(Response.Listener<String> listener, String url) {
        super(Method.POST, url, listener, null);
    }
}
