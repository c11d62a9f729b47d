/*
 * Holds one feed item in public fields, set through the 13-argument constructor or directly, with
 * no JSON annotations. The like state is stored twice, as the int feedIsLiked and the boolean
 * feedIsLikeBoolean, and nothing here keeps the two values in step.
 */
package com.brarezo.app.model;

public class Feed {
    public Feed() {
    }

    public int feedId;
    public String typeId;
    public int parentUserId;
    public int userId;
    public String timeStamp;
    public String feedInfo;
    public String feedTitle;
    public String feedStatus;
    public int itemId;
    public String feedParentModulId;

    /**
     * The last three parameters fill fields declared below this constructor, and parentFeedId
     * comes after both like values.
     */
    public Feed(int feedId, String typeId, int parentUserId, int userId, String timeStamp, String feedInfo, String feedTitle, String feedStatus, int itemId, String feedParentModulId, int feedIsLiked, boolean feedIsLikeBoolean, int parentFeedId ) {
        this.feedId = feedId;
        this.typeId = typeId;
        this.parentUserId = parentUserId;
        this.userId = userId;
        this.timeStamp = timeStamp;
        this.feedInfo = feedInfo;
        this.feedTitle = feedTitle;
        this.feedStatus = feedStatus;
        this.itemId = itemId;
        this.feedParentModulId = feedParentModulId;
        this.feedIsLiked = feedIsLiked;
        this.feedIsLikeBoolean = feedIsLikeBoolean;
        this.parentFeedId = parentFeedId;
    }
    public int feedIsLiked;
    public int parentFeedId;
    public boolean feedIsLikeBoolean;
}
