/*
 * Splash screen that downloads the app config, may show a cross-promotion panel and one
 * interstitial, then opens MainFirstActivity with the config JSON. onCreate checks connectivity
 * and starts ConfigLoadTask, or shows a retry button while offline. The task parses the config
 * from the fetched page, sets up the cross-app panel when a package is configured, and calls
 * onConfigReady, which loads the page-0 interstitial order or leaves at once. The first
 * interstitial to load schedules showFirstLoadedAd after 2500 ms; closing it, or every ad failing,
 * opens the main screen unless a cross-app package is set, in which case the panel's close button
 * does that.
 */
package com.syroza.mcpe.game.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.ads.callbacks.AdEventCallback;
import app.ads.callbacks.ConfigListener;
import app.ads.providers.AdMobProvider;
import app.ads.providers.AdProvider;
import app.ads.providers.AdProviderType;
import app.ads.providers.AppnextProvider;
import app.ads.providers.FacebookProvider;
import app.ads.providers.StartAppProvider;
import app.map.util.ImageUrlDecoder;
import app.map.util.NetworkUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.syroza.mcpe.game.R;
import com.syroza.mcpe.game.entity.AdsEntity;
import com.syroza.mcpe.game.entity.AdsState;
import com.syroza.mcpe.game.entity.AppConfig;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

public class SplashScreenActivity extends AppCompatActivity implements AdEventCallback, ConfigListener {

    /**
     * Config text saved by ConfigLoadTask and passed to the main screen; stays empty when the
     * download fails.
     */
    private String configJson = "";
    /**
     * Latest provider per network; loadAd replaces the field for each ad of that network, and
     * showFirstLoadedAd shows through it.
     */
    private AdProvider admobAdapter;
    private AdProvider facebookAdapter;
    private AdProvider startAppAdapter;
    private AdProvider appnextAdapter;
    /**
     * Interstitials in page-0 order; may hold null for order numbers missing from the config.
     */
    private List<AdsEntity> adList;
    private Map<Integer, AdsEntity> adsByNumber;
    /**
     * Written by ConfigLoadTask on its background thread; null when the download or parsing
     * failed.
     */
    private AppConfig config;
    /**
     * Set only in onPostExecute, right after the cross-app panel is made visible.
     */
    private boolean crossPanelShown = false;

    private void loadAdList(int page) {
        adsByNumber = new HashMap<>();
        adList = new ArrayList<>();
        try {
            for (AdsEntity item : config.getInterstitialAds()) {
                // Ads are indexed by number so each order row can list them by number; e.g. order
                // {{3,1},{2}} with page 0 loads ad 3, then ad 1. Any exception leaves the lists
                // empty or partly filled and is logged.
                adsByNumber.put(item.getNumber(), item);
            }
            // fall back to the first order when the page is out of range
            if (page >= config.getInterstitialOrder().length) {
                page = 0;
            }

            int[] nrs = config.getInterstitialOrder()[page];
            for (int in : nrs) {
                adList.add(adsByNumber.get(in));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the ad back at its own index; the ad must be in adList, or indexOf gives -1 and set
     * throws IndexOutOfBoundsException.
     */
    private void replaceAd(AdsEntity ad){
        int index = adList.indexOf(ad);
        adList.set(index, ad);
    }

    /**
     * finish removes the splash, so going back from the main screen does not return to it.
     */
    private void openMainActivity() {
        Intent mainIntent = new Intent(getApplicationContext(), MainFirstActivity.class);
        mainIntent.putExtra("APP_C_KEY", configJson);
        startActivity(mainIntent);

        finish();
    }

    /**
     * Called when the remote config task has finished.
     */
    @Override
    public void onConfigReady() {
        try {
            // When config is null after a failed download, loadAdList logs the exception and
            // leaves adList empty, which takes the no-ads branch.
            loadAdList(0);

            if (adList.size() > 0){
                for (AdsEntity ad : adList) {
                    loadAd(ad);
                }
            }else{
                // crossPanelShown is true only when the cross-app panel is visible. With no ads, the
                // splash then waits for that panel's close button; otherwise it goes straight to
                // the main screen.
                if (!crossPanelShown)
                    openMainActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only interstitials are loaded here, so the banner callbacks do nothing.
     */
    @Override
    public void onBannerNotReady(AdsEntity ad) {

    }

    @Override
    public void onBannerFailed(AdsEntity ad) {

    }

    /**
     * Leaves for the main screen only when no cross-app package is configured; otherwise the
     * panel's close button opens it.
     */
    @Override
    public void onInterstitialClosed(AdsEntity ad) {
        ad.setState(AdsState.CLOSED);
        replaceAd(ad);

        if (!(config.getCrossAppPackage().length() > 0)) {
            openMainActivity();
        }
    }

    @Override
    public void onBannerClicked(AdsEntity ad) {

    }

    @Override
    public void onInterstitialClicked(AdsEntity ad) {
        ad.setState(AdsState.OPENED);
        replaceAd(ad);
    }

    @Override
    public void onInterstitialNotReady(AdsEntity ad) {
        ad.setState(AdsState.INIT);
        replaceAd(ad);
    }

    @Override
    public void onInterstitialFailed(AdsEntity ad) {
        ad.setState(AdsState.FAILED);
        replaceAd(ad);

        // With several ads in the order, one failure does not leave the splash; once every ad of
        // the order failed, the splash moves on here. An order number with no ad never loads.
        boolean allFailed = true;
        for (AdsEntity item : adList) {
            allFailed &= item == null || item.getState().equals(AdsState.FAILED);
        }
        if (allFailed) {
            if (!(config.getCrossAppPackage().length() > 0)){
                openMainActivity();
            }
        }
    }

    @Override
    public void onBannerClosed(AdsEntity ad) {

    }

    @Override
    public void onInterstitialShown(AdsEntity ad) {
        ad.setState(AdsState.SHOWED);
        replaceAd(ad);
    }

    /**
     * Only the first interstitial to load starts the 2500 ms delay, since delayPending is cleared
     * here; later loads only update their state. Ads that load during the delay can still be
     * chosen, because showFirstLoadedAd goes by list order, not load order.
     */
    @Override
    public void onInterstitialLoaded(AdsEntity ad) {
        ad.setState(AdsState.LOADED);
        replaceAd(ad);

        if (delayPending) {
            delayPending = false;
            new SplashDelayTask().execute(2500);
        }
    }

    @Override
    public void onBannerLoaded(AdsEntity ad) {

    }

    @Override
    public void onBannerShown(AdsEntity ad) {

    }

    /**
     * Unknown provider names become DUMMY, so that ad is not loaded and sends no callbacks. Each
     * known network gets a new provider with this activity as its interstitial callback.
     */
    protected void loadAd(AdsEntity ad) {

        AdProviderType providerType;
        try {
            providerType = AdProviderType.valueOf(ad.getProvider());
        } catch (IllegalArgumentException e) {
            providerType = AdProviderType.DUMMY;
        }
        switch (providerType) {
            case ADMOB:
                admobAdapter = new AdMobProvider();
                admobAdapter.interstitialCallback = this;
                admobAdapter.loadInterstitial(this, ad);
                break;
            case STARTAPP:
                startAppAdapter = new StartAppProvider();
                startAppAdapter.interstitialCallback = this;
                startAppAdapter.loadInterstitial(this, ad);
                break;
            case FACEBOOK:
                facebookAdapter = new FacebookProvider();
                facebookAdapter.interstitialCallback = this;
                facebookAdapter.loadInterstitial(this, ad);
                break;
            case APPNEXT:
                appnextAdapter = new AppnextProvider();
                appnextAdapter.interstitialCallback = this;
                appnextAdapter.loadInterstitial(this, ad);
                break;
            default:
                break;
        }
    }

    /**
     * True until the first interstitial reports LOADED.
     */
    private boolean delayPending = true;

    /**
     * requestWindowFeature is called before setContentView, where the window feature must be
     * requested.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cross);

        try {

            // The config URL comes from decoding the houseAds string with the key string.
            final String url = new ImageUrlDecoder(getString(R.string.key)).decode(getString(R.string.houseAds));

            // Offline or restricted: show the dialog and a retry button that starts the config
            // load once the connection works, and otherwise shows the dialog again.
            if (!NetworkUtils.isNetworkAvailable(this) || NetworkUtils.isConnectionRestricted()) {
                showInternetDialog();
                final Button buttonRetry = findViewById(R.id.buttonRetry);
                buttonRetry.setVisibility(View.VISIBLE);
                buttonRetry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NetworkUtils.isNetworkAvailable(SplashScreenActivity.this) && !NetworkUtils.isConnectionRestricted()){
                            // The button is hidden once the check passes, so a later tap cannot
                            // start a second task.
                            buttonRetry.setVisibility(View.INVISIBLE);
                            ConfigLoadTask task = new ConfigLoadTask();
                            task.listener = SplashScreenActivity.this;
                            task.execute(url);
                        }else{
                            showInternetDialog();
                        }
                    }
                });
            }else{
                ConfigLoadTask task = new ConfigLoadTask();
                task.listener = SplashScreenActivity.this;
                task.execute(url);
            }

        } catch (Exception e) {
            // Any setup error skips the config download and opens the main screen with the empty
            // configJson.
            openMainActivity();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void showInternetDialog() {

        AlertDialog.Builder a_builder = new AlertDialog.Builder(this);
        a_builder.setTitle(getString(R.string.dialog_internet_mandatory_title));
        a_builder.setMessage(getString(R.string.noInternetConnection))
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        //create alert dialog
        AlertDialog alertDialog = a_builder.create();

        //show alert dialog
        alertDialog.show();
    }

    /**
     * Shows at most one interstitial, the first LOADED entry in list order; the break after the
     * switch ends the loop even when the provider matches no case. Nothing happens when no entry
     * is loaded.
     */
    protected void showFirstLoadedAd() {
        for (AdsEntity ad : adList) {
            if (ad.getState().equals(AdsState.LOADED)) {
                switch (AdProviderType.valueOf(ad.getProvider())) {
                    case ADMOB:
                        admobAdapter.showInterstitial(ad);
                        break;
                    case STARTAPP:
                        startAppAdapter.showInterstitial(ad);
                        break;
                    case FACEBOOK:
                        facebookAdapter.showInterstitial(ad);
                        break;
                    case APPNEXT:
                        appnextAdapter.showInterstitial(ad);
                        break;
                    default:
                        break;
                }

                break;
            }
        }
    }

    /**
     * Same delay pattern as the banner task in BaseAdActivity: a plain thread sleeps the given
     * milliseconds, then runs showFirstLoadedAd on the UI thread.
     */
    class SplashDelayTask extends AsyncTask<Integer, String, String> {

        @Override
        protected String doInBackground(final Integer... params) {

            final int miliseconds = params[0];
            Thread newThread = new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        Thread.sleep(miliseconds);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    SplashScreenActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showFirstLoadedAd();
                        }
                    });

                }


            });
            newThread.start();
            return null;


        }

    }

    /**
     * Downloads the page at params[0] in the background, stores the config text and the parsed
     * config in the activity fields, and returns the config, or null on any error.
     */
    class ConfigLoadTask extends AsyncTask<String, String, AppConfig> {
        private ConfigListener listener;

        @Override
        protected AppConfig doInBackground(String... params) {

            try {

                Connection connection = Jsoup.connect(params[0]);
                connection.ignoreContentType(true);
                // Jsoup uses 10000 ms as its connect and read timeout; ignoreContentType lets it
                // accept a non-HTML response.
                connection.timeout(10000);

                // the config JSON follows the "#SKYRIM#" marker in the page
                String app = connection.get().text().split("#SKYRIM#")[1];
                Type type = new TypeToken<AppConfig>() {
                }.getType();
                Gson gson = new Gson();
                configJson = app;
                config = gson.fromJson(app, type);
                return config;

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(final AppConfig config) {
            super.onPostExecute(config);
            if(config != null) {
                if (config.getCrossAppPackage().length() > 0) {
                    final RelativeLayout layoutCross = findViewById(R.id.layoutCrossApp);
                    Button store = findViewById(R.id.buttonOpenCross);
                    Button close = findViewById(R.id.buttonCloseCross);
                    ImageView image = findViewById(R.id.imageViewImageCross);

                    // Reads the activity's config field, which doInBackground set to the same
                    // object as this parameter.
                    Picasso.with(getApplicationContext()).load(SplashScreenActivity.this.config.getCrossAppImageUrl()).into(image);

                    store.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Opens the configured package in the store app, falling back to
                                // the store web page if starting that intent throws.
                                Uri uri = Uri.parse("market://details?id=" + SplashScreenActivity.this.config.getCrossAppPackage());
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(goToMarket);
                            } catch (Exception e) {
                                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + SplashScreenActivity.this.config.getCrossAppPackage());
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(goToMarket);
                            }
                        }
                    });

                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openMainActivity();
                        }
                    });

                    layoutCross.setVisibility(View.VISIBLE);
                    // Marks the panel as visible, so onConfigReady does not leave when there are
                    // no ads and the close button decides instead.
                    crossPanelShown = true;
                }
            }

            listener.onConfigReady();
        }
    }
}
