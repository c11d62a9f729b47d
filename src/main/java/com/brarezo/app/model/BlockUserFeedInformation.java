/*
 * Bundles the blocked user and feed ids, the blocked user's name and the current user's id.
 */
package com.brarezo.app.model;

public class BlockUserFeedInformation {
    public int userIdBlock;
    public int feedIdBlock;
    public String userNameBlock;
    public int userIdCurrent;

    /**
     * The argument order differs from the field order: blocked user id, name, current user id,
     * then feed id.
     */
    public BlockUserFeedInformation(int userIdBlock, String userNameBlock, int userCurrent, int feedIdBlock) {
        this.userIdBlock = userIdBlock;
        this.userNameBlock = userNameBlock;
        this.userIdCurrent = userCurrent;
        this.feedIdBlock = feedIdBlock;

    }
}
