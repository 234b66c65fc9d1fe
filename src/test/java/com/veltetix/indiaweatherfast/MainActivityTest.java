/*
 * Drives MainActivity under Robolectric against the local weather API server, checking the tabs
 * and image loading, the live-animation fragment online and offline, and sharing the current
 * image. Each test starts the server and then the app through RunApp, which passes through the
 * splash screen. Teardown stops the server and resets Glide's static singletons so the next test
 * builds fresh ones. RunApp.idleUntil covers work that finishes off the main thread, such as image
 * loads and the share task.
 */
package com.veltetix.indiaweatherfast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.manager.RequestManagerRetriever;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

import weatherapi.WeatherApiServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String IMAGES = "http://www.weather-api.example/insatnew/images/";
    private MainActivity main;

    @Before
    public void startApp() throws Exception {
        WeatherApiServer.start();
        main = RunApp.startApp();
    }

    @After
    public void stopServer() throws Exception {
        WeatherApiServer.stop();
        // Glide 3 keeps the last test's application, and so its cache folder, in static fields
        clear(Glide.class, "glide", null);
        clear(DiskLruCacheWrapper.class, "wrapper", null);
        // The application manager is an instance field of the retriever singleton, so the owner is
        // that instance rather than null as for the static fields above.
        clear(RequestManagerRetriever.class, "applicationManager", RequestManagerRetriever.get());
    }

    /**
     * Nulls a declared field by reflection; owner is null for a static field.
     */
    private static void clear(Class<?> type, String name, Object owner) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, null);
    }

    @Test
    public void tabsShowRowsAndLoadImages() throws Exception {
        // The tab layout's first child is the strip with one TextView per tab, so index 2 is the
        // third tab.
        ViewGroup tabStrip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals("Infrared", ((TextView) tabStrip.getChildAt(0)).getText().toString());
        assertEquals("Rainfall", ((TextView) tabStrip.getChildAt(2)).getText().toString());
        ItemFragment page = RunApp.currentPage(main);
        // Glide loads the image off the main thread from the local server, so the looper is run
        // until the drawable arrives.
        RunApp.idleUntil(() -> page.imgIcon.getDrawable() instanceof GlideDrawable);
        assertTrue(page.imgIcon.getDrawable() instanceof GlideDrawable);
        // Showing a page stores its image URL for sharing, and the first tab's image is
        // infrared.jpg.
        assertEquals(IMAGES + "infrared.jpg", Utils.CURRENT_IMG);
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        // The second tab must not log an interstitial, while reaching the third tab must.
        assertFalse(ShadowLog.getLogsForTag("TAG").toString().contains("interstitial"));
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
        assertEquals(IMAGES + "rainfall.gif", Utils.CURRENT_IMG);
        assertTrue(ShadowLog.getLogsForTag("TAG").toString().contains("interstitial"));
        // The tracker logs each hit under the tag Analytics as "screen <name> <hit>", and the
        // first line is the first tab's screen view.
        assertTrue(ShadowLog.getLogsForTag("Analytics").get(0).msg.startsWith("screen Infrared"));
    }

    @Test
    public void liveAnimationLoadsPageOrSaysOffline() throws Exception {
        main.findViewById(R.id.btnLiveAnimation).performClick();
        // Runs the posted fragment transaction so the WebView exists.
        shadowOf(getMainLooper()).idle();
        WebView webView = main.findViewById(R.id.webView);
        assertEquals(main.getString(R.string.url_animation), shadowOf(webView).getLastLoadedUrl());
        TextView progress = main.findViewById(R.id.tvProgress);
        // Robolectric does not render pages, so the test calls the chrome client directly with
        // full progress.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, progress.getVisibility());
        assertTrue(ShadowLog.getLogsForTag("Analytics").toString().contains("screen Live Animation"));

        // Back pops the animation fragment's back-stack entry, restoring the home fragment and its
        // current page.
        main.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertNull(main.findViewById(R.id.webView));
        assertTrue(RunApp.currentPage(main).imgIcon.isShown());

        // With no active network, the fragment is expected to show its offline text and hide the
        // WebView instead of loading.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        main.findViewById(R.id.btnLiveAnimation).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvNoInternet).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.webView).getVisibility());
    }

    @Test
    public void shareSendsCurrentImageThroughFileProvider() throws Exception {
        Intent send = share();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image goes out as a content URI whose authority is the package name plus
        // .fileProvider.
        assertEquals(main.getPackageName() + ".fileProvider", uri.getAuthority());

        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
        // The MIME type follows the image's extension, and the third tab shows a .gif.
        assertEquals("image/gif", share().getType());

        // The server answers this URL with 404, and the share task is then expected to set
        // CURRENT_IMG to NOT and start no activity.
        Utils.CURRENT_IMG = IMAGES + "missing.jpg";
        main.findViewById(R.id.btnShare).performClick();
        RunApp.idleUntil(() -> "NOT".equals(Utils.CURRENT_IMG));
        assertEquals("NOT", Utils.CURRENT_IMG);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Clicks share, waits for the chooser that the task starts, and returns the send intent
     * wrapped in it.
     */
    private Intent share() throws Exception {
        main.findViewById(R.id.btnShare).performClick();
        Intent[] chooser = new Intent[1];
        // The one-slot array lets the lambda keep the intent it polls for.
        RunApp.idleUntil(() -> (chooser[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        return chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
