/*
 * Holds the text and links for one invitation: URL, title, content, logo and introduction strings
 * with paired getters and setters, plus an int isOpen set through setIsOpen.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;

public class InviteData implements Serializable {
    private String inviteUrl;
    private String title;
    private String content;
    private String logo;
    private String introduction;
    /**
     * An int, so it is 0 until setIsOpen runs; the class applies no range check to the value
     * passed.
     */
    private int isOpen;

    public String getInviteUrl() {
        return inviteUrl;
    }

    public void setInviteUrl(String inviteUrl) {
        this.inviteUrl = inviteUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }
}
