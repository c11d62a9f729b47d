/*
 * Gson-mapped blog entry with owner and blog ids, a title and an integer timestamp; Lombok
 * generates accessors, equals, hashCode, toString and an all-arguments constructor.
 */
package com.brarezo.app.model;

import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class Blog {
    @SerializedName("user_id")
    public int userId;
    @SerializedName("blog_id")
    public int blogId;
    @SerializedName("title")
    public String blogTitle;
    @SerializedName("time_stamp")
    public int blogTime;



}
