/*
 * Callback that hands over block details for showing a dialog.
 */
package com.brarezo.app.adapter;

import com.brarezo.app.model.BlockUserFeedInformation;

public interface OnBlockUserFeed {
    public void showDialogBlockUserFeed(BlockUserFeedInformation blockUserFeedInformation);
}
