/*
 * Checks SplashActivity's start-up paths under Robolectric. Online with a changed signature, it
 * replaces the stored menu from the local API and opens MainActivity after a delay. Offline, it
 * opens MainActivity only when menu rows are stored. An answer without rows falls back to the
 * stored menu, and no server gives an error dialog with the progress dialog hidden. Rows and
 * preferences are seeded directly through MainMenuTable and Utils before the activity starts.
 */
package com.veltetix.indiaweatherfast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.activeandroid.query.Select;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import weatherapi.WeatherApiServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void onlineStartReplacesMenuAndOpensMainAfterDelay() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A stale row and signature, which both must be replaced once the server's menu is
        // fetched.
        new MainMenuTable("9", "Old", "old.jpg").save();
        Utils.setStringProperty(app, "SIGNATURE", "old");
        WeatherApiServer.start();
        try {
            SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
            // The signature changing marks the end of the background fetch.
            RunApp.idleUntil(() -> !"old".equals(Utils.getStringProperty(app, "SIGNATURE")));
            List<String> names = new ArrayList<String>();
            for (MainMenuTable row : new Select().all().from(MainMenuTable.class).orderBy("row_id ASC")
                    .<MainMenuTable>execute()) {
                names.add(row.name);
            }
            // Only the three served rows remain, so old row 9 was deleted rather than kept beside
            // them.
            assertEquals("[Infrared, Visible, Rainfall]", names.toString());
            assertNotEquals("old", Utils.getStringProperty(app, "SIGNATURE"));
            // Nothing opens before the splash delay runs out, and 1500 ms of looper time then
            // starts MainActivity.
            assertNull(shadowOf(splash).getNextStartedActivity());
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
            assertEquals(MainActivity.class.getName(),
                    shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        } finally {
            WeatherApiServer.stop();
        }
    }

    @Test
    public void offlineStartOpensStoredMenuOnly() {
        // Clearing the active network makes Utils.isNetworkAvailable false.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertEquals("Please connect to the Internet...", ShadowToast.getTextOfLatestToast());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // With no stored rows, nothing opens even two seconds later.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Once a row is stored, an offline start shows a different toast and opens MainActivity.
        new MainMenuTable("1", "Infrared", "infrared.jpg").save();
        splash = Robolectric.setupActivity(SplashActivity.class);
        assertEquals("You are Offline", ShadowToast.getTextOfLatestToast());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void answerWithoutRowsOpensStoredMenu() throws Exception {
        new MainMenuTable("1", "Infrared", "infrared.jpg").save();
        // Each answer lacks usable rows (an empty data array, an error object, an empty body), and
        // each must still open the stored menu.
        for (String answer : new String[] {"{\"data\":[]}", "{\"error\":1}", ""}) {
            // Built without setup, so onCreate and its fetch never run, and each answer is fed
            // straight to onTaskCompleted.
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
            splash.onTaskCompleted(answer, 1);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
            assertEquals(MainActivity.class.getName(),
                    shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void noAnswerShowsOppsDialogAndHidesProgress() throws Exception {
        // No server is started here, so the fetch fails.
        Robolectric.setupActivity(SplashActivity.class);
        // The first dialog shown is the progress dialog, and the wait ends once a newer dialog
        // appears.
        Dialog progress = ShadowDialog.getShownDialogs().get(0);
        RunApp.idleUntil(() -> ShadowDialog.getLatestDialog() != progress);
        assertFalse(progress.isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The title is a custom view, so its text is read from that TextView.
        assertEquals("Opps !", ((TextView) shadowOf(dialog).getCustomTitleView()).getText().toString());
        assertEquals("Some Network Issues..! Please try again...", shadowOf(dialog).getMessage());
    }
}
