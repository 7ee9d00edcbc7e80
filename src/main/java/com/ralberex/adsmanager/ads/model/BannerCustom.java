package com.ralberex.adsmanager.ads.model;

/**
 * One house ad of the ListAds2 answer. com is the target: a package name or an http link.
 */
public class BannerCustom {

    private String title;
    private String desc;
    private String imgUrl;
    private String com;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getCom() {
        return com;
    }
}
