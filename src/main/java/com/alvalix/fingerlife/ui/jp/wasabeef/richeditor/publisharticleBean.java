/*
 * Holds the fields of an article to publish, all as Strings, and implements Serializable so it can
 * be carried as a single Intent or Bundle extra. Each getter turns a null field into "", so
 * callers can concatenate or send values without null checks, but an unset field and an empty
 * field look the same. Setters store what they are given, null included. Required values are not
 * enforced here, so code that checks them must test for empty strings.
 */
package com.alvalix.fingerlife.ui.jp.wasabeef.richeditor;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the default one computed from the class shape is used;
 * adding or removing fields changes it.
 */
public class publisharticleBean implements Serializable {
    private String addImgUrlShare;// 描述:分享图片	参数类型:String
    private String addImgUrloOriginal1;// 描述:发布原图（1张）不能为空	参数类型:String
    private String addImgUrloOriginal2;// 描述:发布原图（多图2）	参数类型:String
    private String addImgUrloOriginal3;// 描述:发布原图（多图3）	参数类型:String
    private String addImgUrloOriginal4;// 描述:发布原图（多图4）	参数类型:String
    private String addImgUrloOriginal5;// 描述:发布原图（多图5）	参数类型:String
    private String addVideoImage	;// 描述:视频预览图（可不传）	参数类型:String
    private String addVideoUrl	;// 描述:上传视频（可不传）	参数类型:String
    private String canShare;// 描述:是否可分享(0可分享，1不可分享)	参数类型:String
    private String categoryId	;// 描述:栏目id	参数类型:String
    private String cityId	;// 描述:文章发布的地市id(不传送)	参数类型:String
    private String description	;// 描述:文章描述	参数类型:String
    private String provinceId	;// 描述:文章发布的地区(不传送)	参数类型:String
    private String shareDescription	;// 描述:分享描述	参数类型:String
    private String shareTitle	;// 描述:分享标题	参数类型:String
    private String title	;// 描述:文章标题(不传送)	参数类型:String
    private String tRecommendArticleGroupingId	;// 描述:分组ID	参数类型:String
    private String hasHeader	;// 描述:是否加头部（1加，0不加）	参数类型:String
    private String showType	;// 描述:显示模式（1：默认，显示完整图片；2：图片较多时，折叠显示图片 ）	参数类型:String

    public String getAddImgUrloOriginal2() {
        // Every getter follows this rule: a field that was never set, or was set to null, returns
        // "" rather than null.
        return addImgUrloOriginal2==null?"":addImgUrloOriginal2;
    }

    /**
     * Setters keep null as-is; only the getters hide it.
     */
    public void setAddImgUrloOriginal2(String addImgUrloOriginal2) {
        this.addImgUrloOriginal2 = addImgUrloOriginal2;
    }

    public String getAddVideoImage() {
        return addVideoImage==null?"":addVideoImage;
    }

    public void setAddVideoImage(String addVideoImage) {
        this.addVideoImage = addVideoImage;
    }

    public String getAddImgUrloOriginal3() {
        return addImgUrloOriginal3	==null?"":addImgUrloOriginal3;
    }

    public void setAddImgUrloOriginal3(String addImgUrloOriginal3) {
        this.addImgUrloOriginal3 = addImgUrloOriginal3;
    }

    public String getAddImgUrloOriginal4() {
        return addImgUrloOriginal4	==null?"":addImgUrloOriginal4;
    }

    public void setAddImgUrloOriginal4(String addImgUrloOriginal4) {
        this.addImgUrloOriginal4 = addImgUrloOriginal4;
    }

    public String getAddImgUrloOriginal5() {
        return addImgUrloOriginal5	==null?"":addImgUrloOriginal5;
    }

    public void setAddImgUrloOriginal5(String addImgUrloOriginal5) {
        this.addImgUrloOriginal5 = addImgUrloOriginal5;
    }

    public String getCategoryId() {
        return categoryId	==null?"":categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getTitle() {
        return title	==null?"":title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description	==null?"":description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The first original image is required, but its getter still returns "" when unset, so a
     * presence check must use isEmpty(), not a null test.
     */
    public String getAddImgUrloOriginal1() {
        return addImgUrloOriginal1==null?"":addImgUrloOriginal1;
    }

    public void setAddImgUrloOriginal1(String addImgUrloOriginal1) {
        this.addImgUrloOriginal1 = addImgUrloOriginal1;
    }

    /**
     * The video fields are optional and return "" when absent, so a caller that decides whether to
     * upload a video should test for an empty string.
     */
    public String getAddVideoUrl() {
        return addVideoUrl	==null?"":addVideoUrl;
    }

    public void setAddVideoUrl(String addVideoUrl) {
        this.addVideoUrl = addVideoUrl;
    }

    public String getProvinceId() {
        return provinceId	==null?"":provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getCityId() {
        return cityId	==null?"":cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    /**
     * An unset canShare returns "", which matches neither of its two documented values, so code
     * branching on it needs a case for empty.
     */
    public String getCanShare() {
        return canShare	==null?"":canShare;
    }

    public void setCanShare(String canShare) {
        this.canShare = canShare;
    }

    public String getShareTitle() {
        return shareTitle	==null?"":shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareDescription() {
        return shareDescription	==null?"":shareDescription;
    }

    public void setShareDescription(String shareDescription) {
        this.shareDescription = shareDescription;
    }

    public String getAddImgUrlShare() {
        return addImgUrlShare	==null?"":addImgUrlShare;
    }

    public void setAddImgUrlShare(String addImgUrlShare) {
        this.addImgUrlShare = addImgUrlShare;
    }

    /**
     * The getter and setter names keep the field's lowercase leading t, so callers must use this
     * exact spelling.
     */
    public String gettRecommendArticleGroupingId() {
        return tRecommendArticleGroupingId	==null?"":tRecommendArticleGroupingId;
    }

    public void settRecommendArticleGroupingId(String tRecommendArticleGroupingId) {
        this.tRecommendArticleGroupingId = tRecommendArticleGroupingId;
    }

    /**
     * hasHeader also returns "" when unset, which is neither of its documented values.
     */
    public String getHasHeader() {
        return hasHeader	==null?"":hasHeader;
    }

    public void setHasHeader(String hasHeader) {
        this.hasHeader = hasHeader;
    }

    /**
     * showType returns "" when unset, not either of its two documented modes, so an unset bean
     * carries no display mode.
     */
    public String getShowType() {
        return showType	==null?"":showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }
}
