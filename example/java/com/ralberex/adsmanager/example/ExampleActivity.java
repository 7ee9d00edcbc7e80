/*
 * Builds a screen in code, a button above an empty banner container, and drives the ad library
 * from it. onCreate starts the settings fetch through InitBuild and places the ads at once from
 * whatever settings are stored. It then asks for the forced-update and rate-us checks, passing the
 * stored launch count. placeAds can run more than once, so each run first destroys the previous
 * IklanClass and clears the container. The lifecycle methods forward pause, resume and destroy to
 * the current IklanClass.
 */
package com.ralberex.adsmanager.example;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralberex.adsmanager.R;
import com.ralberex.adsmanager.ads.Constant.Constant_Pref;
import com.ralberex.adsmanager.ads.IklanClass;
import com.ralberex.adsmanager.ads.InitBuild;
import com.ralberex.adsmanager.ads.helper.PrefsAdmob;

/**
 * The example's one screen: it fetches the ad settings, places a banner and an interstitial, and
 * asks for the forced-update and rate-us dialogs.
 */
public class ExampleActivity extends AppCompatActivity {

    /**
     * Package-visible so ExampleRun can read the banner views placed in it.
     */
    RelativeLayout bannerContainer;
    IklanClass iklanClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_AppCompat_Light_DarkActionBar);
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button next = new Button(this);
        next.setText("Next level");
        // The lambda reads the field when the button is clicked, so it uses whichever IklanClass
        // placeAds made last.
        next.setOnClickListener(v -> iklanClass.showInterstitial());
        root.addView(next);
        bannerContainer = new RelativeLayout(this);
        root.addView(bannerContainer);
        setContentView(root);

        InitBuild initBuild = new InitBuild(this);
        // the first fetch ever: place the ads with the settings just stored
        initBuild.setmOnSuksesLoadData(() -> runOnUiThread(this::placeAds));
        initBuild.loadRequestDataServer();
        placeAds();
        initBuild.checkAppAntiBadai(this, null, null);
        initBuild.showRateUsDialog(this, PrefsAdmob.getIntPref(this, Constant_Pref.APP_LAUNCH));
    }

    private void placeAds() {
        if (iklanClass != null) {
            iklanClass.onDestroy();
        }
        bannerContainer.removeAllViews();
        iklanClass = new IklanClass(this);
        iklanClass.setIklanClassListener(() -> System.out.println("[example] interstitial closed"));
        iklanClass.createBannerUnitAds(bannerContainer, 1);
        iklanClass.createInterstitialUnitAds();
    }

    @Override
    protected void onPause() {
        // Relies on onCreate having run placeAds, which leaves iklanClass non-null.
        iklanClass.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        iklanClass.onResume();
    }

    @Override
    protected void onDestroy() {
        iklanClass.onDestroy();
        super.onDestroy();
    }
}
