/*
 * Friend record that Gson fills from snake_case keys; is_top_friend arrives as an int rather than
 * a boolean, and the class uses the implicit no-argument constructor.
 */
package com.brarezo.app.model;

import com.google.gson.annotations.SerializedName;

public class Friend {
    @SerializedName("full_name")
    public String fullName;

    @SerializedName("user_name")
    public String userName;

    @SerializedName("is_top_friend")
    public int topFriend;

    @SerializedName("user_id")
    public int userId;

    @SerializedName("friend_user_id")
    public int friendUserId;

    @SerializedName("friend_id")
    public int friendId;
}
