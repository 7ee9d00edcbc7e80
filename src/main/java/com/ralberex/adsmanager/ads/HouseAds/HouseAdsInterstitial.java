/*
 * Shows one house ad as a full-screen dialog. loadAd picks a random entry of InitCustomAds, counts
 * a request and hands the entry's image to Picasso through a Target. The Target's callbacks set
 * isAdLoaded and tell the AdListener. show builds the dialog around the loaded bitmap and wires
 * its image, its close button and its show and dismiss events to the counters and the listener.
 * Every counter update is skipped while InitServer has no AdsCounterItem.
 */
package com.ralberex.adsmanager.ads.HouseAds;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.ralberex.adsmanager.R;
import com.ralberex.adsmanager.ads.InitServer;
import com.ralberex.adsmanager.ads.listener.AdListener;
import com.ralberex.adsmanager.ads.model.NativeCustom;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * A house ad shown full-screen, or in the small form of HouseAdsDialog. loadAd takes a random ad
 * of InitCustomAds and loads its image; show does nothing useful before that load has ended.
 */
public class HouseAdsInterstitial {

    private final Context mContext;
    private AdListener mAdListener;
    private NativeCustom nativeCustom;
    private Bitmap image;
    /**
     * True only between a successful image load and the next loadAd or show.
     */
    private boolean isAdLoaded = false;
    // Picasso keeps only a weak reference to its target.
    private Target target;

    public HouseAdsInterstitial(Context context) {
        this.mContext = context;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public boolean isAdLoaded() {
        return isAdLoaded;
    }

    public void loadAd() {
        // Cleared first so a pending or failed earlier load is not reported as loaded.
        isAdLoaded = false;
        InitCustomAds.acakPosition();
        nativeCustom = InitCustomAds.getNativeCustom();
        // The request is counted before the empty check, so a list with no ads still counts one
        // request per call.
        if (InitServer.getAdsCounterItem() != null) {
            InitServer.getAdsCounterItem().getCounterHouseInter().addRequest();
        }
        if (nativeCustom == null) {
            if (mAdListener != null) {
                mAdListener.onAdLoadFailed("No house ad");
            }
            return;
        }
        target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                image = bitmap;
                // Picasso delivers this on the main thread, so the listener is told there.
                isAdLoaded = true;
                if (mAdListener != null) {
                    mAdListener.onAdLoaded();
                }
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                isAdLoaded = false;
                if (mAdListener != null) {
                    // The exception's message can be null.
                    mAdListener.onAdLoadFailed(e.getMessage());
                }
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        Picasso.get().load(nativeCustom.getImgUrl()).into(target);
    }

    public void show() {
        // Clearing the flag means one loaded image is reported as ready for one show only.
        isAdLoaded = false;
        final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.house_interstitial);
        ImageView imageView = dialog.findViewById(R.id.houseAds_header_image);
        imageView.setImageBitmap(image);
        // nativeCustom is read at click time, so a loadAd run after show but before the click
        // changes which target opens.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (InitServer.getAdsCounterItem() != null) {
                    InitServer.getAdsCounterItem().getCounterHouseInter().addKlicked();
                }
                dialog.dismiss();
                InitCustomAds.openTarget(mContext, nativeCustom.getCom());
                if (mAdListener != null) {
                    mAdListener.onApplicationLeft();
                }
            }
        });
        dialog.findViewById(R.id.houseAds_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The impression is counted when the dialog actually appears, not when show is called.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                if (InitServer.getAdsCounterItem() != null) {
                    InitServer.getAdsCounterItem().getCounterHouseInter().addImpression();
                }
                if (mAdListener != null) {
                    mAdListener.onAdShown();
                }
            }
        });
        // Runs on every dismissal, whether by the close button, the image click or the back key.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (mAdListener != null) {
                    mAdListener.onAdClosed();
                }
            }
        });
        dialog.show();
    }

    /**
     * Uses only this object's context and listener; the bitmap loaded by loadAd is not passed on.
     */
    public void showmini() {
        HouseAdsDialog houseAdsDialog = new HouseAdsDialog(mContext);
        houseAdsDialog.setAdListener(mAdListener);
        houseAdsDialog.loadAds();
        houseAdsDialog.showAd();
    }
}
