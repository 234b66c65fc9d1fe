package com.veltetix.indiaweatherfast;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

import weatherapi.WeatherApiServer;

/**
 * The host's part of starting the app (bash stubs/run-app): Robolectric starts SplashActivity with
 * the weather API stand-in running, then the MainActivity that the splash opens, and this prints
 * what the screen shows. The tests start the app the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        WeatherApiServer.start();
        try {
            MainActivity main = startApp();
            ViewPager pager = main.findViewById(R.id.pager);
            for (int i = 0; i < pager.getAdapter().getCount(); i++) {
                System.out.println("Tab: " + pager.getAdapter().getPageTitle(i));
            }
            ItemFragment page = currentPage(main);
            idleUntil(() -> page.imgIcon.getDrawable() instanceof GlideDrawable);
            System.out.println("On screen: " + pager.getAdapter().getPageTitle(pager.getCurrentItem())
                    + ", image " + (page.imgIcon.getDrawable() instanceof GlideDrawable ? "loaded" : "not loaded"));
        } finally {
            WeatherApiServer.stop();
        }
    }

    /** Starts SplashActivity and then the MainActivity that it opens, or null when it opens none. */
    static MainActivity startApp() throws Exception {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0] == null ? null : Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
    }

    static ItemFragment currentPage(MainActivity main) {
        ViewPager pager = main.findViewById(R.id.pager);
        return (ItemFragment) ((HomeFragment.MyPagerAdapter) pager.getAdapter())
                .instantiateItem(pager, pager.getCurrentItem());
    }

    /** Runs the main looper, its clock in 10 ms steps, until the condition holds or 20 s have passed. */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 2000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}
