/*
 * Plain holder for a badge's id, name, description and two image strings.
 */
package com.brarezo.app.model;

public class Badge {

    public int badgeId;
    public String badgeName;
    public String badgeDescription;
    public String badgeImage;
    public String badgeImageNoRefactor;

    public Badge(int badgeId, String nameBadge, String badgeDescription, String badgeImage, String badgeImageNoRefactor) {
        this.badgeId = badgeId;
        badgeName = nameBadge;
        this.badgeDescription = badgeDescription;
        this.badgeImage = badgeImage;
        this.badgeImageNoRefactor = badgeImageNoRefactor;
    }

    /**
     * Leaves every field at its Java default: zero id and null strings.
     */
    public Badge() {
    }
}
