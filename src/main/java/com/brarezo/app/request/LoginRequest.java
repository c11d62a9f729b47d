/*
 * Posts email and password as form fields to the login endpoint; no token exists yet, so none is
 * sent.
 */
package com.brarezo.app.request;

import com.android.volley.Response;

public class LoginRequest extends BearerRequest {
    public LoginRequest(Response.Listener<String> listener, String email, String password) {
        super(Method.POST, "https://app.example/index.php/restful_api/user/login", listener, null);
        params.put("email", email);
        params.put("password", password);
    }
}
