/*
 * One choice in a selectable list: an id, a message, a summary, two icons (icon and pIcon), a
 * faverType text and a hot flag, plus three pieces of selection state. Those three are the boolean
 * select and the ints selectTag and check. They are plain mutable values with no link between
 * them, so changing select does not touch check or selectTag, and whoever drives the list has to
 * keep them consistent. Unset ints read as 0, and select starts false.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;

public class TakeOutSelector implements Serializable {
    private String id;
    private int selectTag;
    private String message;
    private String icon;
    private String pIcon;
    private boolean select;
    private String faverType;
    private String summary;
    private String isHot;
    private int check;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getSelectTag() {
        return selectTag;
    }

    public void setSelectTag(int selectTag) {
        this.selectTag = selectTag;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getpIcon() {
        return pIcon;
    }

    public void setpIcon(String pIcon) {
        this.pIcon = pIcon;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getFaverType() {
        return faverType;
    }

    public void setFaverType(String faverType) {
        this.faverType = faverType;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setIsHot(String isHot) {
        this.isHot = isHot;
    }

    public int getCheck() {
        return check;
    }

    public void setCheck(int check) {
        this.check = check;
    }
}
