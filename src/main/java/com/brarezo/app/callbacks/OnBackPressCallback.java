/*
 * MainActivity calls these after a back press: onCloseFragment, then onReturnToFragment.
 */
package com.brarezo.app.callbacks;

public interface OnBackPressCallback {
    void onCloseFragment();

    void onReturnToFragment();
}
