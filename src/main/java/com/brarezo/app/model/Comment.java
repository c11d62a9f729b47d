/*
 * Gson-mapped comment holding its id, a string type id, the author's user id and the text, with
 * Lombok accessors and an all-arguments constructor in field order.
 */
package com.brarezo.app.model;

import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class Comment {
    @SerializedName("comment_id")
    public int commentId;
    @SerializedName("type_id")
    public String typeId;
    @SerializedName("user_id")
    public int userId;
    @SerializedName("text")
    public String textComment;
}
