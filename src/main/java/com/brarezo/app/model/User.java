/*
 * Holds a user as Gson reads it and as the feed rows show it; only id, full name and picture URL
 * map to server names, while the other fields are set in code, as FragmentProfile does for the
 * picture URL and default icon.
 */
package com.brarezo.app.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class User {
    @SerializedName("user_id")
    public int userId;
    @SerializedName("full_name")
    public String userFullName;
    @SerializedName("user_image")
    public String userImageUrl;
    public String userBirthday;
    public String userGender;
    /**
     * The mipmap shown when the user has no picture.
     */
    public int userIconDefolt;

    /**
     * Delegates to the four-argument constructor, then adds birthday and gender.
     */
    public User(int userId, String userFullName, String userImageUrl, String userBirthday, String userGender, int userIconDefolt) {
        this(userId, userFullName, userImageUrl, userIconDefolt);
        this.userBirthday = userBirthday;
        this.userGender = userGender;
    }

    public User(int userId, String userFullName, String userImageUrl, int userIconDefolt) {
        this.userId = userId;
        this.userFullName = userFullName;
        this.userImageUrl = userImageUrl;
        this.userIconDefolt = userIconDefolt;
    }
}
