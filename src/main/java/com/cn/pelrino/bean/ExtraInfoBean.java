package com.cn.pelrino.bean;

/**
 * Plain bean carrying extra details for a reading item. These are the count unit and total, the
 * ids of the next and previous chapters, an album id, another title and type, a share link, a
 * cover and an introduction. Every field is reached through a getter and setter with no checks.
 */
public class ExtraInfoBean {
    private String countTitle;//数量单位如： 集/话
    /**
     * The empty-string defaults on countTotal, cover and introduction keep these getters from
     * returning null until they are set.
     */
    private String countTotal = "";//总集数/话数
    /**
     * The chapter and album ids are boxed Longs, so each stays null until it is set.
     */
    private Long nextChapterId;//再读下一集
    private Long lastChapterId;//再读上一集
    private Long currentAlbumId;
    private String otherTitle;
    private String shareUrl;
    private int otherType;
    private String cover = "";//封面
    private String introduction = "";//简介

    /**
     * Leaves the Long ids and the title, share link and count-unit strings null, and otherType at
     * 0.
     */
    public ExtraInfoBean() {
    }

    public String getOtherTitle() {
        return otherTitle;
    }

    public void setOtherTitle(String otherTitle) {
        this.otherTitle = otherTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getCountTotal() {
        return countTotal;
    }

    public void setCountTotal(String countTotal) {
        this.countTotal = countTotal;
    }

    public String getCountTitle() {
        return countTitle;
    }

    public void setCountTitle(String countTitle) {
        this.countTitle = countTitle;
    }

    public Long getNextChapterId() {
        return nextChapterId;
    }

    public void setNextChapterId(Long nextChapterId) {
        this.nextChapterId = nextChapterId;
    }

    public Long getLastChapterId() {
        return lastChapterId;
    }

    public void setLastChapterId(Long lastChapterId) {
        this.lastChapterId = lastChapterId;
    }

    public Long getCurrentAlbumId() {
        return currentAlbumId;
    }

    public void setCurrentAlbumId(Long currentAlbumId) {
        this.currentAlbumId = currentAlbumId;
    }

    public int getOtherType() {
        return otherType;
    }

    public void setOtherType(int otherType) {
        this.otherType = otherType;
    }
}
