/*
 * Shows one addon's picture, name and description, parsed from the JSON_TEXTURE extra, and leads
 * on to the download screen. The download button stays hidden until a background thread has waited
 * 3.5 seconds and then swapped the progress bar for it on the UI thread. A tap shows a loaded
 * interstitial first and onInterstitialClosed opens the download screen after it; with no ad ready
 * the screen opens at once.
 */
package com.syroza.mcpe.game.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.map.util.ImageUrlDecoder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.syroza.mcpe.game.R;
import com.syroza.mcpe.game.entity.AddonEntity;
import com.syroza.mcpe.game.entity.AdsEntity;

import java.lang.reflect.Type;

public class ModDetailsActivity extends BaseAdActivity {

    private AddonEntity addon;
    private ImageView imageViewTexture;
    private TextView textViewTextureName, textViewTextureDescription;
    private Button downloadButton;
    private ProgressBar progressBar;

    private ProgressDialog progressDialog;

    /**
     * Kept as the raw extra so the download screen receives exactly the text this screen parsed.
     */
    private String jsonTexture;

    private void openDownloadScreen() {

        Intent mainIntent = new Intent(getApplicationContext()
                , ModDownloadActivity.class);
        mainIntent.putExtra("APP_C_KEY", configJson);
        mainIntent.putExtra("JSON_TEXTURE", jsonTexture);
        startActivity(mainIntent);
    }


    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        initScreen(savedInstanceState, R.layout.activity_detail, 2);

        imageViewTexture = findViewById(R.id.imageViewTexture);
        textViewTextureName = findViewById(R.id.textViewTextureName);

        textViewTextureDescription = findViewById(R.id.textViewDescription);

        downloadButton = findViewById(R.id.button);
        progressBar = findViewById(R.id.progressBar);


        try{


            Gson gson = new Gson();
            Type token = new TypeToken<AddonEntity>(){}.getType();
            jsonTexture = getIntent().getExtras().getString("JSON_TEXTURE");
            // An exception here, such as missing extras, falls back to an empty AddonEntity so the
            // views below still have an object to read.
            addon = gson.fromJson(jsonTexture, token);

        } catch (Exception error){
            addon = new AddonEntity();
        }

        ImageUrlDecoder imageUrlDecoder = new ImageUrlDecoder(getString(R.string.key));
        // The stored image value is passed through ImageUrlDecoder, built with the key string
        // resource, and its result is what Picasso loads.
        String imageUrl = imageUrlDecoder.decode(addon.getImageUrl());

        Picasso.with(ModDetailsActivity.this)
                .load(imageUrl)
                .into(imageViewTexture);

        textViewTextureName.setText(addon.getName());
        textViewTextureDescription.setText(addon.getDescription());

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.downloading));
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With an ad ready, opening waits for onInterstitialClosed; the download screen is
                // reached either way.
                if (hasInterstitialLoaded()) showInterstitialAd();
                else  openDownloadScreen();
            }
        });

        Thread hiloProgreso = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // If the sleep is interrupted, the exception is printed and the button still
                    // appears, only earlier.
                    Thread.sleep(3500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // View changes must run on the UI thread, so this worker thread posts them through
                // runOnUiThread.
                ModDetailsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        downloadButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
        hiloProgreso.start();

        try {
            scheduleBannerDisplay();
        } catch (Exception error){
            error.printStackTrace();
        }
    }

    @Override
    public void onInterstitialClosed(AdsEntity ad) {
        super.onInterstitialClosed(ad);
        loadInterstitialAd(ad);
        openDownloadScreen();
    }
}
