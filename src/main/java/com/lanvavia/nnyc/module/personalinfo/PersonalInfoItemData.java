/*
 * Holds one mutable row of the personal info list, built through either constructor and changed
 * afterwards only through its setters.
 */
package com.lanvavia.nnyc.module.personalinfo;

/**
 * One row of the personal info list: type (0 avatar, 1 nickname, 2 gender, 3 birthday, 4 area,
 * 5 grade), the row label, the text shown on the right (or the avatar url for the avatar row).
 */
public class PersonalInfoItemData {
    private int type;
    private String label;
    private String description;
    private String imageUrl;
    private boolean showArrow;
    private boolean showGap;

    /**
     * Stores every argument as given with no checks, so a type outside the listed codes or a null
     * label is kept as is.
     */
    public PersonalInfoItemData(int type, String label, String description, String imageUrl,
                                boolean showArrow, boolean showGap) {
        this.type = type;
        this.label = label;
        this.description = description;
        this.imageUrl = imageUrl;
        this.showArrow = showArrow;
        this.showGap = showGap;
    }

    /**
     * Chains to the full constructor with a null imageUrl, so a row built this way has no image
     * until setImageUrl is called.
     */
    public PersonalInfoItemData(int type, String label, String description,
                                boolean showArrow, boolean showGap) {
        this(type, label, description, null, showArrow, showGap);
    }

    public int getType() {
        return type;
    }

    /**
     * Changing the type leaves description and imageUrl as they were, so a row switched to or from
     * the avatar row keeps its old text or url.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isShowArrow() {
        return showArrow;
    }

    public void setShowArrow(boolean showArrow) {
        this.showArrow = showArrow;
    }

    public boolean isShowGap() {
        return showGap;
    }

    public void setShowGap(boolean showGap) {
        this.showGap = showGap;
    }
}
