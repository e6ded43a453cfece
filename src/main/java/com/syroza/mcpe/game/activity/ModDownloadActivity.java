/*
 * Downloads one addon file into the Download folder of external storage and then offers to launch
 * the game app. The button calls requestStoragePermissionAndDownload, which checks for or asks for
 * write permission on Android 6 and later, then shows an interstitial if one is loaded or calls
 * installOrLaunch. onInterstitialClosed and onRequestPermissionsResult both lead back to
 * installOrLaunch. installOrLaunch branches on pendingAction: it either starts DownloadTask, which
 * reports progress in progressDialog and returns null on success, or launches the app once
 * onPostExecute has rebound the button. The activity and the task share downloadButton,
 * progressDialog and pendingAction.
 */
package com.syroza.mcpe.game.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.map.util.ImageUrlDecoder;
import app.map.util.NetworkUtils;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syroza.mcpe.game.R;
import com.syroza.mcpe.game.entity.AddonEntity;
import com.syroza.mcpe.game.entity.AdsEntity;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;

public class ModDownloadActivity extends BaseAdActivity {


    private AddonEntity addon;

    private Button downloadButton;
    private ProgressBar progressBar;
    private ProgressDialog progressDialog;

    /**
     * installOrLaunch branches on this. It stays "DOWNLOAD" until a download task succeeds, then
     * becomes "LAUNCHMCPE".
     */
    private String pendingAction = "DOWNLOAD";

    /**
     * When permission is granted, or on devices before API 23, this goes straight on; otherwise a
     * rationale Snackbar or a direct request asks for it, and the answer arrives in
     * onRequestPermissionsResult under code 127.
     */
    private void requestStoragePermissionAndDownload(){
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                final String[] PerMissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

                int hasWRITE_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(ModDownloadActivity.this, PerMissions[0]);
                if (hasWRITE_EXTERNAL_STORAGE == PackageManager.PERMISSION_GRANTED) {

                    if (hasInterstitialLoaded()) showInterstitialAd();
                    else installOrLaunch();
                } else {
                    // The Snackbar stays until OK is tapped, which makes the same request as the
                    // else branch.
                    if (shouldShowRequestPermissionRationale(PerMissions[0])) {

                        Snackbar.make(findViewById(android.R.id.content)
                                , getString(R.string.no_permissions), Snackbar.LENGTH_INDEFINITE)
                                .setAction(android.R.string.ok, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ActivityCompat.requestPermissions(ModDownloadActivity.this, PerMissions, 127);
                                    }
                                })
                                .show();


                    } else {
                        ActivityCompat.requestPermissions(ModDownloadActivity.this, PerMissions, 127);
                    }
                }
            } else{
                if (hasInterstitialLoaded()) showInterstitialAd();
                else installOrLaunch();
            }

        } catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Runs the transfer off the UI thread; doInBackground returns null for success and a message
     * string for a failure, and onPostExecute turns that string into the error toast.
     */
    class DownloadTask extends AsyncTask<String, Integer, String> {

        private Context context;
        /**
         * Held from onPreExecute to onPostExecute so the CPU keeps running during the transfer.
         */
        private PowerManager.WakeLock mWakeLock;

        public DownloadTask(Context context) {
            this.context = context;
        }


        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection httpConnection = null;
            try {
                URL url = new URL(sUrl[0]);
                httpConnection = (HttpURLConnection) url.openConnection();
                httpConnection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (httpConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    // For example a 404 reply gives "Server returned HTTP 404" followed by the
                    // server's message.
                    return "Server returned HTTP " + httpConnection.getResponseCode()
                            + " " + httpConnection.getResponseMessage();
                }

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = httpConnection.getContentLength();

                // download the file
                input = httpConnection.getInputStream();

                // The saved name is the last path segment of the URL, so a/b/pack.zip is saved as
                // pack.zip, and an existing file with that name is overwritten.
                String urlPieces[] = sUrl[0].split("/");
                String mcPackageName = urlPieces[urlPieces.length - 1];
                String mrootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                String mPackageDir = mrootPath + "/Download/";
                String mfileName = mPackageDir + mcPackageName;

                // Creates the Download folder first, since FileOutputStream fails when the parent
                // directory is missing.
                ensureDirectory("/Download/", mrootPath);

                final File file = new File(mfileName);

                output = new FileOutputStream(file);

                byte data[] = new byte[4096];
                long total = 0;
                int count;
                // Copies up to 4096 bytes per read until read returns -1.
                while ((count = input.read(data)) != -1) {
                    // stop if the task was cancelled
                    if (isCancelled()) {
                        input.close();
                        // The finally block below still closes the streams and disconnects after
                        // this return.
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }


            } catch (Exception e) {
                // Any exception, such as a bad URL or a storage failure, becomes its toString as
                // the error result.
                return e.toString();
            } finally {
                // Output is closed before input, and close errors are ignored so that disconnect
                // still runs.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (httpConnection != null)
                    httpConnection.disconnect();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // take CPU lock to prevent CPU from going off if the user
            // presses the power button during download
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    getClass().getName());
            mWakeLock.acquire();
            // Shown here on the UI thread, before doInBackground starts.
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

            super.onProgressUpdate(progress);
            // if we get here, length is known, now set indeterminate to false
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // Releases the lock taken in onPreExecute before the result is handled.
            mWakeLock.release();

            if (result != null)
                Toast.makeText(context, getString(R.string.download_error) + result, Toast.LENGTH_LONG).show();
            else
                Toast.makeText(context, getString(R.string.mod_installed), Toast.LENGTH_SHORT).show();

            // The button switches to launch mode once the download succeeded; after an error it
            // downloads again.
            if (result == null) {
                downloadButton.setText(getString(R.string.launch_mcpe));
                downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Switching the action here makes installOrLaunch, whether called now
                            // or from onInterstitialClosed, launch the app instead of downloading
                            // again.
                            pendingAction = "LAUNCHMCPE";

                            if (hasInterstitialLoaded()) showInterstitialAd();
                            else installOrLaunch();


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            // Dismissed after the button update, for both success and error.
            progressDialog.dismiss();
        }
    }



    private void startDownload() {
        try {
            // Without a network, or when NetworkUtils reports downloads blocked, nothing happens
            // and no message is shown.
            if (NetworkUtils.isNetworkAvailable(this)) {
                if (!NetworkUtils.isDownloadBlocked()) {
                    ImageUrlDecoder imageUrlDecoder = new ImageUrlDecoder(getString(R.string.key));
                    // The download value goes through the same ImageUrlDecoder and key that the
                    // details screen uses for the image.
                    String downloadLink = imageUrlDecoder.decode(addon.getDownloadUrl());
                    final DownloadTask downloadMCTask = new DownloadTask(this);
                    downloadMCTask.execute(downloadLink);
                    // Attached right after execute; cancel(true) interrupts the worker, and the
                    // copy loop then returns.
                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            downloadMCTask.cancel(true);
                        }
                    });
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void installOrLaunch(){
        // Any value other than LAUNCHMCPE, including the initial DOWNLOAD, starts a download.
        if (pendingAction.equals("LAUNCHMCPE")) {
            try {
                // getLaunchIntentForPackage returns null when that package is not installed or has
                // no launcher entry, which leads to the not-found toast.
                Intent i = getPackageManager().getLaunchIntentForPackage("com.mojang.minecraftpe");
                if (i != null)
                    startActivity(i);
                else
                    Toast.makeText(getApplicationContext(), getString(R.string.mcpe_not_found), Toast.LENGTH_LONG).show();
            } catch (Exception e) {

            }

        } else {
            startDownload();
        }
    }


    /**
     * mkdirs also creates missing parent folders, and a failure here shows up later as the
     * exception from FileOutputStream.
     */
    private void ensureDirectory(final String path, final String mrootPath) {
        final File folder = new File(mrootPath + path);

        if (!folder.isDirectory()) {
            folder.mkdirs();
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, final @NonNull String permissions[]
            , final @NonNull int[] grantResults) {
        // Only code 127, the one requestStoragePermissionAndDownload uses, is handled; other codes
        // pass through.
        switch (requestCode) {
            case 127: {
                try {

                    // An empty grantResults, which Android delivers when the request is
                    // interrupted, throws here and lands in the catch, which shows the toast and
                    // closes the screen.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                        if (hasInterstitialLoaded()) showInterstitialAd();
                        else installOrLaunch();

                    } else {

                        Toast.makeText(getApplicationContext(), getString(R.string.no_permissions), Toast.LENGTH_SHORT).show();
                    }
                } catch (final Exception e) {

                    Toast.makeText(getApplicationContext(), getString(R.string.no_permissions), Toast.LENGTH_LONG).show();
                    finish();

                }
                return;
            }
        }
    }


    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {



        // Inflates activity_download through the base class before any view lookup.
        initScreen(savedInstanceState, R.layout.activity_download, 3);

        TextView textViewTextureName = findViewById(R.id.textViewTextureName);

        downloadButton = findViewById(R.id.button);
        progressBar = findViewById(R.id.progressBar);

        try {
            Gson gson = new Gson();
            Type token = new TypeToken<AddonEntity>() {
            }.getType();
            String jsonTexture = getIntent().getExtras().getString("JSON_TEXTURE");
            addon = gson.fromJson(jsonTexture, token);

        } catch (Exception error) {
            // As on the details screen, an exception while reading the extra falls back to an
            // empty AddonEntity.
            addon = new AddonEntity();
        }

        textViewTextureName.setText(addon.getName());

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.downloading));
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Not cancelable, so back presses and outside taps do not dismiss the dialog while the
        // download runs.
        progressDialog.setCancelable(false);

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                requestStoragePermissionAndDownload();
            }
        });


        // Uses the same 3.5-second delay as the details screen before the button replaces the
        // progress bar.
        Thread hiloProgreso = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    Thread.sleep(3500);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ModDownloadActivity.this.runOnUiThread(new Runnable() {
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

    @Override public void onBackPressed() {
        // The back press goes to StartAppAd before the default handling closes the screen.
        StartAppAd.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public void onInterstitialClosed(AdsEntity ad) {
        super.onInterstitialClosed(ad);
        loadInterstitialAd(ad);
        // installOrLaunch reads pendingAction, so whichever action was waiting before the ad,
        // download or launch, runs after it.
        installOrLaunch();
    }

}
