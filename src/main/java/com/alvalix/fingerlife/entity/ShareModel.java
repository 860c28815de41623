/*
 * Holds what a share action needs: content text, a logo, a title and a url, each a mutable String
 * with a getter and a setter. Unset fields stay null, so a share built from a partly filled model
 * must handle a missing title or url itself.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;

public class ShareModel implements Serializable {
    private String shareContent;
    private String shareLogo;
    private String shareTitle;
    private String shareUrl;

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareLogo() {
        return shareLogo;
    }

    public void setShareLogo(String shareLogo) {
        this.shareLogo = shareLogo;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
