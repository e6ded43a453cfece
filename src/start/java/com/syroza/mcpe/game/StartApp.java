/*
 * Runs the app end to end on the JVM. The splash screen gets a launcher intent, and the main
 * looper is then polled in 50 ms steps until the splash starts another screen. That screen is
 * built from the very intent the splash sent, and its list cards are printed one line each. The
 * config server, when one was started, is stopped in the finally block whether or not the run
 * throws.
 */
package com.syroza.mcpe.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.syroza.mcpe.game.activity.SplashScreenActivity;

import configserver.ConfigServer;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start, not a test: serves stubs/server with the config server stand-in (unless
 * -Dserver=off), launches SplashScreenActivity under Robolectric as Android's launcher would, runs
 * the main looper until the splash hands over, and prints the screen that results.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 8765 is the one the app's config address uses. With -Dserver=off no server runs and
        // server stays null, which the finally block checks for.
        HttpServer server = "off".equals(System.getProperty("server")) ? null
                : ConfigServer.start(8765, Paths.get("stubs/server"));
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
            Intent next = null;
            // At most 600 rounds of 50 ms, about 30 s. If the splash never starts a screen, next
            // stays null and reading its component below throws a NullPointerException.
            for (int i = 0; i < 600 && next == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(splash).getNextStartedActivity();
            }
            // The class is taken from the splash's intent rather than fixed, so whichever screen
            // the splash chose is the one built.
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity home = Robolectric.buildActivity(screen, next).setup().get();
            // Runs the work the new screen posted during setup before its views are read.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Screen: " + screen.getSimpleName());
            ViewGroup list = home.findViewById(R.id.recyclerViewFilms);
            // getChildCount counts only the cards the RecyclerView has laid out, not the adapter's
            // full item count; the tall w360dp-h1400dp screen leaves room for more of them.
            System.out.println("Add-ons in the list: " + list.getChildCount());
            for (int i = 0; i < list.getChildCount(); i++) {
                View card = list.getChildAt(i);
                TextView name = card.findViewById(R.id.textViewMapName);
                TextView downloads = card.findViewById(R.id.textViewDownloads);
                TextView author = card.findViewById(R.id.textViewAuthor);
                System.out.println("  " + name.getText() + " by " + author.getText() + ", " + downloads.getText() + " downloads");
            }
        } finally {
            if (server != null) server.stop(0);
        }
    }

}
