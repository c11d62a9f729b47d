/*
 * Comment model read from the same JSON keys as the plain comment type, plus a relative-time
 * string; Lombok supplies accessors, equals, hashCode and toString.
 */
package com.brarezo.app.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class CommentEvent {

    @SerializedName("comment_id")
    public int commentId;
    @SerializedName("type_id")
    public String typeId;
    @SerializedName("user_id")
    public int userId;
    @SerializedName("text")
    public String textComment;
    /**
     * It has no serialized-name key, so Gson matches it by its field name by default.
     */
    public String valueTimeAgo;

    public CommentEvent(int commentId, String valueTimeAgo, String typeId, int userId, String textComment) {
        this.commentId = commentId;
        this.valueTimeAgo = valueTimeAgo;
        this.typeId = typeId;
        this.userId = userId;
        this.textComment = textComment;
    }

    /**
     * Sets only the id and leaves the other fields null or zero.
     */
    public CommentEvent(int commentId) {
        this.commentId = commentId;
    }
}
