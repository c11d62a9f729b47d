/*
 * Part of the stand-in server (see StubServer): tokens, sign-in, registration and one user.
 */
package com.brarezo.stub;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import static com.brarezo.stub.StubServer.failed;
import static com.brarezo.stub.StubServer.success;

public class AccountApi {
    static void register(StubServer server) {
        Store store = server.store;
        server.route("POST", "restful_api/token", call -> {
            JsonObject answer;
            if ("client_credentials".equals(call.param("grant_type"))) {
                answer = success(new JsonObject());
                answer.addProperty("access_token", store.issueToken(0));
                return answer;
            }
            JsonObject user = signedIn(store, call.param("username"), call.param("password"));
            if (user == null) {
                return failed("Wrong e-mail or password", new JsonObject());
            }
            answer = success(new JsonObject());
            answer.addProperty("access_token", store.issueToken(user.get("user_id").getAsInt()));
            return answer;
        });
        server.route("POST", "restful_api/user/login", call -> {
            JsonObject user = signedIn(store, call.param("email"), call.param("password"));
            if (user == null) {
                // A refused sign-in carries no user: its data is null.
                return failed("Wrong e-mail or password", null);
            }
            return success(store.publicUser(user.get("user_id").getAsInt()));
        });
        server.route("POST", "restful_api/user", call -> {
            String fullName = String.valueOf(call.param("val[full_name]")).trim();
            String email = String.valueOf(call.param("val[email]")).trim();
            String password = call.param("val[password]");
            if (fullName.isEmpty() || email.isEmpty() || password == null || password.isEmpty()) {
                return failed("Please provide all requested info", new JsonObject());
            }
            if (store.userByEmail(email) != null) {
                return failed("The e-mail " + email + " is already in use", new JsonObject());
            }
            int userId = store.nextId();
            JsonObject user = new JsonObject();
            user.addProperty("user_id", userId);
            user.addProperty("user_name", "user" + userId);
            user.addProperty("full_name", fullName);
            user.addProperty("email", email);
            user.addProperty("password", password);
            user.add("user_image", JsonNull.INSTANCE);
            user.addProperty("birthday", "");
            user.addProperty("gender", "");
            store.users.put(userId, user);
            return success(store.publicUser(userId));
        });
        server.route("GET", "restful_api/user/(\\d+)", call -> {
            JsonObject user = store.publicUser(call.group(1));
            if (user != null) {
                user.addProperty("is_friend", EventPageApi.isFriend(store, call.userId, call.group(1)));
            }
            return user == null ? failed("No such user", new JsonObject()) : success(user);
        });
        server.route("GET", "/?PF\\.Base/file/pic/(.+)", call -> store.files.get(call.match.group(1)));
    }

    /** The user with that e-mail and password, or null. */
    private static JsonObject signedIn(Store store, String email, String password) {
        JsonObject user = store.userByEmail(String.valueOf(email));
        return user != null && user.get("password").getAsString().equals(password) ? user : null;
    }
}
