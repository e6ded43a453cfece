/*
 * Tests the add-on details, download and privacy screens, and the home screen's banner display,
 * against a local config server fed from a temporary folder. Before each test the folder holds an
 * image, an add-on file under files/ and an empty config, and external storage is marked mounted.
 * The server is stopped after each test. ADDON is a single-quoted add-on JSON whose download file
 * name is filled in by String.format, so one template serves both the present and the missing
 * file.
 */
package com.syroza.mcpe.game.activity;

import static com.syroza.mcpe.game.activity.AppTestSupport.find;
import static com.syroza.mcpe.game.activity.AppTestSupport.launch;
import static com.syroza.mcpe.game.activity.AppTestSupport.nextStarted;
import static com.syroza.mcpe.game.activity.AppTestSupport.serve;
import static com.syroza.mcpe.game.activity.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.ads.providers.AdProvider;

import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;
import com.syroza.mcpe.game.R;
import com.syroza.mcpe.game.entity.AdsState;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddonScreensTest {

    /**
     * The only format slot is the file name: pack.mcaddon exists under files/ while
     * missing.mcaddon does not, which yields a 404.
     */
    static final String ADDON = "{'name':'Castle Builder','description':'Walls and towers',"
            + "'imageUrl':'http://127.0.0.1:8765/castle.png','downloadUrl':'http://127.0.0.1:8765/files/%s'}";

    /**
     * A fresh folder for each test, deleted afterwards by the rule, so files written by one test
     * never reach another.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        Path root = folder.getRoot().toPath();
        // The image that the add-on's imageUrl points at, so the details screen has a real picture
        // to load.
        Files.copy(Paths.get("stubs/server/addon.png"), root.resolve("castle.png"));
        Files.createDirectory(root.resolve("files"));
        // The bytes that a successful download must reproduce; they are read back as text and
        // compared.
        Files.write(root.resolve("files/pack.mcaddon"), "add-on bytes".getBytes());
        // serve writes config.html into root and starts the server on port 8765; the config it
        // holds is empty.
        server = serve(root, "{}");
        // With storage mounted, NetworkUtils.isDownloadBlocked returns false throughout each test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void stopServer() {
        // stop(0) does not wait for exchanges still in progress, and it frees port 8765 for the
        // next test's server.
        server.stop(0);
    }

    @Test
    public void detailsShowTheAddonAndTheButtonLeadsToTheDownload_throughALoadedInterstitial() throws Exception {
        // With an empty config there is no interstitial, so the button starts ModDownloadActivity
        // at once and passes the add-on JSON unchanged under JSON_TEXTURE.
        String addon = String.format(ADDON, "pack.mcaddon");
        ModDetailsActivity noAd = launch(ModDetailsActivity.class, "{}", addon);
        noAd.findViewById(R.id.button).performClick();
        Intent download = nextStarted(noAd);
        assertEquals(ModDownloadActivity.class.getName(), download.getComponent().getClassName());
        assertEquals(addon, download.getStringExtra("JSON_TEXTURE"));

        // One interstitial, number 4, in the only order row.
        ModDetailsActivity details = launch(ModDetailsActivity.class,
                "{'interstitialAds':[{'number':4,'provider':'APPNEXT','id':'n4'}],'interstitialOrder':[[4]]}", addon);
        assertEquals("Castle Builder", ((TextView) details.findViewById(R.id.textViewTextureName)).getText().toString());
        assertEquals("Walls and towers", ((TextView) details.findViewById(R.id.textViewDescription)).getText().toString());
        Button button = details.findViewById(R.id.button);
        // The button starts hidden. The test clicks it only once the image has a drawable and the
        // interstitial has loaded, and at the end waits for it to become visible again.
        assertEquals(View.GONE, button.getVisibility());
        ImageView image = details.findViewById(R.id.imageViewTexture);
        waitFor(() -> image.getDrawable() != null && details.hasInterstitialLoaded());
        button.performClick();
        // With an interstitial loaded, the click shows the ad instead of starting the download
        // screen, so no start is recorded yet. The start comes later, and peekNextStartedActivity
        // watches for it without consuming it.
        assertNull(nextStarted(details));
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        assertEquals(addon, nextStarted(details).getStringExtra("JSON_TEXTURE"));
        // After the show, the screen again holds a loaded interstitial for the next click.
        waitFor(details::hasInterstitialLoaded);
        waitFor(() -> button.getVisibility() == View.VISIBLE);
    }

    /** The download screen of the add-on at files/file, once its download, with storage granted, ended. */
    private static ModDownloadActivity downloaded(String file) throws InterruptedException {
        // Granting storage first lets the click go straight to the download instead of a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ModDownloadActivity download = launch(ModDownloadActivity.class, "{}", String.format(ADDON, file));
        download.findViewById(R.id.button).performClick();
        // The download toasts on success and on failure alike, so waiting for any toast covers
        // both endings.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return download;
    }

    @Test
    public void downloadSavesTheFileThenTheButtonLaunchesTheGameOrToastsItIsMissing() throws Exception {
        ModDownloadActivity download = downloaded("pack.mcaddon");
        Button button = download.findViewById(R.id.button);
        assertEquals(download.getString(R.string.mod_installed), ShadowToast.getTextOfLatestToast());
        // The file is saved in Download on external storage under the last segment of downloadUrl,
        // here pack.mcaddon.
        File saved = new File(Environment.getExternalStorageDirectory(), "Download/pack.mcaddon");
        assertEquals("add-on bytes", new String(Files.readAllBytes(saved.toPath())));
        assertEquals(download.getString(R.string.launch_mcpe), button.getText().toString());

        // The game is not installed yet, so this click only toasts mcpe_not_found. Once the
        // package manager knows an activity of the game's package with a MAIN/LAUNCHER filter, the
        // same click starts it.
        button.performClick();
        assertEquals(download.getString(R.string.mcpe_not_found), ShadowToast.getTextOfLatestToast());
        ComponentName game = new ComponentName("com.mojang.minecraftpe", "com.mojang.minecraftpe.MainActivity");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(download.getPackageManager()).addActivityIfNotPresent(game);
        shadowOf(download.getPackageManager()).addIntentFilterForActivity(game, launcher);
        button.performClick();
        assertEquals("com.mojang.minecraftpe", nextStarted(download).getComponent().getPackageName());
    }

    @Test
    public void aFailedDownloadToastsTheErrorAndKeepsTheButtonForAnotherDownload() throws Exception {
        ModDownloadActivity download = downloaded("missing.mcaddon");
        // The error toast is the download_error string followed by the HTTP status line of the
        // failed request. The button keeps its Download label, so the user can try again.
        assertEquals(download.getString(R.string.download_error) + "Server returned HTTP 404 Not Found",
                ShadowToast.getTextOfLatestToast());
        assertEquals("Download", ((Button) download.findViewById(R.id.button)).getText().toString());
    }

    @Test
    public void storageIsRequestedWith127_afterTheRationaleWhenAsked_andADenialOrAnEmptyAnswerToasts() {
        ModDownloadActivity download = launch(ModDownloadActivity.class, "{}", String.format(ADDON, "pack.mcaddon"));
        // Without a grant, the click requests the storage permission with request code 127.
        download.findViewById(R.id.button).performClick();
        assertEquals(127, shadowOf(download).getLastRequestedPermission().requestCode);
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        ModDownloadActivity rationale = launch(ModDownloadActivity.class, "{}", String.format(ADDON, "pack.mcaddon"));
        // When a rationale should be shown, the click requests nothing yet. The OK button then
        // makes the request, again with code 127.
        shadowOf(rationale.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], true);
        rationale.findViewById(R.id.button).performClick();
        // Runs the work the click posted before the permission record and the OK button are looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(rationale).getLastRequestedPermission());
        find(rationale.getWindow().getDecorView(), Button.class, "OK").performClick();
        assertEquals(127, shadowOf(rationale).getLastRequestedPermission().requestCode);

        // A denial toasts no_permissions and keeps the screen open. An empty result array, which
        // Android delivers when the request is interrupted, finishes the screen.
        download.onRequestPermissionsResult(127, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(download.getString(R.string.no_permissions), ShadowToast.getTextOfLatestToast());
        assertFalse(download.isFinishing());
        download.onRequestPermissionsResult(127, storage, new int[0]);
        assertTrue(download.isFinishing());
    }

    @Test
    public void privacyLoadsItsPageWithJavaScriptOn() {
        // The privacy screen needs no config entries or add-on, so the add-on extra is null.
        PrivacyActivity privacy = launch(PrivacyActivity.class, "{}", null);
        WebView page = privacy.findViewById(R.id.webview);
        // The URL loaded is the privacidad string resource itself.
        assertEquals(privacy.getString(R.string.privacidad), shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void afterTheDelayTheFirstLoadedBannerOfThePageRowIsShownAndLoadedAgain() throws Exception {
        // Banner 1 has an id and banner 2 an empty one, so only banner 1 loads. The home screen
        // reads row 1 of bannerOrder, [2,1]: banner 2 is passed over because it is not loaded, and
        // banner 1 is shown. With row 0, [2], nothing could be shown.
        MainFirstActivity home = launch(MainFirstActivity.class, "{'bannerAds':[{'number':1,'provider':'ADMOB','id':'a1'},"
                + "{'number':2,'provider':'FACEBOOK','id':''}],'bannerOrder':[[2],[2,1]]}", null);
        waitFor(() -> home.config.getBannerAds().get(0).getState() == AdsState.LOADED);
        // The provider that loaded banner 1 is kept so the test can check that a new provider
        // instance takes over once the banner has been shown.
        AdProvider shownProvider = home.admobBanner;
        // Nothing is shown right after the load; the banner appears only after a delay.
        assertEquals(0, home.adContainer.getChildCount());
        waitFor(() -> home.adContainer.getChildCount() == 1);
        // The added child is the ads library's banner view.
        assertTrue(home.adContainer.getChildAt(0) instanceof AdView);
        assertNotSame(shownProvider, home.admobBanner);
        // The new provider loads banner 1 again.
        waitFor(() -> home.config.getBannerAds().get(0).getState() == AdsState.LOADED);
    }

}
