/*
 * Builds an AlertDialog ad from a NativeCustom taken from InitCustomAds, with the icon loaded by
 * Picasso and the CTA and rating bar tinted. loadAds builds the dialog and showAd shows it, so
 * showAd does nothing until a load has produced a dialog. Configuration and the AdListener are
 * read inside setUp, so they must be set before loadAds to apply. Requests, impressions and clicks
 * go to InitServer's house-inter counter when it exists. The loaded flag is static and therefore
 * shared by every instance: a load or failure in one dialog changes what isAdLoaded reports for
 * all of them.
 */
package com.ralberex.adsmanager.ads.HouseAds;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralberex.adsmanager.R;
import com.ralberex.adsmanager.ads.InitServer;
import com.ralberex.adsmanager.ads.listener.AdListener;
import com.ralberex.adsmanager.ads.model.NativeCustom;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class HouseAdsDialog{
    private final Context mCompatActivity;
    private AdListener mAdListener;
    private NativeCustom nativeCustom;

    private static boolean isAdLoaded = false;
    private boolean showHeader = true, hideIfAppInstalled = true, usePalette = true;
    /**
     * Passed unchanged to CardView.setRadius and GradientDrawable.setCornerRadius, which take
     * pixel values.
     */
    private int cardCorner = 25, ctaCorner = 25;
    private AlertDialog dialog;

    public HouseAdsDialog(Context activity) {
        mCompatActivity = activity;
    }

    public void showHeaderIfAvailable(boolean yes) {
        this.showHeader = yes;
    }

    public void setCardCorners(int value) {
        cardCorner = value;
    }

    public void setCtaCorner(int value) {
        ctaCorner = value;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public boolean isAdLoaded() {
        return isAdLoaded;
    }

    public void hideIfAppInstalled(boolean val) {
        hideIfAppInstalled = val;
    }

    public void usePalette(boolean usePalette) {
        this.usePalette = usePalette;
    }

    /**
     * If getNativeCustom returns null, the dialog field keeps whatever an earlier load built, so a
     * later showAd can still show that previous ad.
     */
    public void loadAds() {
        isAdLoaded = false;
        InitCustomAds.acakPosition();
        nativeCustom = InitCustomAds.getNativeCustom();
        if (InitServer.getAdsCounterItem() != null){
            InitServer.getAdsCounterItem().getCounterHouseInter().addRequest();
        }
        if (nativeCustom != null) {
            setUp();
        }
    }

    public void showAd() {
        if (dialog != null) dialog.show();
    }

    /**
     * The cast on the CTA background requires the layout to give the button a GradientDrawable
     * background. Validation runs before anything else touches the views, and it throws to the
     * caller of loadAds.
     */
    private void setUp() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mCompatActivity);
        View view = View.inflate(mCompatActivity, R.layout.house_dialog_layout, null);
        final CardView cardView = view.findViewById(R.id.houseAds_card_view);
        final Button cta = view.findViewById(R.id.houseAds_cta);
        final ImageView icon = view.findViewById(R.id.houseAds_app_icon),
                headerImage = view.findViewById(R.id.houseAds_header_image);
        final TextView title = view.findViewById(R.id.houseAds_title),
                description = view.findViewById(R.id.houseAds_description),
                price = view.findViewById(R.id.houseAds_price);
        final RatingBar ratings = view.findViewById(R.id.houseAds_rating);

        if (!nativeCustom.getImgUrl().trim().isEmpty()) {
            // Unlike the banner, the URL here must start with "http", not just contain it.
            if (!nativeCustom.getImgUrl().trim().startsWith("http"))
                throw new IllegalArgumentException("Icon URL should not be Null or Blank & should start with \"http\"");
        } else
            throw new IllegalArgumentException("Icon URL should not be Null or Blank & should start with \"http\"");

        if (!nativeCustom.getTitle().trim().isEmpty() && !nativeCustom.getDesc().trim().isEmpty()) {

        } else
            throw new IllegalArgumentException("Title & description should not be Null or Blank.");

        cardView.setRadius(cardCorner);
        ((GradientDrawable) cta.getBackground()).setCornerRadius(ctaCorner);

        // Only the icon load decides success. On success the dialog counts as loaded, the listener
        // is told, and the CTA and rating bar are tinted with the accent color or, with
        // usePalette, the icon's dominant color using accent as the fallback. The impression is
        // counted here, when the image loads, not when the dialog is shown.
        Picasso.get()
                .load(nativeCustom.getImgUrl())
                .into(icon, new Callback() {
                    @Override
                    public void onSuccess() {
                        isAdLoaded = true;
                        if (mAdListener != null) {
                            mAdListener.onAdLoaded();
                        }
                        if (icon.getVisibility() == View.GONE) icon.setVisibility(View.VISIBLE);
                        int color = ContextCompat.getColor(mCompatActivity, R.color.colorAccent);
                        if (usePalette) {
                            Palette palette = Palette.from(((BitmapDrawable) icon.getDrawable()).getBitmap()).generate();
                            color = palette.getDominantColor(ContextCompat.getColor(mCompatActivity, R.color.colorAccent));
                        }
                        ((GradientDrawable) cta.getBackground()).setColor(color);
                        // The rating is fixed at 4.0 for every ad, whatever NativeCustom holds.
                        ratings.setRating(4.0f);
                        DrawableCompat.setTint(ratings.getProgressDrawable(), color);
                        if (InitServer.getAdsCounterItem() != null){
                            InitServer.getAdsCounterItem().getCounterHouseInter().addImpression();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // The dialog is still built after a failed icon load, so showAd can
                        // display it with the icon hidden.
                        isAdLoaded = false;
                        if (mAdListener != null) {
                            mAdListener.onAdLoadFailed(e.getMessage());
                        }
                        icon.setVisibility(View.GONE);
                    }
                });

        // The header image is hidden in every case.
        headerImage.setVisibility(View.GONE);

        title.setText(nativeCustom.getTitle());
        description.setText(nativeCustom.getDesc());

        builder.setView(view);

        dialog = builder.create();
        // A transparent window background lets the card's rounded corners show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (mAdListener != null) {
                    mAdListener.onAdShown();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mAdListener != null) {
                    mAdListener.onAdClosed();
                }
            }
        });

        // Dismissing first fires the dismiss listener, so onAdClosed reaches the listener before
        // onApplicationLeft. onApplicationLeft follows a successful URL or market launch; in the
        // fallback path it fires before the web store page is opened.
        cta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (InitServer.getAdsCounterItem() != null){
                    InitServer.getAdsCounterItem().getCounterHouseInter().addKlicked();
                }
                String com = nativeCustom.getCom();
                if (com.trim().startsWith("http")){
                    mCompatActivity.startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(com)));
                    if (mAdListener != null){
                        mAdListener.onApplicationLeft();
                    }
                }else{
                    try {
                        mCompatActivity.startActivity(
                                new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + com)));
                        if (mAdListener != null){
                            mAdListener.onApplicationLeft();
                        }
                    } catch (ActivityNotFoundException anfe) {
                        if (mAdListener != null){
                            mAdListener.onApplicationLeft();
                        }
                        mCompatActivity.startActivity(
                                new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("http://play.google.com/store/apps/details?id=" + com)));

                    }
                }

            }
        });

    }
}
