/*
 * MainActivity implements this to store the event category name picked.
 */
package com.brarezo.app.callbacks;

public interface OnCategoryChoosedCallback {
    void onCategoryChoose(String nameCategory);
}
