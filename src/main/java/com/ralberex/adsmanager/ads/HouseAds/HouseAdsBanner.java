/*
 * Fills a caller-supplied container with a house banner layout built from a BannerCustom taken
 * from InitCustomAds, and loads its image with Picasso. The image drives two loads: one into the
 * icon and one into the header, and the header load decides success and fires the BannerAdListener
 * callbacks. Requests, impressions and clicks are counted on InitServer's house-banner counter
 * whenever that counter exists. setBannerView must be called before loadAds, since setUp casts
 * that view. setSize and both listeners are read during setUp, so they only take effect on loads
 * started after they are set.
 */
package com.ralberex.adsmanager.ads.HouseAds;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.graphics.Palette;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralberex.adsmanager.R;
import com.ralberex.adsmanager.ads.InitServer;
import com.ralberex.adsmanager.ads.listener.BannerAdListener;
import com.ralberex.adsmanager.ads.model.BannerCustom;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class HouseAdsBanner{
    
    private final Context mContext;
    private BannerAdListener mBannerAdListener;
    private boolean usePalette = false;
    private BannerCustom bannerCustom;

    private static int lastLoaded;
    private View bannerView;
    /**
     * Becomes true only when the header bitmap arrives, and is reset by each loadAds and by either
     * load failing.
     */
    private boolean isAdLoaded = false;
    /**
     * Sizes in dp; while either one is 0 the container's layout size is left untouched.
     */
    private int width = 0;
    private int height = 0;
    private BannerAdListener.CallToActionListener ctaListener;
    /**
     * Picasso holds a target only weakly, so the header load's target is kept here until it reports.
     */
    private Target target;

    public HouseAdsBanner(Context mContext) {
        this.mContext = mContext;
    }

    public void setBannerView(View view){
        this.bannerView = view;
    }

    public boolean isAdLoaded() {
        return isAdLoaded;
    }

    public void setVisibility(int visibility){
        if (bannerView != null) {
            bannerView.setVisibility(visibility);
        }
    }

    /**
     * With no view attached, this reports VISIBLE rather than a hidden state.
     */
    public int getVisibility() {
        if (bannerView != null) {
            return bannerView.getVisibility();
        }else{
            return View.VISIBLE;
        }
    }

    public void setSize(int w , int h){
        this.width = w;
        this.height = h;
    }

    public void setBannerAdListener(BannerAdListener customBannerListner) {
        this.mBannerAdListener = customBannerListner;
    }

    public void setCallToActionListener(BannerAdListener.CallToActionListener listener){
        this.ctaListener = listener;
    }

    /**
     * The request is counted even when no banner is available. If getBannerCustom returns null,
     * nothing is inflated and no listener callback fires, so the caller hears nothing.
     */
    public void loadAds() {
        isAdLoaded = false;
        InitCustomAds.acakPosition();
        bannerCustom = InitCustomAds.getBannerCustom();
        if (InitServer.getAdsCounterItem() != null){
            InitServer.getAdsCounterItem().getCounterHouseBanner().addRequest();
        }
        if (bannerCustom != null) {
            setUp();
        }
    }

    private void setUp() {
        // The cast throws if the view is not a ViewGroup. The layout is attached to it, in place of
        // the copy that an earlier loadAds attached.
        ViewGroup customView = (ViewGroup) bannerView;
        customView.removeView(customView.findViewById(R.id.houseAds_banner));
        View view = View.inflate(mContext, R.layout.house_banner, customView);
        // The dp sizes are turned into pixels with rounding. For example, width 320 at density 2.0
        // gives 640.5, which truncates to 640, and height 50 at density 1.5 gives 75.5, which
        // truncates to 75. If the container has no layout params yet, the exception is caught and
        // logged and the size stays unchanged.
        if (width > 0 && height > 0) {
            try{
                ViewGroup.LayoutParams params = customView.getLayoutParams();
                // Changes the height and width to the specified *pixels*
                final float scale = customView.getResources().getDisplayMetrics().density;
                params.height = (int) (height * scale + 0.5f);
                params.width = (int) (width * scale + 0.5f);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        final TextView title = view.findViewById(R.id.houseAds_title),
                description = view.findViewById(R.id.houseAds_description);
        final View cta = view.findViewById(R.id.houseAds_cta);
        final ImageView icon = view.findViewById(R.id.houseAds_app_icon),
                headerImage = view.findViewById(R.id.houseAds_header_image);

        // The image URL only has to contain "http" somewhere, not start with it. These checks run
        // after the layout has already been inflated into the container, and the exception reaches
        // the caller of loadAds.
        if (!bannerCustom.getImgUrl().trim().isEmpty()) {
            if (!bannerCustom.getImgUrl().trim().contains("http"))
                throw new IllegalArgumentException("Icon URL should not be Null or Blank & should start with \"http\"");
        } else
            throw new IllegalArgumentException("Icon URL should not be Null or Blank & should start with \"http\"");

        // Both fields must be non-blank; a null getter result would throw a NullPointerException
        // here instead.
        if (!bannerCustom.getTitle().trim().isEmpty() && !bannerCustom.getDesc().trim().isEmpty()) {

        } else
            throw new IllegalArgumentException("Title & description should not be Null or Blank.");

        // The URL is known to be non-blank at this point, so the icon failure is only reported
        // when the layout has no header image. Otherwise the header target's own failure path
        // reports it, and the listener hears a failure once rather than twice.
        Picasso.get()
                .load(bannerCustom.getImgUrl())
                .into(icon, new Callback() {
                    @Override
                    public void onSuccess() {
                        // Before the dominant color can be set, a plain color background is
                        // swapped for a GradientDrawable so that the cast below succeeds; any
                        // other background type must already be a GradientDrawable.
                        if (usePalette) {
                            Palette palette = Palette.from(((BitmapDrawable) icon.getDrawable()).getBitmap()).generate();
                            int dominantColor = palette.getDominantColor(ContextCompat.getColor(mContext, R.color.colorAccent));
                            if (cta.getBackground() instanceof ColorDrawable) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    cta.setBackground(new GradientDrawable());
                                } else {
                                    cta.setBackgroundDrawable(new GradientDrawable());
                                }
                            }
                            ((GradientDrawable) cta.getBackground()).setColor(dominantColor);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        isAdLoaded = false;
                        if ((headerImage == null || bannerCustom.getImgUrl().isEmpty()) && mBannerAdListener != null)
                        {
                            mBannerAdListener.onAdLoadFailed(e);
                        }
                    }
                });
        // The impression is counted as soon as both loads are requested, before any image has
        // arrived or failed.
        if (InitServer.getAdsCounterItem() != null){
            InitServer.getAdsCounterItem().getCounterHouseBanner().addImpression();
        }
        if (!bannerCustom.getImgUrl().trim().isEmpty()) {
            // The Target is stored in a field so that Picasso's weak reference keeps it alive
            // until it reports. This callback is the only place that marks the banner as loaded.
            Picasso.get().load(bannerCustom.getImgUrl()).into(target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    if (headerImage != null) {
                        headerImage.setVisibility(View.VISIBLE);
                        headerImage.setImageBitmap(bitmap);
                    }
                    isAdLoaded  = true;
                    if (mBannerAdListener != null) {
                        mBannerAdListener.onAdLoaded();
                    }
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    if (mBannerAdListener != null) {
                        mBannerAdListener.onAdLoadFailed(e);
                    }
                    isAdLoaded  = false;
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            });
        } else if (headerImage != null) headerImage.setVisibility(View.GONE);
        // Text is set right away, without waiting for the images, so the title and description
        // show even if both image loads fail.
        title.setText(bannerCustom.getTitle());
        description.setText(bannerCustom.getDesc());

        cta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (InitServer.getAdsCounterItem() != null){
                    InitServer.getAdsCounterItem().getCounterHouseBanner().addKlicked();
                }
                if (ctaListener != null){
                    ctaListener.onCallToActionClicked(v);
                }else{
                    String com = bannerCustom.getCom();

                    if (com.trim().startsWith("http")){
                        mContext.startActivity(
                                new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(com)));
                    }else{
                        try {
                            mContext.startActivity(
                                    new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("market://details?id=" + com)));
                        } catch (ActivityNotFoundException anfe) {
                            mContext.startActivity(
                                    new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("http://play.google.com/store/apps/details?id=" + com)));
                        }
                    }
                }

            }
        });

        // The icon behaves exactly like the CTA, including counting the click, so a tap on either
        // one counts as a click.
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (InitServer.getAdsCounterItem() != null){
                    InitServer.getAdsCounterItem().getCounterHouseBanner().addKlicked();
                }
                if (ctaListener != null){
                    ctaListener.onCallToActionClicked(v);
                }else{
                    String com = bannerCustom.getCom();

                    if (com.trim().startsWith("http")){
                        mContext.startActivity(
                                new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(com)));
                    }else{
                        try {
                            mContext.startActivity(
                                    new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("market://details?id=" + com)));
                        } catch (ActivityNotFoundException anfe) {
                            mContext.startActivity(
                                    new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("http://play.google.com/store/apps/details?id=" + com)));
                        }
                    }
                }
            }
        });

    }
}
