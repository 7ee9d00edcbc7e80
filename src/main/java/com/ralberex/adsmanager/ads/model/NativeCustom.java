package com.ralberex.adsmanager.ads.model;

/**
 * The same house ad, as the dialog and native forms read it.
 */
public class NativeCustom extends BannerCustom {
}
