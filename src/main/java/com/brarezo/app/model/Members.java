/*
 * Member record that Gson reads from the user_id, full_name and user_image keys, with accessors
 * from Lombok's @Data.
 */
package com.brarezo.app.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data

public class Members {
    @SerializedName("user_id")
    public int userId;
    @SerializedName("full_name")
    public String userFullName;
    @SerializedName("user_image")
    public String userImageUrl;
    public int userIconDefolt;

    public Members(int userId, String userFullName, String userImageUrl, int userIconDefolt) {
        this.userId = userId;
        this.userFullName = userFullName;
        this.userImageUrl = userImageUrl;
        this.userIconDefolt = userIconDefolt;
    }
}
