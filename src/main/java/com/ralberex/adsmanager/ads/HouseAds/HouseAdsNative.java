package com.ralberex.adsmanager.ads.HouseAds;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralberex.adsmanager.R;
import com.ralberex.adsmanager.ads.InitServer;
import com.ralberex.adsmanager.ads.model.NativeCustom;
import com.squareup.picasso.Picasso;

/**
 * Fills a caller-supplied ViewGroup with the larger house ad layout: header image, icon, title,
 * description and button.
 */
public class HouseAdsNative {

    private final Context mContext;
    private View nativeAdView;
    private NativeCustom nativeCustom;

    /**
     * The house ads have one native layout; IklanClass passes 1 as its type.
     */
    public HouseAdsNative(Context context, int type) {
        this.mContext = context;
    }

    public void setNativeAdView(View view) {
        this.nativeAdView = view;
    }

    /**
     * A request is counted even when no ad is available; nothing is inflated then.
     */
    public void loadAds() {
        InitCustomAds.acakPosition();
        nativeCustom = InitCustomAds.getNativeCustom();
        if (InitServer.getAdsCounterItem() != null) {
            InitServer.getAdsCounterItem().getCounterHouseNative().addRequest();
        }
        if (nativeCustom != null) {
            setUp();
        }
    }

    private void setUp() {
        // in place of the copy that an earlier loadAds attached
        ((ViewGroup) nativeAdView).removeView(nativeAdView.findViewById(R.id.houseAds_native));
        View view = View.inflate(mContext, R.layout.house_native, (ViewGroup) nativeAdView);
        final TextView title = view.findViewById(R.id.houseAds_title),
                description = view.findViewById(R.id.houseAds_description);
        final ImageView icon = view.findViewById(R.id.houseAds_app_icon),
                headerImage = view.findViewById(R.id.houseAds_header_image);
        title.setText(nativeCustom.getTitle());
        description.setText(nativeCustom.getDesc());
        Picasso.get().load(nativeCustom.getImgUrl()).into(icon);
        Picasso.get().load(nativeCustom.getImgUrl()).into(headerImage);
        if (InitServer.getAdsCounterItem() != null) {
            InitServer.getAdsCounterItem().getCounterHouseNative().addImpression();
        }

        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (InitServer.getAdsCounterItem() != null) {
                    InitServer.getAdsCounterItem().getCounterHouseNative().addKlicked();
                }
                InitCustomAds.openTarget(mContext, nativeCustom.getCom());
            }
        };
        view.findViewById(R.id.houseAds_cta).setOnClickListener(click);
        icon.setOnClickListener(click);
    }
}
