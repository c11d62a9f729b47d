package com.brarezo.app.request;

import com.android.volley.Response;

/**
 * Asks for the signed-in user's token, which the other calls send.
 */
public class UserTokenRequest extends BearerRequest {
    public UserTokenRequest(Response.Listener<String> listener, String email, String password) {
        super(Method.POST, "https://app.example/index.php/restful_api/token", listener, null);
        params.put("grant_type", "password");
        params.put("username", email);
        params.put("password", password);
    }
}
