/*
 * Drives SplashScreenActivity under Robolectric against a local HTTP server that is started per
 * test over a temporary folder with a given config string. Each test launches the activity, then
 * polls until it starts its next activity or reaches an expected state, and checks the intent
 * extras, the dialog and button states, and the states of the private ad list. The ad SDK classes
 * used here load an ad only when its id is non-empty and report the ad closed as soon as it is
 * shown, so ads need no user input. The server is stopped after each test.
 */
package com.syroza.mcpe.game.activity;

import static com.syroza.mcpe.game.activity.AppTestSupport.nextStarted;
import static com.syroza.mcpe.game.activity.AppTestSupport.serve;
import static com.syroza.mcpe.game.activity.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.syroza.mcpe.game.R;
import com.syroza.mcpe.game.entity.AdsEntity;
import com.syroza.mcpe.game.entity.AdsState;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    /**
     * Single-quoted JSON holding two interstitials, numbered 1 and 2, and one order row [1,2] that
     * refers to them by number. The trailing %s adds extra top-level fields, each with a leading
     * comma, and an empty string leaves the config as is.
     */
    static final String TWO_ADS = "{'interstitialAds':[{'number':1,'provider':'ADMOB','id':'a1'},"
            + "{'number':2,'provider':'FACEBOOK','id':'f2'}],'interstitialOrder':[[1,2]]%s}";

    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;

    @After
    public void stopServer() {
        // Stays null when a test fails before serve returns, so the check avoids a
        // NullPointerException here.
        if (server != null) server.stop(0);
    }

    private SplashScreenActivity launch() {
        // setup() runs the create, start and resume steps, so the splash logic is already under
        // way when this returns.
        return Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
    }

    private Intent waitForHome(SplashScreenActivity splash) throws InterruptedException {
        // A one-element array lets the polled lambda keep the intent it found, because a lambda
        // cannot assign a local variable.
        Intent[] home = new Intent[1];
        waitFor(() -> (home[0] = nextStarted(splash)) != null);
        assertEquals(MainFirstActivity.class.getName(), home[0].getComponent().getClassName());
        return home[0];
    }

    @Test
    public void startHandsTheServedConfigToHome_andEndsOnHomeWithoutOne() throws Exception {
        SplashScreenActivity offline = launch();
        // With no server running, the splash still hands over to home, with an empty config extra
        // rather than a missing one.
        assertEquals("", waitForHome(offline).getStringExtra("APP_C_KEY"));

        String config = "{'listFlag':'Y','addons':[{'name':'Castle'}]}";
        server = serve(folder.getRoot().toPath(), config);
        // The served body reaches home unchanged, byte for byte.
        assertEquals(config, waitForHome(launch()).getStringExtra("APP_C_KEY"));
    }

    @Test
    public void offlineStartShowsTheDialogAndRetryLoadsTheConfigOnceOnline() throws Exception {
        server = serve(folder.getRoot().toPath(), "{}");
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the splash is made to see the device as offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        SplashScreenActivity splash = launch();
        Button retry = splash.findViewById(R.id.buttonRetry);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, retry.getVisibility());

        // Dismissing first means the check after the retry sees a dialog shown again by the retry,
        // not the one from launch.
        ShadowDialog.getLatestDialog().dismiss();
        retry.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(nextStarted(splash));

        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        retry.performClick();
        // Once online, the retry button is hidden as the retry starts rather than after the load
        // ends.
        assertEquals(View.INVISIBLE, retry.getVisibility());
        assertEquals("{}", waitForHome(splash).getStringExtra("APP_C_KEY"));
    }

    @Test
    public void crossPromotionStaysAfterTheAdClosesAndItsButtonsOpenStoreAndHome() throws Exception {
        // The path is relative to the working directory. The URL below uses port 8765, so the
        // image is expected to come from this same served folder.
        Files.copy(Paths.get("stubs/server/addon.png"), folder.getRoot().toPath().resolve("cross.png"));
        server = serve(folder.getRoot().toPath(), String.format(TWO_ADS,
                ",'crossAppPackage':'org.example.other','crossAppImageUrl':'http://127.0.0.1:8765/cross.png'"));
        SplashScreenActivity splash = launch();
        waitFor(() -> splash.findViewById(R.id.layoutCrossApp).getVisibility() == View.VISIBLE);
        ImageView image = splash.findViewById(R.id.imageViewImageCross);
        waitFor(() -> image.getDrawable() != null);
        // The test reads the activity's live list by reflection, so the later polls see its state
        // changes.
        List<AdsEntity> ads = ReflectionHelpers.getField(splash, "adList");
        waitFor(() -> ads.get(0).getState() == AdsState.CLOSED);
        // The first ad has closed, yet nothing has started: the cross-promotion screen holds the
        // user until one of its buttons is pressed.
        assertNull(nextStarted(splash));

        splash.findViewById(R.id.buttonOpenCross).performClick();
        assertEquals("market://details?id=org.example.other", nextStarted(splash).getDataString());
        splash.findViewById(R.id.buttonCloseCross).performClick();
        assertEquals(MainFirstActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void theFirstLoadedAdOfRowZeroIsShownAndItsCloseOpensHome() throws Exception {
        server = serve(folder.getRoot().toPath(), String.format(TWO_ADS, ""));
        SplashScreenActivity splash = launch();
        waitForHome(splash);
        List<AdsEntity> ads = ReflectionHelpers.getField(splash, "adList");
        // The first ad of row 0 loaded and was shown and closed. The second also loaded but was
        // never shown.
        assertEquals(AdsState.CLOSED, ads.get(0).getState());
        assertEquals(AdsState.LOADED, ads.get(1).getState());
    }

    @Test
    public void anOrderWhoseAdsAllFailOpensHome() throws Exception {
        // Empty ids make both stubbed loads fail, which drives the path where no ad in the row can
        // be shown.
        server = serve(folder.getRoot().toPath(), "{'interstitialAds':[{'number':7,'provider':'APPNEXT','id':''},"
                + "{'number':8,'provider':'ADMOB','id':''}],'interstitialOrder':[[7,8]]}");
        SplashScreenActivity splash = launch();
        waitForHome(splash);
        List<AdsEntity> ads = ReflectionHelpers.getField(splash, "adList");
        assertEquals(AdsState.FAILED, ads.get(0).getState());
        assertEquals(AdsState.FAILED, ads.get(1).getState());
    }

}
