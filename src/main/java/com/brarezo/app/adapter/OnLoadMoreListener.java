/*
 * Callback adapters invoke when scrolling nears the list end.
 */
package com.brarezo.app.adapter;

public interface OnLoadMoreListener {
    public abstract void loadMore();
}
