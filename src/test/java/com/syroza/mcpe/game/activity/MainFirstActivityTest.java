/*
 * Tests the home screen built from a config with three add-ons. It covers when the list appears,
 * search filtering, opening an add-on with or without a loaded interstitial, the navigation
 * drawer, and the rate dialog with its stored flag. HOME takes the listFlag value and any extra
 * config entries through String.format, so tests can add ads next to the same add-on list. Every
 * screen is launched through AppTestSupport with its config passed in the intent.
 */
package com.syroza.mcpe.game.activity;

import static com.syroza.mcpe.game.activity.AppTestSupport.find;
import static com.syroza.mcpe.game.activity.AppTestSupport.launch;
import static com.syroza.mcpe.game.activity.AppTestSupport.nextStarted;
import static com.syroza.mcpe.game.activity.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.map.list.MapListAdapter;

import com.google.android.material.navigation.NavigationView;
import com.syroza.mcpe.game.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainFirstActivityTest {

    /**
     * The second %s is spliced in after the addons array, so it must be empty or start with a
     * comma.
     */
    static final String HOME = "{'listFlag':'%s','addons':["
            + "{'name':'Castle Builder','downloads':'12500','author':'Stonemason'},"
            + "{'name':'Zombie Horde','downloads':'8300','author':'NightOwl'},"
            + "{'name':'Furniture Pack','downloads':'4100','author':'Carpenter'}]%s}";

    private static MainFirstActivity home(String listFlag, String more) {
        return launch(MainFirstActivity.class, String.format(HOME, listFlag, more), null);
    }

    private static RecyclerView list(MainFirstActivity activity) {
        return activity.findViewById(R.id.recyclerViewFilms);
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void theAddonsShowAsCardsOnlyWithListFlagY() {
        // Both y and Y show the list; each card shows the add-on's name, downloads and author as
        // given.
        RecyclerView list = list(home("y", ""));
        assertEquals(3, list.getAdapter().getItemCount());
        View card = list.getChildAt(0);
        assertEquals("Castle Builder", text(card, R.id.textViewMapName));
        assertEquals("12500", text(card, R.id.textViewDownloads));
        assertEquals("Stonemason", text(card, R.id.textViewAuthor));
        assertEquals(View.VISIBLE, card.findViewById(R.id.buttonDownload).getVisibility());

        MainFirstActivity unlisted = home("N", "");
        ((SearchView) unlisted.findViewById(R.id.searcher)).setQuery("c", false);
        // With N the RecyclerView gets no adapter, and a search does not give it one either.
        assertNull(list(unlisted).getAdapter());
    }

    @Test
    public void searchFiltersTheCardsByNameIgnoringCase() {
        MainFirstActivity home = home("Y", "");
        SearchView search = home.findViewById(R.id.searcher);
        // The query matches anywhere in the name, ignoring case. E occurs in all three names,
        // hORDE only in Zombie Horde, and an empty query brings all three back.
        search.setQuery("E", false);
        assertEquals(3, list(home).getAdapter().getItemCount());
        search.setQuery("hORDE", false);
        assertEquals(1, list(home).getAdapter().getItemCount());
        search.setQuery("", false);
        assertEquals(3, list(home).getAdapter().getItemCount());
    }

    @Test
    public void containsIgnoreCaseMatchesAnywhereAndNeverOnNull() {
        // An empty needle matches, a needle longer than the text never does, and null on either
        // side gives false rather than throwing.
        assertTrue(MainFirstActivity.containsIgnoreCase("Zombie", "zOM"));
        assertTrue(MainFirstActivity.containsIgnoreCase("Zombie", "BIE"));
        assertTrue(MainFirstActivity.containsIgnoreCase("Zombie", ""));
        assertFalse(MainFirstActivity.containsIgnoreCase("Zombie", "Zombies"));
        assertFalse(MainFirstActivity.containsIgnoreCase("Zombie", "mob"));
        assertFalse(MainFirstActivity.containsIgnoreCase(null, "a"));
        assertFalse(MainFirstActivity.containsIgnoreCase("a", null));
    }

    @Test
    public void aCardOpensItsAddon_afterTheInterstitialWhenOneIsLoaded() throws Exception {
        MainFirstActivity home = home("Y", "");
        // Without an interstitial, the card's button starts ModDetailsActivity at once with the
        // add-on's JSON under JSON_TEXTURE.
        list(home).getChildAt(0).findViewById(R.id.buttonDownload).performClick();
        Intent details = nextStarted(home);
        assertEquals(ModDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertTrue(details.getStringExtra("JSON_TEXTURE").contains("Castle Builder"));

        ((SearchView) home.findViewById(R.id.searcher)).setQuery("furn", false);
        // Filtering redraws the list later, so the test waits until one card is left. Position 0
        // is then Furniture Pack, which shows that clicks reach the filtered item rather than the
        // first add-on of the config.
        waitFor(() -> list(home).getChildCount() == 1);
        list(home).getChildAt(0).performClick();
        assertTrue(nextStarted(home).getStringExtra("JSON_TEXTURE").contains("Furniture Pack"));
        // A one-element array, so the anonymous listener can write back the position it received.
        int[] longPressed = {-1};
        ((MapListAdapter) list(home).getAdapter()).setOnMapActionListener(new MapListAdapter.OnMapActionListener() {
            @Override public void onItemClick(int position, View v) {}
            @Override public void onItemLongClick(int position, View v) { longPressed[0] = position; }
        });
        list(home).getChildAt(0).performLongClick();
        assertEquals(0, longPressed[0]);

        // Rows [[1],[1]] put interstitial 1 on whichever row the home screen reads.
        MainFirstActivity withAd = home("Y", ",'interstitialAds':[{'number':1,'provider':'FACEBOOK','id':'f1'}],"
                + "'interstitialOrder':[[1],[1]]");
        waitFor(withAd::hasInterstitialLoaded);
        list(withAd).getChildAt(0).performClick();
        // The loaded interstitial is shown first, so no activity starts at the click; the details
        // screen starts only afterwards.
        assertNull(nextStarted(withAd));
        waitFor(() -> shadowOf(withAd).peekNextStartedActivity() != null);
        assertTrue(nextStarted(withAd).getStringExtra("JSON_TEXTURE").contains("Castle Builder"));
        // Another home screen is launched before withAd is searched, and withAd still opens the
        // add-on it filtered to.
        home("Y", "");
        ((SearchView) withAd.findViewById(R.id.searcher)).setQuery("zom", false);
        waitFor(() -> list(withAd).getChildCount() == 1);
        list(withAd).getChildAt(0).performClick();
        waitFor(() -> shadowOf(withAd).peekNextStartedActivity() != null);
        assertTrue(nextStarted(withAd).getStringExtra("JSON_TEXTURE").contains("Zombie Horde"));
    }

    @Test
    public void theDrawerSharesOpensPrivacyAndGalleryAndBackClosesItFirst() {
        MainFirstActivity home = home("Y", "");
        NavigationView nav = home.findViewById(R.id.nav_view);
        // The list is hidden first, so the gallery item can be seen making it visible again.
        list(home).setVisibility(View.GONE);
        nav.getMenu().performIdentifierAction(R.id.nav_gallery_channels, 0);
        assertEquals(View.VISIBLE, list(home).getVisibility());

        nav.getMenu().performIdentifierAction(R.id.nav_share, 0);
        Intent share = nextStarted(home);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the share_text string followed by the package name.
        assertEquals(home.getString(R.string.share_text) + home.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
        nav.getMenu().performIdentifierAction(R.id.nav_policy, 0);
        assertEquals(PrivacyActivity.class.getName(), nextStarted(home).getComponent().getClassName());

        // On the details screen, the gallery item starts MainFirstActivity and passes the config
        // string on unchanged.
        ModDetailsActivity details = launch(ModDetailsActivity.class, "{'listFlag':'Y'}", "{}");
        ((NavigationView) details.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_gallery_channels, 0);
        Intent gallery = nextStarted(details);
        assertEquals(MainFirstActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals("{'listFlag':'Y'}", gallery.getStringExtra("APP_C_KEY"));

        DrawerLayout drawer = details.findViewById(R.id.drawer_layout);
        // The drawer opens without animation. The first back press only closes it, and the screen
        // stays open.
        drawer.openDrawer(GravityCompat.START, false);
        details.onBackPressed();
        assertFalse(details.isFinishing());
        // Idling for a second and calling computeScroll lets the closing slide finish, so
        // isDrawerOpen reads false. The second back press then finishes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        details.onBackPressed();
        assertTrue(details.isFinishing());
    }

    private static void rate(MainFirstActivity home, float stars) {
        // The rate dialog is the DialogFragment tagged plain-dialog. Its rating bar and Rate
        // button are found by walking its window's views.
        DialogFragment dialog = (DialogFragment) home.getFragmentManager().findFragmentByTag("plain-dialog");
        View root = dialog.getDialog().getWindow().getDecorView();
        find(root, RatingBar.class, null).setRating(stars);
        find(root, Button.class, "Rate").performClick();
    }

    private static boolean rateFlag(MainFirstActivity home) {
        // The app_rate flag lives in preferences named after app_name. When it is absent it reads
        // true, and the dialog is still offered.
        return home.getSharedPreferences(home.getString(R.string.app_name), Context.MODE_PRIVATE).getBoolean("app_rate", true);
    }

    @Test
    public void theRateDialogIsOfferedUntilAHighRatingWentToTheStore() throws Exception {
        MainFirstActivity home = home("Y", "");
        // Two stars open a mailto link to the email string and leave the flag true. Five stars
        // open the store page and clear the flag, and after that a new home screen shows no
        // dialog.
        rate(home, 2);
        assertEquals("mailto:" + home.getString(R.string.email), nextStarted(home).getDataString());
        assertTrue(rateFlag(home));

        home = home("Y", "");
        rate(home, 5);
        assertEquals("market://details?id=" + home.getPackageName(), nextStarted(home).getDataString());
        assertFalse(rateFlag(home));
        assertNull(home("Y", "").getFragmentManager().findFragmentByTag("plain-dialog"));
    }

    @Test
    public void belowApi23TheAlertDialogOkSetsTheFlagAndOpensTheStore() {
        MainFirstActivity home = home("Y", "");
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is set to 22 only around showRateDialog and restored in finally, so the rest of
        // the run sees the real level. At 22 the method shows an AlertDialog.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            home.showRateDialog();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // Its positive button clears the flag and opens the store page, just as a five-star rating
        // does above.
        Dialog alert = ShadowDialog.getLatestDialog();
        ((android.app.AlertDialog) alert).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(rateFlag(home));
        assertEquals("market://details?id=" + home.getPackageName(), nextStarted(home).getDataString());
    }

}
