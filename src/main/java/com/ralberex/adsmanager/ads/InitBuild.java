/*
 * Fetches an app's ad configuration from a remote API and offers two dialogs built on what it
 * saved. The constructor stores an encrypted form of the package name, and loadRequestDataServer
 * sends it along with the package name. A successful reply is handed to savePrefJson before two
 * follow-up requests run, and those need the app ID to be already saved. checkAppAntiBadai and
 * showRateUsDialog read those preferences, plus the launch count kept by InitServer, to decide
 * whether to show a delayed dialog. All state lives in PrefsAdmob preferences, so calls made
 * before the first reply see the values left by an earlier run.
 */
package com.ralberex.adsmanager.ads;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralberex.adsmanager.R;
import com.ralberex.adsmanager.ads.Constant.Constant_Pref;
import com.ralberex.adsmanager.ads.HouseAds.InitCustomAds;
import com.ralberex.adsmanager.ads.helper.JsonUtils;
import com.ralberex.adsmanager.ads.helper.MCrypt;
import com.ralberex.adsmanager.ads.helper.PrefsAdmob;
import com.ralberex.adsmanager.ads.listener.apiRest;
import com.ralberex.adsmanager.ads.server.ServerRequest;

import java.io.UnsupportedEncodingException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InitBuild {

    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * builds this object, and that thread must have one, as the main thread does.
     */
    private final Handler handler = new Handler();
    private final Context instance;
    /**
     * Divisor for the launch count in showRateUsDialog, so the prompt is considered on every sixth
     * launch.
     */
    private int showRateCount = 6;
    private final String paketApk;
    /**
     * Set by setmOnSuksesLoadData, and it must be in place before the first reply arrives or the
     * one-time notice in savePrefJson is lost.
     */
    private onSuksesLoadData mOnSuksesLoadData;

    public void setmOnSuksesLoadData(onSuksesLoadData mOnSuksesLoadData) {
        this.mOnSuksesLoadData = mOnSuksesLoadData;
    }

    public InitBuild(Context instance) {
        this.instance = instance;
        this.paketApk = instance.getPackageName();
        // Runs before any request, so the "1acId" value is ready for the cat_ext parameter.
        savePrefs();
    }

    private void savePrefs() {
        MCrypt crypt = new MCrypt();
        String idAdmob = null;
        try {
            // The MCrypt output is hex-encoded so it can be stored as text and put in a query
            // string.
            idAdmob = MCrypt.bytesToHex(crypt.encrypt(paketApk));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If encryption throws, nothing is written and any value saved by an earlier run stays.
        if (idAdmob != null)
            PrefsAdmob.saveStringPref(instance, "1acId", idAdmob);
    }

    /**
     * First request of the chain, and the two follow-ups are started only from its success path,
     * so callers need only this method.
     */
    public void loadRequestDataServer() {
        // Uses the same fixed Base64 prefix as the other two requests; if UTF-8 decoding failed,
        // url would stay empty and the request name would go out with no prefix.
        byte[] bt = Base64.decode("YXBpL2FwaS5waHA/cmVxPQ==", Base64.DEFAULT);
        String url = "";
        try {
            url = new String(bt, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String uri = url + "DataApp&comApk=" + paketApk;
        // cat_ext is added only when the constructor managed to store "1acId".
        if (PrefsAdmob.getStringPref(instance, "1acId") != null) {
            uri += "&cat_ext=" + PrefsAdmob.getStringPref(instance, "1acId");
        }

        ServerRequest.getClient().create(apiRest.class)
                .getResultAppDataAsJSON(uri).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A null body throws here and is swallowed by the catch below, as is any
                    // parsing error, so a bad reply leaves all preferences as they were.
                    String data = response.body().string();
                    if (JsonUtils.get_isResultOK(data)) {
                        String resData = JsonUtils.get_isResultData(data);
                        savePrefJson(resData);
                        // Both follow-ups run after savePrefJson because each needs the ID_APP
                        // preference and returns at once while it is unset.
                        loadRequestDataAntiBadai();
                        loadRequestDataListAds();
                    }

                } catch (Exception ignored) {
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });

    }

    /**
     * Asks the server for an update target and a flag, saved as COM_APP_UPDATE and APP_UPDATE for
     * checkAppAntiBadai to read.
     */
    private void loadRequestDataAntiBadai() {

        if (PrefsAdmob.getStringPref(instance, Constant_Pref.ID_APP) == null) {
            return;
        }

        byte[] bt = Base64.decode("YXBpL2FwaS5waHA/cmVxPQ==", Base64.DEFAULT);
        String url = "";
        try {
            url = new String(bt, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String uri = url + "DataBadai&id_apk=" + PrefsAdmob.getStringPref(instance, Constant_Pref.ID_APP);
        if (PrefsAdmob.getStringPref(instance, "1acId") != null) {
            uri += "&cat_ext=" + PrefsAdmob.getStringPref(instance, "1acId");
        }


        ServerRequest.getClient().create(apiRest.class)
                .getResultAppDataAsJSON(uri).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String data = response.body().string();
                    if (JsonUtils.get_isResultOK(data)) {
                        String resData = JsonUtils.get_isResultData(data);

                        if (resData != null) {
                            try {
                                JSONObject reader = new JSONObject(resData);
                                // getString throws JSONException when a key is absent, so a
                                // missing "paket_badai" skips both saves through the catch below.
                                String paket_badai = reader.getString("paket_badai");
                                if (paket_badai != null) {
                                    PrefsAdmob.saveStringPref(instance, Constant_Pref.COM_APP_UPDATE, paket_badai);
                                }

                                String badai_aktif = reader.getString("badai_aktif");
                                if (badai_aktif != null) {
                                    // Only the exact text "1" turns the flag on; "0", "true" or
                                    // any other value stores false.
                                    PrefsAdmob.saveBooleanPref(
                                            instance,
                                            Constant_Pref.APP_UPDATE,
                                            badai_aktif.equals("1"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }


                    }

                } catch (Exception ignored) {
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });

    }


    /**
     * Get List Ads model
     */
    private void loadRequestDataListAds() {

        // Without an app ID no list is requested, and the stored list stays as it was.
        if (PrefsAdmob.getStringPref(instance, Constant_Pref.ID_APP) == null) {
            return;
        }

        byte[] bt = Base64.decode("YXBpL2FwaS5waHA/cmVxPQ==", Base64.DEFAULT);
        String url = "";
        try {
            url = new String(bt, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String uri = url + "ListAds2&id_apk=" + PrefsAdmob.getStringPref(instance, Constant_Pref.ID_APP);
        if (PrefsAdmob.getStringPref(instance, "1acId") != null) {
            uri += "&cat_ext=" + PrefsAdmob.getStringPref(instance, "1acId");
        }


        ServerRequest.getClient().create(apiRest.class)
                .getResultAppDataAsJSON(uri).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String data = response.body().string();
                    if (JsonUtils.get_isResultOK(data)) {
                        JsonUtils.get_isResultData(data);
                        // the whole response is stored, not only its data part
                        PrefsAdmob.saveStringPref(instance, Constant_Pref.DATAJSON_LISTADS, data);
                        // Runs after the save, so any read of DATAJSON_LISTADS it makes sees the
                        // new list.
                        InitCustomAds.setModelList(instance);
                    }

                } catch (Exception ignored) {
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });


    }

    /**
     * Hands the data part of the reply to each JsonUtils reader in turn and discards their
     * results, then marks the data as loaded.
     */
    public void savePrefJson(String resData) {
        // Strings of five characters or fewer are ignored, for example "{}" (2) or "null" (4), so
        // such a reply neither fires the listener nor sets the loaded flag.
        if (resData != null && resData.length() > 5) {
            JsonUtils.getData_banner_id(instance, resData);
            JsonUtils.getData_interestial_id(instance, resData);

            JsonUtils.getDataFB_banner_id(instance, resData);
            JsonUtils.getDataFB_interestial_id(instance, resData);
            JsonUtils.getData_Rewarded_list(instance,resData);

            JsonUtils.get_isLocation(instance, resData);
            JsonUtils.get_setLatitude(instance, resData);
            JsonUtils.get_setLongitude(instance, resData);

            JsonUtils.get_isUseFB(instance, resData);
            JsonUtils.get_idApk(instance, resData);
            JsonUtils.get_setDelayAds(instance, resData);
            JsonUtils.get_setTypeIklan(instance, resData);

            // The listener fires only while PREF_DATA_SUCCES is still false, which means the first
            // successful load on this install; later loads update the data silently.
            if (mOnSuksesLoadData != null) {
                if (!PrefsAdmob.getBooleanPref(instance, Constant_Pref.PREF_DATA_SUCCES))
                    mOnSuksesLoadData.onSukses();
            }

            // Set after the check above, not before it, so the first load still sees false.
            PrefsAdmob.saveBooleanPref(instance, Constant_Pref.PREF_DATA_SUCCES, true);
        }
    }

    /**
     * Shows a blocking dialog one second later when the server has turned the APP_UPDATE flag on
     * and given a target; info and icon replace the default text and image when they are non-null.
     */
    public void checkAppAntiBadai(final Activity activity, final String info, final Bitmap icon) {
        if (PrefsAdmob.getBooleanPref(instance, Constant_Pref.APP_UPDATE)
                && PrefsAdmob.getStringPref(instance, Constant_Pref.COM_APP_UPDATE) != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The activity may have finished during the delay, and in that case no dialog
                    // is built.
                    if (activity.isFinishing()) return;

                    LayoutInflater inflater = LayoutInflater.from(activity);
                    AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                    dialog.setTitle(null);
                    View dialogView = inflater.inflate(R.layout.dialog_badai, null, false);

                    Button btnUpdate = dialogView.findViewById(R.id.btnUpdate);
                    final TextView tvContent = dialogView.findViewById(R.id.tvContent);
                    final ImageView icongame = dialogView.findViewById(R.id.icongame);
                    if (info != null)
                        tvContent.setText(info);
                    else
                        tvContent.setText("This Game Cannot Be Played" +
                                "\n\rplease update to the New version");

                    if (icon != null) {
                        icongame.setImageBitmap(icon);
                    }

                    // The dialog cannot be cancelled and has no dismiss path, so the only way out
                    // is the button.
                    dialog.setCancelable(false);
                    dialog.setView(dialogView);
                    AlertDialog ad = dialog.create();
                    ad.show();

                    btnUpdate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String mgamePaket = PrefsAdmob.getStringPref(instance, Constant_Pref.COM_APP_UPDATE);
                            if (mgamePaket.trim().startsWith("http")) {
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mgamePaket)));
                            } else {
                                try {
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mgamePaket)));
                                } catch (ActivityNotFoundException anfe) {
                                    // If no app handles the market scheme, the same ID is opened
                                    // as a Play Store web address.
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + mgamePaket)));
                                }
                            }

                            // Ends the whole process right after starting the viewer, so the app
                            // is not resumed from this dialog.
                            System.exit(0);
                        }
                    });


                }
            }, 1000);
        }
    }

    /**
     * Shows a rating prompt ten seconds later on launches whose count is a multiple of
     * showRateCount, until the user has given four or more stars.
     */
    public void showRateUsDialog(final Activity activity, final int APP_LAUNCH) {

        //check application launch count
        int rate = PrefsAdmob.getIntPref(activity.getApplicationContext(), Constant_Pref.APP_LAUNCH);
        // For example, counts 6 and 12 give 0 and continue, while 7 gives 1 and returns; a stored
        // count of 0 would also continue.
        int modus = rate % showRateCount;
        if (modus > 0) {
            return;
        }

        // IS_FIVE_START is set only by a rating of four or more, and after that no prompt is shown
        // again.
        if (!PrefsAdmob.getBooleanPref(activity.getApplicationContext(), Constant_Pref.IS_FIVE_START)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (activity.isFinishing()) return;

                    LayoutInflater inflater = LayoutInflater.from(activity);
                    AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                    dialog.setTitle(null);
                    View dialogView = inflater.inflate(R.layout.dialog_rate, null, false);

                    RatingBar ratingBar = dialogView.findViewById(R.id.ratingBar);
                    TextView tvTitle = dialogView.findViewById(R.id.tvTitle);
                    ratingBar.setRating(0);

                    dialog.setCancelable(false);
                    dialog.setView(dialogView);
                    final AlertDialog alertDialog = dialog.create();

                    alertDialog.show();

                    ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                        @Override
                        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                            // Ratings of 4, 4.5 or 5 open the store page for this app's own
                            // package; lower ratings only show a thank-you message.
                            if (rating >= 4) {
                                if (paketApk.trim().startsWith("http")) {
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(paketApk)));
                                } else {
                                    try {
                                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + paketApk)));
                                    } catch (ActivityNotFoundException anfe) {
                                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + paketApk)));
                                    }
                                }
                                PrefsAdmob.saveBooleanPref(activity.getApplicationContext(), Constant_Pref.IS_FIVE_START, true);
                            } else {
                                Toast.makeText(activity.getApplicationContext(), "Thanks for your rating", Toast.LENGTH_LONG).show();
                            }

                            // Dismissed for every rating, so a single touch closes the
                            // non-cancelable dialog.
                            alertDialog.dismiss();
                        }
                    });

                }
            }, 10000);

        }

    }

    /**
     * Implemented by the host to learn when ad data first becomes available; it is invoked from a
     * Retrofit callback, which on Android runs on the main thread.
     */
    public interface onSuksesLoadData {
        void onSukses();
    }


}
