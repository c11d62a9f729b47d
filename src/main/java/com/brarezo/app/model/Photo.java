/*
 * Ties a photo id and URL to a feed id and a like flag. The no-argument constructor logs that it
 * was called, sets both ids to 0 and sets photoURL to an empty string. Each other constructor
 * leaves any field it does not take at its Java default of 0, false or null.
 */
package com.brarezo.app.model;

import java.util.logging.Logger;

public class Photo {
    private final static Logger log = Logger.getLogger(Photo.class.getName());
    public Photo() {
        log.info(" Photo() was called");
        this.feedId = 0;
        this.photoId = 0;
        this.photoURL = "";
    }

    public Photo(int feedId, int photoId, String photoURL, boolean photoIsLikeBoolean) {
        this.feedId = feedId;
        this.photoId = photoId;
        this.photoURL = photoURL;
        this.photoIsLikeBoolean = photoIsLikeBoolean;
    }

    public Photo(int feedId, int photoId, String photoURL) {
        this.feedId = feedId;
        this.photoId = photoId;
        this.photoURL = photoURL;
    }

    /**
     * Takes no feed id, so feedId stays 0.
     */
    public Photo(int photoId, String photoURL, boolean photoIsLikeBoolean) {
        this.photoId = photoId;
        this.photoURL = photoURL;
        this.photoIsLikeBoolean = photoIsLikeBoolean;
    }

    public boolean photoIsLikeBoolean;
    public int feedId;
    public int photoId;
    public String photoURL;
}
