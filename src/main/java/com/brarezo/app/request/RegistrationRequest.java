/*
 * Posts the new account's name, email and password as val[...] form fields; the bearer here is the
 * app's client token, since the account has no token of its own yet.
 */
package com.brarezo.app.request;

import com.android.volley.Response;

public class RegistrationRequest extends BearerRequest {
    public RegistrationRequest(Response.Listener<String> listener, String userName, String email, String password, String clientToken) {
        super(Method.POST, "https://app.example/index.php/restful_api/user", listener, clientToken);
        params.put("val[full_name]", userName);
        params.put("val[email]", email);
        params.put("val[password]", password);
    }
}
