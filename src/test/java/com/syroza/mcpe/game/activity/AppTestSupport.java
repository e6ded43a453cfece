package com.syroza.mcpe.game.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import configserver.ConfigServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared by the tests: the config server on the port that R.string.houseAds names, screen
 * launches with a config, and waits that run the main looper.
 */
class AppTestSupport {

    /** Serves folder, with config.html holding the marker and configJson, on 127.0.0.1:8765. */
    static HttpServer serve(Path folder, String configJson) throws IOException {
        Files.write(folder.resolve("config.html"), ("<html><body>#SKYRIM#" + configJson + "</body></html>").getBytes());
        return ConfigServer.start(8765, folder);
    }

    static <T extends Activity> T launch(Class<T> screen, String configJson, String addonJson) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("APP_C_KEY", configJson).putExtra("JSON_TEXTURE", addonJson);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs the main looper, its clock going with real time, until done holds, for at most 10 s. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The first view of the type under root, with the text when one is given. */
    static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || ((TextView) root).getText().toString().equals(text)))
            return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

}
