/*
 * Drives ModDetailsActivity with configs that use the same ads for banners and interstitials. The
 * first test checks that each known provider name loads, shows and opens its ads. The second
 * checks that an ad with an empty id ends as FAILED, that an unknown provider leaves its ad at
 * INIT, and that nothing is shown when nothing has loaded. Loading finishes later than launch, so
 * each test waits on the ads' states through waitFor before it acts.
 */
package com.syroza.mcpe.game.activity;

import static com.syroza.mcpe.game.activity.AppTestSupport.launch;
import static com.syroza.mcpe.game.activity.AppTestSupport.nextStarted;
import static com.syroza.mcpe.game.activity.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.View;

import com.syroza.mcpe.game.entity.AdsEntity;
import com.syroza.mcpe.game.entity.AdsState;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdProvidersTest {

    /**
     * The provider names the app recognizes; the second test uses OTHER as a name outside this
     * set.
     */
    static final String[] PROVIDERS = {"ADMOB", "FACEBOOK", "STARTAPP", "APPNEXT"};

    /** The details screen reads page 2 of the orders, which falls back to row 0 here. */
    private static ModDetailsActivity details(String ads, String row) {
        // Both lists and both orders get the same JSON, so the banner and the interstitial for one
        // ad are separate AdsEntity objects with equal content.
        return launch(ModDetailsActivity.class, "{'interstitialAds':" + ads + ",'bannerAds':" + ads
                + ",'interstitialOrder':[" + row + "],'bannerOrder':[" + row + "]}", "{}");
    }

    @Test
    public void eachProviderLoadsShowsAndClosesItsAds() throws Exception {
        for (String provider : PROVIDERS) {
            ModDetailsActivity details = details("[{'number':1,'provider':'" + provider + "','id':'x1'}]", "[1]");
            AdsEntity banner = details.config.getBannerAds().get(0);
            AdsEntity interstitial = details.config.getInterstitialAds().get(0);
            waitFor(() -> banner.getState() == AdsState.LOADED && interstitial.getState() == AdsState.LOADED);

            // showBannerAd returns the AdsEntity it showed. The test takes the shown banner's view
            // to be adContainer's last child, and clicking it moves that banner to OPENED.
            assertSame(banner, details.showBannerAd());
            View view = details.adContainer.getChildAt(details.adContainer.getChildCount() - 1);
            view.performClick();
            assertEquals(provider, AdsState.OPENED, banner.getState());

            assertSame(interstitial, details.showInterstitialAd());
            // After the interstitial is shown, the screen goes on to start another activity, and
            // waitFor polls until that start is recorded.
            waitFor(() -> nextStarted(details) != null);
        }
    }

    @Test
    public void adsWithoutAnIdFail_anUnknownProviderLoadsNothing_andNothingLoadedShowsNothing() throws Exception {
        // Ad 5 has the unknown provider and a non-empty id, while ads 1 to 4 each use one known
        // provider with an empty id. The unknown ad is therefore list index 0 and the known ones
        // are indices 1 to 4.
        StringBuilder ads = new StringBuilder("[{'number':5,'provider':'OTHER','id':'x5'}");
        for (int i = 0; i < PROVIDERS.length; i++)
            ads.append(",{'number':").append(i + 1).append(",'provider':'").append(PROVIDERS[i]).append("','id':''}");
        ModDetailsActivity details = details(ads + "]", "[5,1,2,3,4]");
        List<AdsEntity> interstitials = details.config.getInterstitialAds();
        List<AdsEntity> banners = details.config.getBannerAds();
        // The test waits only on index 4; the loop below then requires FAILED for indices 1 to 4
        // of both lists.
        waitFor(() -> interstitials.get(4).getState() == AdsState.FAILED && banners.get(4).getState() == AdsState.FAILED);
        for (int i = 1; i <= PROVIDERS.length; i++) {
            assertEquals(PROVIDERS[i - 1], AdsState.FAILED, interstitials.get(i).getState());
            assertEquals(PROVIDERS[i - 1], AdsState.FAILED, banners.get(i).getState());
        }
        // The unknown provider's ad never leaves INIT, and since no ad reached LOADED both show
        // methods return null.
        assertEquals(AdsState.INIT, interstitials.get(0).getState());
        assertEquals(AdsState.INIT, banners.get(0).getState());
        assertNull(details.showInterstitialAd());
        assertNull(details.showBannerAd());
    }

}
