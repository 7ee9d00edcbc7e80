/*
 * Manages banner and interstitial ads across Google Mobile Ads, the Facebook ads SDK and in-house
 * ads, choosing the networks and their order from an integer mode read from shared preferences or
 * set by the caller. Banner creation tries networks in mode order. Missing ids hand over to the
 * next network at once, and load failures hand over later through each network's listener.
 * Interstitials are created ahead of time with createInterstitialUnitAds and shown later with
 * showInterstitial, which first requires that more than a configured number of seconds have passed
 * since a timestamp kept in preferences. Load, click and impression events go to InitServer
 * counters when one is available.
 */
package com.ralberex.adsmanager.ads;

import android.content.Context;
import android.location.Location;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralberex.adsmanager.ads.Constant.Constant_Pref;
import com.ralberex.adsmanager.ads.HouseAds.HouseAdsBanner;
import com.ralberex.adsmanager.ads.HouseAds.HouseAdsInterstitial;
import com.ralberex.adsmanager.ads.HouseAds.HouseAdsNative;
import com.ralberex.adsmanager.ads.HouseAds.InitCustomAds;
import com.ralberex.adsmanager.ads.helper.PrefsAdmob;
import com.ralberex.adsmanager.ads.listener.AdListener;
import com.ralberex.adsmanager.ads.listener.IklanClassListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class IklanClass {
    /**
     * Used for every preference read and every ad object built by this class.
     */
    private final Context context;
    private AdView adView;

    private boolean isUseFB = false;
    private com.facebook.ads.AdView adViewFb;
    private InterstitialAd interstitialAd;
    private com.facebook.ads.InterstitialAd interstitialAdFb;
    private String bannerID;
    private String interstitialID;
    private String bannr_facebook;
    private String interstitial_facebook;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Mode: 0 Google only, 1 Facebook only, 2 Google then Facebook, 3 Facebook then Google, 4
     * Google, Facebook, house, 5 Facebook, Google, house, 6 rotating interstitial order, 7 house
     * only. Banners treat 6 and unknown values like 4, while showInterstitial shows nothing for
     * values outside 0 to 7.
     */
    private int typeIklanAds = 0;
    /**
     * Once true, initData stops overwriting typeIklanAds from preferences, so a value given to
     * setTypeIklan survives the reload that createBannerAdmob performs.
     */
    private boolean isTypeIklanSet = false;
    private IklanClassListener mAdslistener = null;
    /**
     * Read only when typeBanner is 3; createBannerUnitCustomAds sets both before building the
     * banner.
     */
    private int bannerHeigth, bannerWidth;

    private HouseAdsBanner houseAdsBanner;
    private HouseAdsNative houseAdsNative;
    private HouseAdsInterstitial houseAdsInterstitial;

    /**
     * Minimum number of seconds between two interstitials.
     */
    private int AD_MOB_TIME = 45;

    /**
     * Preferences are read here, so ids, delay and mode reflect what was stored before
     * construction. InitCustomAds is prepared so the house paths can later check its list size.
     */
    public IklanClass(Context context) {
        this.context = context;
        initData();
        InitCustomAds.setModelList(this.context);
    }

    public void setIklanClassListener(IklanClassListener listener) {
        mAdslistener = listener;
    }

    /**
     * To affect which networks are used, call this before the create and show methods; the flag
     * then keeps later initData calls from reverting the mode.
     */
    public void setTypeIklan(int typeIklan) {
        typeIklanAds = typeIklan;
        isTypeIklanSet = true;
    }


    private void initData() {


        // Ids are re-read on each initData call; a null or empty id later makes the matching
        // create method skip that network.
        isUseFB = PrefsAdmob.getBooleanPref(context, Constant_Pref.IS_USE_FB);

        bannerID = PrefsAdmob.getStringPref(context, Constant_Pref.BANNER_ADMOB);
        interstitialID = PrefsAdmob.getStringPref(context, Constant_Pref.INTER_ADMOB);

        bannr_facebook = PrefsAdmob.getStringPref(context, Constant_Pref.BANNER_FB);
        interstitial_facebook = PrefsAdmob.getStringPref(context, Constant_Pref.INTER_FB);

        // A stored delay of zero or less leaves the 45-second default in place.
        if(PrefsAdmob.getIntPref(context, Constant_Pref.DELAY_ADS)>0){
            AD_MOB_TIME = PrefsAdmob.getIntPref(context, Constant_Pref.DELAY_ADS);
        }

        if (!isTypeIklanSet) {
            typeIklanAds = PrefsAdmob.getIntPref(context, Constant_Pref.TYPE_IKLAN);
        }
    }
    
    /**
     * Both show methods here bypass check() and never stamp the time, so they show a loaded house
     * interstitial regardless of the delay.
     */
    public void ShowInterHouseAdsmini(){
        if(houseAdsInterstitial != null && houseAdsInterstitial.isAdLoaded()){
            houseAdsInterstitial.showmini();
        }
    }
    public void ShowInterHouseAds(){
        if(houseAdsInterstitial != null && houseAdsInterstitial.isAdLoaded()){
            houseAdsInterstitial.show();
        }
    }
    
    /**
     * Builds a house interstitial that reloads itself after every close, by recursion through its
     * listener. It writes the same houseAdsInterstitial field as createInterHouseAds, so whichever
     * ran last owns it. This listener neither stamps the time nor notifies mAdslistener.
     */
    public void loadInterHouseAds(){
        houseAdsInterstitial = new HouseAdsInterstitial(context);
        houseAdsInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdShown() {

            }

            @Override
            public void onAdClosed() {
                loadInterHouseAds();
            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdLoadFailed(String message) {

            }

            @Override
            public void onApplicationLeft() {

            }
        });
        houseAdsInterstitial.loadAd();
    }

    /**
     * Modes 2 and 3 load the same pair; their order is decided at show time. Any value other than
     * 0, 1, 2, 3 and 7 loads all three, which gives modes 4, 5 and 6 their house fallback.
     */
    public void createInterstitialUnitAds() {
        if (typeIklanAds == 7) {
            createInterHouseAds();

        } else if (typeIklanAds == 0) {
            createInterstitialAdmob();

        } else if (typeIklanAds == 1) {
            createInterUnitFB();

        }else if (typeIklanAds == 2) {
            createInterstitialAdmob();
            createInterUnitFB();
            
        }
        else if (typeIklanAds == 3) {
            createInterstitialAdmob();
            createInterUnitFB();
        } else {
            createInterstitialAdmob();
            createInterUnitFB();
            createInterHouseAds();
        }
    }

    /**
     * Only the house banner is toggled here, not the native house view created for typeBanner 2.
     */
    public void showBanner() {
        if (adView != null) {
            if (adView.getVisibility() != View.VISIBLE) {
                adView.setVisibility(View.VISIBLE);
            }
        }

        if (adViewFb != null) {
            if (adViewFb.getVisibility() != View.VISIBLE) {
                adViewFb.setVisibility(View.VISIBLE);
            }
        }
        
        if(houseAdsBanner!=null){
            if(houseAdsBanner.getVisibility() != View.VISIBLE){
                houseAdsBanner.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * GONE also releases the layout space the banners occupied.
     */
    public void hideBanner() {
        if (adView != null) {
            if (adView.getVisibility() == View.VISIBLE) {
                adView.setVisibility(View.GONE);
            }
        }

        if (adViewFb != null) {
            if (adViewFb.getVisibility() == View.VISIBLE) {
                adViewFb.setVisibility(View.GONE);
            }
        }

        if(houseAdsBanner!=null){
            if(houseAdsBanner.getVisibility() == View.VISIBLE){
                houseAdsBanner.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Delegates with typeBanner 3, which each create method reads as "use bannerWidth by
     * bannerHeigth"; for example (320, 100) gives a 320 by 100 size on both Google and Facebook.
     */
    public void createBannerUnitCustomAds(final View rel, int w, int h) {
        bannerHeigth = h;
        bannerWidth = w;
        createBannerUnitAds(rel, 3);
    }

    /**
     * The synchronous fallback here runs only when an id is missing or the house list is empty. A
     * network with an id returns true at once, and its own listener handles a later load failure.
     * Example, mode 4 with no Google id but a Facebook id: Google returns false, Facebook returns
     * true, and house is tried only if Facebook later reports an error.
     */
    public void createBannerUnitAds(final View rel, final int typeBanner) {
        if(typeIklanAds == 7){
            createBannerHouse(rel,typeBanner);
        } else if (typeIklanAds == 0) {
            createBannerAdmob(rel,typeBanner);
        }else if (typeIklanAds == 1) {
            createBannerFB(rel,typeBanner);
        }else if (typeIklanAds == 2) {
            if (!createBannerAdmob(rel, typeBanner)) {
                createBannerFB(rel, typeBanner);
            }
        }
        else if (typeIklanAds == 3) {
            if (!createBannerFB(rel, typeBanner)) {
                createBannerAdmob(rel, typeBanner);
            }
        }else if (typeIklanAds == 4) {
            if (!createBannerAdmob(rel, typeBanner)) {
                if(!createBannerFB(rel, typeBanner)){
                    createBannerHouse(rel,typeBanner);
                }
            }
        } else if (typeIklanAds == 5) {
            if (!createBannerFB(rel, typeBanner)) {
                if(!createBannerAdmob(rel, typeBanner)){
                    createBannerHouse(rel,typeBanner);
                }

            }
        } else {
            if (!createBannerAdmob(rel, typeBanner)) {
                if(!createBannerFB(rel, typeBanner)){
                    createBannerHouse(rel,typeBanner);
                }

            }
        }

    }

    /**
     * Returns true when the delay has passed and any of the three interstitials is loaded,
     * whatever the mode; for instance, a loaded house ad counts in mode 0 even though
     * showInterstitial would not show it there. check() may also write the timestamp as a side
     * effect.
     */
    public boolean interstitialIsReady() {
        if (!check()) {
            return false;
        }

        if (interstitialAd != null && interstitialAd.isLoaded()) {
            return true;
        }

        if (interstitialAdFb != null && interstitialAdFb.isAdLoaded()) {
            return true;
        }
        
        if(houseAdsInterstitial!=null && houseAdsInterstitial.isAdLoaded()){
            return true;
        }

        return false;
    }

    // Rotation counter for type 6: picks which network is tried first.
    private int kodePosAcak = 0;


    /**
     * Each branch stamps the time through checkOK before calling show, so an immediate second call
     * fails check(). If nothing in the chain is loaded, nothing is shown and mAdslistener gets no
     * callback.
     */
    public void showInterstitial() {
        if (!check()) {
            return;
        }

        if (typeIklanAds == 7) {
            if (houseAdsInterstitial != null && houseAdsInterstitial.isAdLoaded()) {
                checkOK();
                houseAdsInterstitial.show();
            }

        } else if (typeIklanAds == 0) {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                checkOK();
                interstitialAd.show();
            }

        } else if (typeIklanAds == 1) {
            if (interstitialAdFb != null && interstitialAdFb.isAdLoaded()) {
                checkOK();
                interstitialAdFb.show();
            }
        } else if (typeIklanAds == 2) {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                checkOK();
                interstitialAd.show();
            } else {
                if (interstitialAdFb != null && interstitialAdFb.isAdLoaded()) {
                    checkOK();
                    interstitialAdFb.show();
                }
            }
        }else if (typeIklanAds == 3) {
            if (interstitialAdFb != null && interstitialAdFb.isAdLoaded()) {
                checkOK();
                interstitialAdFb.show();
            }else{
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    checkOK();
                    interstitialAd.show();
                }
            }
        }else if (typeIklanAds == 4) {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                checkOK();
                interstitialAd.show();
            } else {
                if (interstitialAdFb != null && interstitialAdFb.isAdLoaded()) {
                    checkOK();
                    interstitialAdFb.show();
                }else{
                    if (houseAdsInterstitial != null && houseAdsInterstitial.isAdLoaded()) {
                        checkOK();
                        houseAdsInterstitial.show();
                    }
                }
            }

        } else if (typeIklanAds == 5) {
            if (interstitialAdFb != null && interstitialAdFb.isAdLoaded()) {
                checkOK();
                interstitialAdFb.show();
            } else {
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    checkOK();
                    interstitialAd.show();
                }else {
                    if (houseAdsInterstitial != null && houseAdsInterstitial.isAdLoaded()) {
                        checkOK();
                        houseAdsInterstitial.show();
                    }
                }
            }

        } else if (typeIklanAds == 6) {
            // Positions 0 and 2 try Google, Facebook, house; 1 tries Facebook, Google, house; 3
            // tries house, Google, Facebook. Example: calls one to four use positions 0, 1, 2, 3,
            // and the fifth wraps back to 0.
            if (kodePosAcak % 4 == 0) {
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    checkOK();
                    interstitialAd.show();
                } else {
                    if (interstitialAdFb != null && interstitialAdFb.isAdLoaded()) {
                        checkOK();
                        interstitialAdFb.show();
                    }else{
                        if (houseAdsInterstitial != null && houseAdsInterstitial.isAdLoaded()) {
                            checkOK();
                            houseAdsInterstitial.show();
                        }
                    }
                }

            } else if (kodePosAcak % 4 == 1) {
                if (interstitialAdFb != null && interstitialAdFb.isAdLoaded()) {
                    checkOK();
                    interstitialAdFb.show();
                } else {
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        checkOK();
                        interstitialAd.show();
                    }else{
                        if (houseAdsInterstitial != null && houseAdsInterstitial.isAdLoaded()) {
                            checkOK();
                            houseAdsInterstitial.show();
                        }
                    }
                }

            } else if (kodePosAcak % 4 == 2) {
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    checkOK();
                    interstitialAd.show();
                } else {
                    if (interstitialAdFb != null && interstitialAdFb.isAdLoaded()) {
                        checkOK();
                        interstitialAdFb.show();
                    }else{
                        if (houseAdsInterstitial != null && houseAdsInterstitial.isAdLoaded()) {
                            checkOK();
                            houseAdsInterstitial.show();
                        }
                    }

                }

            }else{
                if (houseAdsInterstitial != null && houseAdsInterstitial.isAdLoaded()) {
                    checkOK();
                    houseAdsInterstitial.show();
                } else if (interstitialAd != null && interstitialAd.isLoaded()) {
                    checkOK();
                    interstitialAd.show();
                } else if (interstitialAdFb != null && interstitialAdFb.isAdLoaded()) {
                    checkOK();
                    interstitialAdFb.show();

                }
            }
            // Advances on every mode 6 call that passes check(), even when nothing was loaded and
            // no ad was shown.
            kodePosAcak++;
        }

    }

    private boolean createBannerAdmob(final View rel, final int typeBanner) {

        // Reloads ids, delay and, unless setTypeIklan was used, the mode, so preference changes
        // made since construction apply to Google banners.
        initData();

        if (bannerID == null || bannerID.equals("")) {
            return false;
        }

        // Both network banners are detached and destroyed before a new one is built, so at most
        // one of adView and adViewFb exists afterwards.
        if (adViewFb != null) {
            if (adViewFb.getParent() != null) ((ViewGroup) adViewFb.getParent()).removeView(adViewFb);
            adViewFb.destroy();
            adViewFb = null;
        }

        if (adView != null) {
            if (adView.getParent() != null) ((ViewGroup) adView.getParent()).removeView(adView);
            adView.destroy();
            adView = null;
        }

        // typeBanner 0 gives BANNER, 2 gives MEDIUM_RECTANGLE, 3 gives the custom size, and
        // anything else stays SMART_BANNER.
        AdSize banner = AdSize.SMART_BANNER;
        if (typeBanner == 0) {
            banner = AdSize.BANNER;
        }
        if (typeBanner == 2) {
            banner = AdSize.MEDIUM_RECTANGLE;
        }
        if (typeBanner == 3) {
            banner = new AdSize(bannerWidth, bannerHeigth);
        }
        adView = new AdView(context);
        adView.setAdUnitId(bannerID);
        adView.setAdSize(banner);
        adView.loadAd(getAdRequest());



        // On failure the view is hidden and the chain moves to Facebook in modes 2 and 4, or to
        // house in mode 5, where Facebook already failed before Google was tried.
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                adView.setVisibility(View.GONE);
                if (typeIklanAds == 2) {
                    createBannerFB(rel, typeBanner);
                } else if (typeIklanAds == 4) {
                    createBannerFB(rel, typeBanner);
                }else if (typeIklanAds == 5) {
                    createBannerHouse(rel, typeBanner);
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
                // Counter updates are skipped while InitServer has no counter item.
                if (InitServer.getAdsCounterItem() != null) {
                    InitServer.getAdsCounterItem().getCounterAdmobBanner().addRequest();
                }
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                if (InitServer.getAdsCounterItem() != null) {
                    InitServer.getAdsCounterItem().getCounterAdmobBanner().addKlicked();
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                if (InitServer.getAdsCounterItem() != null) {
                    InitServer.getAdsCounterItem().getCounterAdmobBanner().addImpression();
                }
            }
        });

        // Only RelativeLayout and LinearLayout containers receive the view, centered horizontally.
        // For any other container the ad still loads but is never attached.
        if (rel instanceof RelativeLayout) {
            RelativeLayout.LayoutParams paramas = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                    , RelativeLayout.LayoutParams.WRAP_CONTENT);
            paramas.addRule(RelativeLayout.CENTER_HORIZONTAL);
            ((RelativeLayout) rel).addView(adView, paramas);
        } else if (rel instanceof LinearLayout) {
            LinearLayout.LayoutParams paramas = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT
                    , LinearLayout.LayoutParams.WRAP_CONTENT);
            paramas.gravity = Gravity.CENTER_HORIZONTAL;
            ((LinearLayout) rel).addView(adView, paramas);
        }

        return true;
    }

    private boolean createBannerFB(final View rel, final int typeBanner) {
        if (bannr_facebook == null || bannr_facebook.equals("")) {
            return false;
        }

        if (adViewFb != null) {
            if (adViewFb.getParent() != null) ((ViewGroup) adViewFb.getParent()).removeView(adViewFb);
            adViewFb.destroy();
            adViewFb = null;
        }

        if (adView != null) {
            if (adView.getParent() != null) ((ViewGroup) adView.getParent()).removeView(adView);
            adView.destroy();
            adView = null;
        }

        // Facebook has no smart size here: 0 and any unlisted type use height 50, 2 uses height
        // 90, 3 uses the custom size.
        com.facebook.ads.AdSize banner = com.facebook.ads.AdSize.BANNER_HEIGHT_50;
        if (typeBanner == 0) {
            banner = com.facebook.ads.AdSize.BANNER_HEIGHT_50;
        }
        if (typeBanner == 2) {
            banner = com.facebook.ads.AdSize.BANNER_HEIGHT_90;
        }
        if (typeBanner == 3) {
            banner = new com.facebook.ads.AdSize(bannerWidth, bannerHeigth);
        }

        adViewFb = new com.facebook.ads.AdView(context, bannr_facebook, banner);

        if (rel instanceof RelativeLayout) {
            RelativeLayout.LayoutParams paramas = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                    , RelativeLayout.LayoutParams.WRAP_CONTENT);
            paramas.addRule(RelativeLayout.CENTER_HORIZONTAL);
            ((RelativeLayout) rel).addView(adViewFb, paramas);
        } else if (rel instanceof LinearLayout) {
            LinearLayout.LayoutParams paramas = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT
                    , LinearLayout.LayoutParams.WRAP_CONTENT);
            paramas.gravity = Gravity.CENTER_HORIZONTAL;
            ((LinearLayout) rel).addView(adViewFb, paramas);
        }

        // On error, mode 3 falls back to Google, mode 4 to house because Google already failed,
        // and mode 5 to Google, whose own listener then falls back to house.
        adViewFb.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                adViewFb.setVisibility(View.GONE);
                if (typeIklanAds == 3) {
                    createBannerAdmob(rel, typeBanner);
                }else if (typeIklanAds == 4) {
                    createBannerHouse(rel, typeBanner);
                }else if (typeIklanAds == 5) {
                    createBannerAdmob(rel, typeBanner);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                adViewFb.setVisibility(View.VISIBLE);
                if (InitServer.getAdsCounterItem() != null) {
                    InitServer.getAdsCounterItem().getCounterFANBanner().addRequest();
                }

            }

            @Override
            public void onAdClicked(Ad ad) {
                if (InitServer.getAdsCounterItem() != null) {
                    InitServer.getAdsCounterItem().getCounterFANBanner().addKlicked();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                if (InitServer.getAdsCounterItem() != null) {
                    InitServer.getAdsCounterItem().getCounterFANBanner().addImpression();
                }
            }
        });

        adViewFb.loadAd();
        return true;
    }
    
    private boolean createBannerHouse(final View rel, final int typeBanner) {
        // An empty house list returns false, so the caller's chain ends here with the existing
        // network banners left in place.
        if (InitCustomAds.getListHoustSize() == 0) { 
            return false;
        }
        
        if (adViewFb != null) {
            if (adViewFb.getParent() != null) ((ViewGroup) adViewFb.getParent()).removeView(adViewFb);
            adViewFb.destroy();
            adViewFb = null;
        }
        
        if (adView != null) {
            if (adView.getParent() != null) ((ViewGroup) adView.getParent()).removeView(adView);
            adView.destroy();
            adView = null;
        }
        

        // typeBanner 2 becomes a native house ad inside rel; other types use the house banner,
        // which is sized only for type 3.
        if (typeBanner == 2) {
            houseAdsNative = new HouseAdsNative(context,1);
            houseAdsNative.setNativeAdView(rel);
            houseAdsNative.loadAds();
        } else {
            houseAdsBanner = new HouseAdsBanner(context);
            if (typeBanner == 3) {
                houseAdsBanner.setSize(bannerWidth, bannerHeigth);
            }
            houseAdsBanner.setBannerView(rel);
            houseAdsBanner.loadAds();
        }

        return true;
    }

    /**
     * A previous Facebook interstitial is destroyed before it is replaced. On dismiss, the same
     * object is loaded again rather than rebuilt.
     */
    private void createInterUnitFB() {
        if (interstitial_facebook == null || interstitial_facebook.equals("")) {
            return;
        }

        if (interstitialAdFb != null) {
            interstitialAdFb.destroy();
        }

        interstitialAdFb = new com.facebook.ads.InterstitialAd(context, interstitial_facebook);
        interstitialAdFb.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDismissed(Ad arg0) {

                // Stamping on dismiss restarts the delay from the close rather than from when the
                // ad appeared.
                checkOK();

                interstitialAdFb.loadAd();

                if (mAdslistener != null) {
                    mAdslistener.onAdClosed();
                }
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                checkOK();
            }


            @Override
            public void onAdLoaded(Ad ad) {
                if (InitServer.getAdsCounterItem() != null) {
                    InitServer.getAdsCounterItem().getCounterFANInter().addRequest();
                }
            }


            @Override
            public void onAdClicked(Ad ad) {
                if (InitServer.getAdsCounterItem() != null) {
                    InitServer.getAdsCounterItem().getCounterFANInter().addKlicked();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                checkOK();
                if (InitServer.getAdsCounterItem() != null) {
                    InitServer.getAdsCounterItem().getCounterFANInter().addImpression();
                }
            }

            // Load errors are ignored, so a failed Facebook interstitial stays unloaded until
            // createInterUnitFB runs again or the ad is dismissed.
            @Override
            public void onError(Ad ad, AdError adError) {

            }

        });

        interstitialAdFb.loadAd();


    }

    /**
     * Each call replaces interstitialAd with a new instance. The close handler calls this again so
     * a fresh ad is loading before the next show.
     */
    private void createInterstitialAdmob() {
        if (interstitialID == null || interstitialID.equals("")) {
            return;
        }

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(interstitialID);
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();

                createInterstitialAdmob();

                checkOK();

                if (mAdslistener != null) {
                    mAdslistener.onAdClosed();
                }
            }


            @Override
            public void onAdOpened() {
                super.onAdOpened();
                checkOK();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (InitServer.getAdsCounterItem() != null) {
                    InitServer.getAdsCounterItem().getCounterAdmobInter().addRequest();
                }
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                if (InitServer.getAdsCounterItem() != null) {
                    InitServer.getAdsCounterItem().getCounterAdmobInter().addKlicked();
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                if (InitServer.getAdsCounterItem() != null) {
                    InitServer.getAdsCounterItem().getCounterAdmobInter().addImpression();
                }
            }
        });

        interstitialAd.loadAd(getAdRequest());
    }
    
    /**
     * Unlike loadInterHouseAds, this version stamps the time and notifies mAdslistener, and it
     * does nothing while the house list is empty.
     */
    private void createInterHouseAds(){
        if (InitCustomAds.getListHoustSize() == 0) { 
            return;
        }
        houseAdsInterstitial = new HouseAdsInterstitial(context);
        houseAdsInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdShown() {
                checkOK();
            }

            @Override
            public void onAdClosed() {
                createInterHouseAds();
                checkOK();
                if (mAdslistener != null) {
                    mAdslistener.onAdClosed();
                }
            }

            @Override
            public void onAdLoaded() {
                
            }

            @Override
            public void onAdLoadFailed(String message) {

            }

            @Override
            public void onApplicationLeft() {

            }
        });
        houseAdsInterstitial.loadAd();
    }


    /**
     * When location is enabled, latitude and longitude are parsed from string preferences, and a
     * non-numeric value falls back to the fixed coordinates below. Both branches register the same
     * test device id.
     */
    private AdRequest getAdRequest() {

        if (PrefsAdmob.getBooleanPref(context, Constant_Pref.ISLOCATION_ADMOB)) {

            Location mylocation = new Location("");
            try {
                mylocation.setLatitude(Double.parseDouble(PrefsAdmob.getStringPref(context, Constant_Pref.LAT_ADMOB)));
                mylocation.setLongitude(Double.parseDouble(PrefsAdmob.getStringPref(context, Constant_Pref.LONG_ADMOB)));
            } catch (NumberFormatException e) {
                mylocation.setLatitude(21.294651);
                mylocation.setLongitude(-157.842984);
            }


            return new AdRequest.Builder()
                    .setLocation(mylocation)
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .build();
        } else {

            return new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .build();
        }
    }

    /**
     * Returns true only when a stored timestamp parses and strictly more than AD_MOB_TIME seconds
     * have passed. Example with 45: last ad at 10:00:00 and now 10:00:46 gives 46, which is true;
     * at 10:00:45 it gives 45, which is false. With no timestamp stored, it writes the current
     * time and returns false, so the first show waits a full delay.
     */
    private boolean check() {

        if (PrefsAdmob.getStringPref(context, Constant_Pref.LAST_DATE_ADS) == null) {
            checkOK();
        } else {
            String lastdate = PrefsAdmob.getStringPref(context, Constant_Pref.LAST_DATE_ADS);
            if (lastdate != null) {
                Date lastAdDate;
                // The pattern must match the one in checkOK. An unparsable stored value makes
                // every check fail until checkOK overwrites it.
                DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    lastAdDate = formatter.parse(lastdate);
                    System.out.println(lastAdDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                    return false;
                }

                Date currentDate = new Date();
                // Integer division truncates, so 45.9 elapsed seconds count as 45.
                long diff = (currentDate.getTime() - lastAdDate.getTime()) / 1000;


                if (diff > AD_MOB_TIME) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Formats local time to whole seconds with the same pattern that check parses.
     */
    private void checkOK() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String f = df.format(c.getTime());
        PrefsAdmob.saveStringPref(context, Constant_Pref.LAST_DATE_ADS, f);
    }


    /**
     * Only the Google banner is paused and resumed; the Facebook and house views get no lifecycle
     * calls here.
     */
    public void onPause() {
        if (adView != null) { 
            adView.pause();
        }
    }


    /**
     * The Google interstitial and the house ads are not released here, and the fields keep their
     * references after destroy. InitServer.saveDataTrackerAds runs last, after the views are
     * destroyed.
     */
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }

        if (interstitialAdFb != null) {
            interstitialAdFb.destroy();
        }

        if (adViewFb != null) {
            adViewFb.destroy();
        }

        InitServer.saveDataTrackerAds();
    }

    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
    }


}
