/*
 * Single-method callback for requesting more profile content, without arguments.
 */
package com.brarezo.app.adapter;

public interface OnLoadMoreListenerProfile {
    public abstract void loadMoreProfile();
}
