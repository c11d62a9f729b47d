/*
 * A tokened GET; FragmentProfile uses it for the user, About and blog answers.
 */
package com.brarezo.app.request;

import com.android.volley.Response;

public class UserRowRequest extends BearerRequest {
    public UserRowRequest(Response.Listener<String> listener, String token, String url) {
        super(Method.GET, url, listener, token);
    }
}
