/*
 * Base activity for screens that show banner and interstitial ads from a JSON config passed in the
 * launching intent, with a navigation drawer and a rating prompt. initScreen parses the APP_C_KEY
 * extra into config, builds ordered banner and interstitial lists for a page, and starts a load
 * for each entry through the matching network provider. Providers report back through the
 * AdEventCallback methods, which record each ad's state in the lists; a SHOWED state starts a
 * fresh load of that ad. showInterstitialAd and the delayed showBannerAd pick the first LOADED
 * entry in list order. Drawer items open other screens, share the app or show the rating prompt.
 */
package com.syroza.mcpe.game.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.ads.callbacks.AdEventCallback;
import app.ads.providers.AdMobProvider;
import app.ads.providers.AdProvider;
import app.ads.providers.AdProviderType;
import app.ads.providers.AppnextProvider;
import app.ads.providers.FacebookProvider;
import app.ads.providers.StartAppProvider;

import com.androidsx.rateme.OnRatingListener;
import com.androidsx.rateme.RateMeDialog;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syroza.mcpe.game.R;
import com.syroza.mcpe.game.entity.AdsEntity;
import com.syroza.mcpe.game.entity.AdsState;
import com.syroza.mcpe.game.entity.AppConfig;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses call initScreen from their onCreate, because initScreen itself calls super.onCreate
 * and sets the layout. The shared AdEventCallback is split by callback: the onBanner handlers
 * update banners, and the onInterstitial handlers update interstitials.
 */
public abstract class BaseAdActivity extends AppCompatActivity implements
        AdEventCallback,
        NavigationView.OnNavigationItemSelectedListener {

    /**
     * One interstitial provider field per network; loadInterstitialAd replaces the field's
     * instance for every ad of that network, so showInterstitialAd shows through whichever
     * instance was created last.
     */
    protected AdProvider admobInterstitial;
    protected AdProvider facebookInterstitial;
    protected AdProvider startAppInterstitial;
    protected AdProvider appnextInterstitial;
    /**
     * Interstitials in the order chosen for the page; an order number with no matching ad in the
     * config adds null here.
     */
    private List<AdsEntity> interstitialAds;
    /**
     * Maps each ad's configured number to the ad; rebuilt on every loadInterstitialList call.
     */
    private Map<Integer, AdsEntity> interstitialAdsByNumber;
    /**
     * Parsed from the APP_C_KEY extra in initScreen, or an empty AppConfig when reading or parsing
     * fails.
     */
    protected AppConfig config;
    /**
     * View with id ad that showBannerAd adds banner views into; null if the layout has no such
     * view.
     */
    protected RelativeLayout adContainer;
    /**
     * Raw config JSON, passed on unchanged as the APP_C_KEY extra to screens opened from the
     * drawer.
     */
    protected String configJson = "";
    /**
     * Preference key; a missing or true value means the rating prompt may still be shown.
     */
    private String rateKey = "app_rate";
    /**
     * Banner providers, one field per network, replaced by loadBannerAd in the same way as the
     * interstitial fields.
     */
    protected AdProvider admobBanner;
    protected AdProvider facebookBanner;
    protected AdProvider startAppBanner;
    protected AdProvider appnextBanner;
    protected String pendingKey;
    /**
     * Banners in page order, built by loadBannerList; may contain null for numbers that match no
     * ad.
     */
    private List<AdsEntity> bannerAds;
    private Map<Integer, AdsEntity> bannerAdsByNumber;

    /**
     * Writes the ad back at its own index, then starts a new load once a banner reports SHOWED, so
     * the next banner is prepared. The ad must be found in bannerAds: an index of -1 makes set
     * throw IndexOutOfBoundsException.
     */
    private void updateBannerAd(AdsEntity ad){
        int index = bannerAds.indexOf(ad);
        bannerAds.set(index, ad);
        if (ad.getState().equals(AdsState.SHOWED)){
            loadBannerAd(ad);
        }
    }

    /**
     * Interstitial counterpart of updateBannerAd: stores the new state and reloads the ad after it
     * reports SHOWED.
     */
    private void updateInterstitialAd(AdsEntity ad){
        int index = interstitialAds.indexOf(ad);
        interstitialAds.set(index, ad);
        if (ad.getState().equals(AdsState.SHOWED)){
            loadInterstitialAd(ad);
        }
    }


    /**
     * A closed interstitial is only marked CLOSED; only SHOWED triggers a reload in
     * updateInterstitialAd.
     */
    @Override
    public void onInterstitialClosed(AdsEntity ad) {
        ad.setState(AdsState.CLOSED);
        updateInterstitialAd(ad);
    }

    /**
     * INIT marks the banner as not ready, so showBannerAd skips it until a later LOADED.
     */
    @Override
    public void onBannerNotReady(AdsEntity ad) {
        ad.setState(AdsState.INIT);
        updateBannerAd(ad);
    }

    @Override
    public void onBannerClicked(AdsEntity ad) {
        ad.setState(AdsState.OPENED);
        updateBannerAd(ad);
    }

    @Override
    public void onBannerClosed(AdsEntity ad) {
        ad.setState(AdsState.CLOSED);
        updateBannerAd(ad);
    }

    /**
     * LOADED makes the banner a candidate for the next showBannerAd call.
     */
    @Override
    public void onBannerLoaded(AdsEntity ad) {
        ad.setState(AdsState.LOADED);
        updateBannerAd(ad);
    }

    /**
     * SHOWED causes updateBannerAd to request another banner for the same entry.
     */
    @Override
    public void onBannerShown(AdsEntity ad) {
        ad.setState(AdsState.SHOWED);
        updateBannerAd(ad);
    }

    @Override
    public void onInterstitialClicked(AdsEntity ad) {
        ad.setState(AdsState.OPENED);
        updateInterstitialAd(ad);
    }

    /**
     * A FAILED banner is not retried here; it stays out of showBannerAd's choice.
     */
    @Override
    public void onBannerFailed(AdsEntity ad) {
        ad.setState(AdsState.FAILED);
        updateBannerAd(ad);

    }

    @Override
    public void onInterstitialNotReady(AdsEntity ad) {
        ad.setState(AdsState.INIT);
        updateInterstitialAd(ad);

    }

    @Override
    public void onInterstitialFailed(AdsEntity ad) {
        ad.setState(AdsState.FAILED);
        updateInterstitialAd(ad);
    }

    @Override
    public void onInterstitialShown(AdsEntity ad) {
        ad.setState(AdsState.SHOWED);
        updateInterstitialAd(ad);
    }

    /**
     * Parses the ad's provider string as an exact AdProviderType name; an unknown name becomes
     * DUMMY, nothing loads and no callback arrives for that ad. Each known network gets a new
     * provider whose banner callback is this activity, and the result comes back later through the
     * onBanner methods.
     */
    protected void loadBannerAd(AdsEntity ad) {
        AdProviderType providerType;
        try {
            providerType = AdProviderType.valueOf(ad.getProvider());
        } catch (IllegalArgumentException e) {
            providerType = AdProviderType.DUMMY;
        }
        switch (providerType) {
            case ADMOB:
                admobBanner = new AdMobProvider();
                admobBanner.bannerCallback = this;
                admobBanner.loadBanner(this, ad);
                break;
            case STARTAPP:
                startAppBanner = new StartAppProvider();
                startAppBanner.bannerCallback = this;
                startAppBanner.loadBanner(this, ad);
                break;
            case FACEBOOK:
                facebookBanner = new FacebookProvider();
                facebookBanner.bannerCallback = this;
                facebookBanner.loadBanner(this, ad);
                break;
            case APPNEXT:
                appnextBanner = new AppnextProvider();
                appnextBanner.bannerCallback = this;
                appnextBanner.loadBanner(this, ad);
                break;
            default:
                break;
        }
    }

    /**
     * Same dispatch as loadBannerAd, but sets the interstitial callback and starts an interstitial
     * load, whose outcome arrives through the onInterstitial methods.
     */
    protected void loadInterstitialAd(AdsEntity ad) {

        AdProviderType providerType;
        try {
            providerType = AdProviderType.valueOf(ad.getProvider());
        } catch (IllegalArgumentException e) {
            providerType = AdProviderType.DUMMY;
        }
        switch (providerType) {
            case ADMOB:
                admobInterstitial = new AdMobProvider();
                admobInterstitial.interstitialCallback = this;
                admobInterstitial.loadInterstitial(this, ad);
                break;
            case STARTAPP:
                startAppInterstitial = new StartAppProvider();
                startAppInterstitial.interstitialCallback = this;
                startAppInterstitial.loadInterstitial(this, ad);
                break;
            case FACEBOOK:
                facebookInterstitial = new FacebookProvider();
                facebookInterstitial.interstitialCallback = this;
                facebookInterstitial.loadInterstitial(this, ad);
                break;
            case APPNEXT:
                appnextInterstitial = new AppnextProvider();
                appnextInterstitial.interstitialCallback = this;
                appnextInterstitial.loadInterstitial(this, ad);
                break;
            default:
                break;
        }
    }


    /**
     * Closes an open drawer instead of leaving the screen. In a layout without drawer_layout the
     * lookup yields null, the exception lands in the catch, and normal back handling runs.
     */
    @Override
    public void onBackPressed() {
        try{
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                super.onBackPressed();
            }
        }catch (Exception e){
            super.onBackPressed();
        }

    }

    /**
     * Delays the first banner: doInBackground starts a plain thread and returns at once; that
     * thread sleeps the given milliseconds, then runs showBannerAd on the UI thread, where views
     * may be touched.
     */
    class BannerDelayTask extends AsyncTask<Integer, String, String> {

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
                    BaseAdActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showBannerAd();
                        }
                    });

                }


            });
            newThread.start();
            return null;


        }

    }

    protected void scheduleBannerDisplay() {
        // After 3500 ms showBannerAd runs once; a banner that reports LOADED only after that is
        // not added by this call.
        new BannerDelayTask().execute(3500);
    }

    /**
     * Shows the first LOADED interstitial in list order through its network's provider field and
     * returns it, or returns null when none is loaded. A LOADED entry whose provider maps to a
     * name outside the four networks hits the default and returns null without looking at later
     * entries.
     */
    protected AdsEntity showInterstitialAd() {
        for (AdsEntity ad : interstitialAds) {
            if (ad.getState().equals(AdsState.LOADED)) {
                switch (AdProviderType.valueOf(ad.getProvider())) {
                    case ADMOB:
                        admobInterstitial.showInterstitial(ad);
                        return ad;
                    case STARTAPP:
                        startAppInterstitial.showInterstitial(ad);
                        return ad;
                    case FACEBOOK:
                        facebookInterstitial.showInterstitial(ad);
                        return ad;
                    case APPNEXT:
                        appnextInterstitial.showInterstitial(ad);
                        return ad;
                    default:
                        return null;
                }
            }
        }
        return null;
    }


    /**
     * Asks for a rating unless app_rate is false in the preferences file named after the app. On
     * API 23 and higher RateMeDialog is used; older devices get a plain AlertDialog instead.
     */
    protected void showRateDialog() {
        SharedPreferences sp = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sp.edit();


        // Defaults to true, so the prompt appears until the user reaches the store through it.
        boolean rate = sp.getBoolean(rateKey, true);
        if (rate) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                try {
                    RateMeDialog.Builder builder = new RateMeDialog.Builder(getPackageName(), getString(R.string.app_name));
                    builder.enableFeedbackByEmail(getString(R.string.email));
                    builder.setHeaderBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
                    builder.setHeaderTextColor(ContextCompat.getColor(this, R.color.colorWhite));
                    builder.setBodyTextColor(ContextCompat.getColor(this, R.color.colorBlack));
                    builder.setRateButtonBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
                    builder.setRateButtonPressedBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
                    builder.setShowShareButton(true);
                    builder.showAppIcon(R.drawable.ic_launcher);
                    builder.setOnRatingListener(new OnRatingListener() {
                        @Override
                        public void onRating(OnRatingListener.RatingAction status, float rating) {
                            // stop asking once the user went to the store with a high rating
                            if (status.equals(OnRatingListener.RatingAction.HIGH_RATING_WENT_TO_GOOGLE_PLAY)) {
                                editor.putBoolean(rateKey, false);
                                editor.apply();
                            }
                        }

                        @Override
                        public int describeContents() {
                            return 0;
                        }

                        @Override
                        public void writeToParcel(Parcel dest, int flags) {

                        }
                    });

                    // Any error while building or showing the dialog is logged, and no prompt
                    // appears.
                    builder.build().show(getFragmentManager(), "plain-dialog");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // Not cancelable, so a button must be chosen; the negative button only closes the
                // dialog and leaves the flag true, so the prompt can appear again.
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.voteAppTitle))
                        .setCancelable(false)
                        .setNegativeButton(getString(R.string.voteAppDontShow),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        dialog.cancel();
                                    }
                                })
                        .setPositiveButton(getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        // commit writes the flag synchronously, before the store
                                        // opens.
                                        editor.putBoolean(rateKey, false);
                                        editor.commit();
                                        // The market URI opens the store app; if starting it
                                        // throws, for example when no app handles that scheme, the
                                        // store web page opens instead.
                                        try {
                                            Uri uri = Uri
                                                    .parse("market://details?id="
                                                            + getPackageName());
                                            Intent goToMarket = new Intent(
                                                    Intent.ACTION_VIEW, uri);
                                            startActivity(goToMarket);
                                        } catch (Exception e) {
                                            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                            startActivity(goToMarket);
                                        }
                                    }
                                }).create().show();
            }

        }
    }

    /**
     * True as soon as any entry is LOADED; lets a subclass check before calling
     * showInterstitialAd.
     */
    protected boolean hasInterstitialLoaded() {
        for (AdsEntity ad : interstitialAds) {
            if (ad.getState().equals(AdsState.LOADED)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same number-and-order scheme as the interstitials, e.g. banner order {{2}} loads ad 2.
     * Out-of-range pages use row 0, and exceptions are logged with whatever has been added so far.
     */
    private void loadBannerList(int page) {
        // Both collections are recreated, so states recorded by an earlier call are dropped.
        bannerAdsByNumber = new HashMap<>();
        bannerAds = new ArrayList<>();
        try {
            // If two ads share a number, the later one replaces the earlier in the map.
            for (AdsEntity item : config.getBannerAds()) {
                bannerAdsByNumber.put(item.getNumber(), item);
            }
            // fall back to the first order when the page is out of range
            if (page >= config.getBannerOrder().length) {
                page = 0;
            }

            int[] nrs = config.getBannerOrder()[page];
            for (int in : nrs) {
                bannerAds.add(bannerAdsByNumber.get(in));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds interstitialAds from the page's order row; e.g. with two order rows, page 5 falls
     * back to row 0. An exception is logged and leaves the list empty or partly filled.
     */
    private void loadInterstitialList(int page) {
        interstitialAdsByNumber = new HashMap<>();
        interstitialAds = new ArrayList<>();
        try {
            for (AdsEntity item : config.getInterstitialAds()) {
                interstitialAdsByNumber.put(item.getNumber(), item);
            }
            // fall back to the first order when the page is out of range
            if (page >= config.getInterstitialOrder().length) {
                page = 0;
            }

            int[] nrs = config.getInterstitialOrder()[page];
            for (int in : nrs) {
                interstitialAds.add(interstitialAdsByNumber.get(in));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The steps run in a fixed order: the layout is set before views are looked up, config is
     * parsed before the lists are built, and interstitial loads start before banner loads. Each
     * step has its own try, so a layout without a drawer, a missing extra or a bad config does not
     * stop the later steps.
     */
    protected void initScreen(Bundle savedInstanceState, int layoutId, int page) {

        super.onCreate(savedInstanceState);
        setContentView(layoutId);

        adContainer = findViewById(R.id.ad);


        // Drawer setup; if the layout lacks the toolbar, drawer or navigation view, the exception
        // is swallowed and the screen runs without a drawer.
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.addDrawerListener(toggle);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            toggle.syncState();
            NavigationView navigationView = findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);
        }catch (Exception e){

        }


        try{
            Gson gson = new Gson();
            Type type = new TypeToken<AppConfig>() {
            }.getType();
            // getExtras is null when the intent has no extras; the resulting exception lands in
            // the catch and gives a default config.
            configJson = getIntent().getExtras().getString("APP_C_KEY");
            config = gson.fromJson(configJson, type);
        }catch (Exception e){
            config = new AppConfig();
        }



        try {

            // Each loadInterstitialAd call only starts a request; states change later through the
            // callbacks.
            loadInterstitialList(page);
            for (AdsEntity ad : interstitialAds) {
                loadInterstitialAd(ad);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            loadBannerList(page);
            for (AdsEntity ad : bannerAds) {
                loadBannerAd(ad);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Adds the view of the first LOADED banner to adContainer and returns that ad, or returns null
     * if none is loaded; each call adds at most one view and removes none.
     */
    protected AdsEntity showBannerAd() {
        for (AdsEntity ad : bannerAds) {
            if (ad.getState().equals(AdsState.LOADED)) {
                switch (AdProviderType.valueOf(ad.getProvider())) {
                    case ADMOB:
                        adContainer.addView(admobBanner.getBannerView(ad));
                        return ad;
                    case STARTAPP:
                        adContainer.addView(startAppBanner.getBannerView(ad));
                        return ad;
                    case FACEBOOK:
                        adContainer.addView(facebookBanner.getBannerView(ad));
                        return ad;
                    case APPNEXT:
                        adContainer.addView(appnextBanner.getBannerView(ad));
                        return ad;
                    default:
                        return null;
                }
            }
        }
        return null;
    }

    @Override
    public void onInterstitialLoaded(AdsEntity ad) {
        ad.setState(AdsState.LOADED);
        updateInterstitialAd(ad);
    }

    /**
     * Handles every item by starting a screen, a share chooser or the rating prompt, then closes
     * the drawer and returns true.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_gallery_channels) {
            Intent mainIntent = new Intent(getApplicationContext(), MainFirstActivity.class);
            // APP_C_KEY carries the same config JSON this screen received, and APP_MODE is set to
            // MODE_FILMS.
            mainIntent.putExtra("APP_C_KEY", configJson);
            mainIntent.putExtra("APP_MODE", "MODE_FILMS");
            startActivity(mainIntent);


        } else if (id == R.id.nav_share) {

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            // The shared text is the share_text string followed directly by the package name.
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text) + getPackageName());
            sendIntent.setType("text/plain");
            startActivity(sendIntent);

        } else if (id == R.id.nav_policy) {

            Intent mainIntent = new Intent(getApplicationContext(), PrivacyActivity.class);
            mainIntent.putExtra("APP_C_KEY", configJson);
            startActivity(mainIntent);

        }  else if (id == R.id.nav_rate_me) {

            showRateDialog();
        }

        // The drawer closes for any item, including ids matched by no branch.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
