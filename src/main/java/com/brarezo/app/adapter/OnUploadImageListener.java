/*
 * Single-method callback asking the implementer to start an image upload.
 */
package com.brarezo.app.adapter;

public interface OnUploadImageListener {
    public void uploadImage();
}
