/*
 * Describes a school entry along with an aim (id and name), a parent id and title, an int tag, a
 * ceo id and a selector flag. Every field is set and read independently; nothing derives one field
 * from another. selector is a plain mutable boolean that starts false, so a list of entries can
 * mark one by calling setSelector. Nothing here keeps only one entry selected.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;

public class Schoolyard implements Serializable {
    private String schoolId;
    private String schoolName;
    private String aimId;
    private String aimName;
    private boolean selector;
    private String parentId;
    /**
     * tagId is an int, so an unset tag reads as 0, the same as a real tag of 0.
     */
    private int tagId;
    private String parentTitle;
    private String ceoId;

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getAimId() {
        return aimId;
    }

    public void setAimId(String aimId) {
        this.aimId = aimId;
    }

    public String getAimName() {
        return aimName;
    }

    public void setAimName(String aimName) {
        this.aimName = aimName;
    }

    /**
     * Returns only this entry's own flag; clearing the flag on other entries when one is picked is
     * up to the caller.
     */
    public boolean isSelector() {
        return selector;
    }

    public void setSelector(boolean selector) {
        this.selector = selector;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public String getParentTitle() {
        return parentTitle;
    }

    public void setParentTitle(String parentTitle) {
        this.parentTitle = parentTitle;
    }

    public String getCeoId() {
        return ceoId;
    }

    public void setCeoId(String ceoId) {
        this.ceoId = ceoId;
    }
}
