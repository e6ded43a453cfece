/*
 * Shows the addons from the loaded config as a card grid, filters them as the user types in the
 * search box, and opens the chosen entry on the details screen, showing an interstitial first when
 * one is loaded. onCreate builds the views, calls setupAddonList to attach the adapter and the
 * click listener, then wires up search and the banner. A click stores selectedIndex and
 * pendingKey, and openAddonDetails reads them either at once or from onInterstitialClosed after
 * the ad. The search listener and openAddonDetails share searchQuery and filteredAddons, so both
 * must match the adapter the grid shows.
 */
package com.syroza.mcpe.game.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.map.list.MapListAdapter;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.syroza.mcpe.game.R;
import com.syroza.mcpe.game.entity.AddonEntity;
import com.syroza.mcpe.game.entity.AdsEntity;

import java.util.ArrayList;
import java.util.List;

public class MainFirstActivity extends BaseAdActivity implements NavigationView.OnNavigationItemSelectedListener {

    private RecyclerView addonsRecyclerView;
    private MapListAdapter adapter;
    private MapListAdapter.OnMapActionListener mapActionListener;
    private SearchView searchView;
    private List<AddonEntity> addons;
    /**
     * Starts empty and is replaced, not cleared, on each search; once searchQuery is set it holds
     * the entries the grid shows, in the same order.
     */
    private List<AddonEntity> filteredAddons = new ArrayList<>();
    /**
     * Stays null until the first text change in the search box, and null tells openAddonDetails to
     * index the full list.
     */
    private String searchQuery;
    /**
     * Position of the last clicked card within whichever list the grid currently shows.
     */
    private int selectedIndex = 0;


    /**
     * Runs on a direct click and again from onInterstitialClosed, so pendingKey must be "VIEW_FILM" (any
     * case) or nothing opens. The chosen entry goes to the details screen as JSON; once a search
     * ran, the position is one of the filtered list that the cards show.
     */
    private void openAddonDetails() {
        if (pendingKey.equalsIgnoreCase("VIEW_FILM")) {
            Gson gson = new Gson();
            Intent mainIntent = new Intent(getApplicationContext(), ModDetailsActivity.class);
            mainIntent.putExtra("APP_C_KEY", configJson);
            mainIntent.putExtra("APP_MODE", "MODE_FILMS");
            mainIntent.putExtra("JSON_TEXTURE", gson.toJson((searchQuery == null ? addons : filteredAddons).get(selectedIndex)));
            startActivity(mainIntent);
        }
    }

    private void setupAddonList() {

        // The list is built only when the config's list flag is "Y" in any case; otherwise adapter
        // stays null and the grid stays empty.
        if (config.getListFlag().equalsIgnoreCase("Y")) {

            try {


                // This adapter gets the full list, and the mapActionListener built below is reused
                // for each adapter that search creates.
                adapter = new MapListAdapter(addons,this);
                adapter.notifyDataSetChanged();
                mapActionListener = new MapListAdapter.OnMapActionListener() {

                    @Override
                    public void onItemClick(int position, View view) {
                        try {
                            // Index and key are stored before the ad shows, because onInterstitialClosed
                            // reads them to open the same entry later.
                            selectedIndex = position;
                            pendingKey = "VIEW_FILM";
                            if (hasInterstitialLoaded()) showInterstitialAd();
                            else openAddonDetails();

                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }

                    }

                    @Override
                    public void onItemLongClick(int position, View view) {


                    }
                };
                adapter.setOnMapActionListener(mapActionListener);

                addonsRecyclerView.setAdapter(adapter);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
    }


    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {



        // Inflates activity_main through the base class, so the view lookups below must come after
        // this call.
        initScreen(savedInstanceState, R.layout.activity_main, 1);


        searchView = findViewById(R.id.searcher);

        adContainer = findViewById(R.id.ad);

        addonsRecyclerView = findViewById(R.id.recyclerViewFilms);
        addonsRecyclerView.setHasFixedSize(true);

        // One column in portrait and two in landscape; the count is chosen once, when the screen
        // is created.
        if (getResources()
                .getConfiguration()
                .orientation == Configuration.ORIENTATION_PORTRAIT) {
            addonsRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        } else {
            addonsRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        }

    try {

        // A failure here, such as a missing config, is swallowed and leaves addons and adapter
        // null.
        addons = config.getAddons();
        setupAddonList();
    } catch (Exception error){
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener(){
            @Override
            public boolean onQueryTextChange(String query) {
                // Without the list (listFlag not "Y" or no config) there are no cards to filter.
                if (adapter == null) return false;
                List<AddonEntity> addonsList = addons;
                // The previous results are narrowed only when the new text contains the last one:
                // "sk" then "sky" filters the earlier matches, while "sky" back to "sk" filters
                // the full list again. This works because any name containing "sky" also contains
                // "sk".
                if (!(searchQuery == null || !query.contains(searchQuery)))
                    addonsList = filteredAddons;
                filteredAddons = new ArrayList<AddonEntity>();
                for (AddonEntity addon : addonsList) {
                    if (containsIgnoreCase(addon.getName(), query)) {
                        filteredAddons.add(addon);
                    }
                }
                // A new adapter replaces the old one so the grid shows only matches, and reusing
                // mapActionListener keeps clicks going to onItemClick, whose position now refers
                // to filteredAddons.
                adapter = new MapListAdapter(filteredAddons, MainFirstActivity.this);
                adapter.setOnMapActionListener(mapActionListener);
                adapter.notifyDataSetChanged();
                addonsRecyclerView.setAdapter(adapter);
                // Stored last so the next change compares against this text; clearing the box to
                // "" keeps every entry in order, because containsIgnoreCase treats an empty search
                // as a match.
                searchQuery = query;
                return false;
            }
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });

        try {
            scheduleBannerDisplay();
        } catch (Exception error){
            error.printStackTrace();
        }

        showRateDialog();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onInterstitialClosed(AdsEntity ad) {
        super.onInterstitialClosed(ad);
        // Calls loadInterstitialAd with the closed ad before opening, and openAddonDetails then
        // uses the index stored when the card was clicked.
        loadInterstitialAd(ad);
        openAddonDetails();
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {




        // Handle navigation view item clicks here.
        int id = item.getItemId();


        // Gallery only makes the grid visible again; the other items start the share, privacy and
        // rating flows.
        if (id == R.id.nav_gallery_channels) {
            addonsRecyclerView.setVisibility(View.VISIBLE);

        } else if (id == R.id.nav_share) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            // The shared text is the share_text string followed directly by this app's package
            // name.
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text)+getPackageName());
            sendIntent.setType("text/plain");
            startActivity(sendIntent);

        } else if (id == R.id.nav_policy) {
            Intent policyIntent = new Intent(getApplicationContext(), PrivacyActivity.class);
            // The privacy screen receives the same config JSON that this screen holds.
            policyIntent.putExtra("APP_C_KEY", configJson);
            startActivity(policyIntent);

        } else if (id == R.id.nav_rate_me) {
            showRateDialog();


        }

        // Every branch, unknown ids included, closes the drawer and returns true so the item shows
        // as selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Case-insensitive substring test that tries each start position from the last possible one
     * down to 0. Null on either side gives false and an empty search gives true. For "Castle" and
     * "TLE", i starts at 3 and regionMatches succeeds at once; a search longer than str makes the
     * start negative, so the loop never runs and the result is false.
     */
    public static boolean containsIgnoreCase( String str, String searchStr )     {
        if (str == null || searchStr == null) return false;

        final int length = searchStr.length();
        if (length == 0)
            return true;

        for (int i = str.length() - length; i >= 0; i--) {
            if (str.regionMatches(true, i, searchStr, 0, length))
                return true;
        }
        return false;
    }


}
