/*
 * Sets up process-wide state at start by storing itself as a static instance and initializing
 * ActiveAndroid. It then reports screen views and events through one Google Analytics tracker,
 * created on first use.
 */
package com.veltetix.indiaweatherfast;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class MyApplication extends Application {

    private static MyApplication mInstance;
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        ActiveAndroid.initialize(this);
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    private synchronized Tracker getTracker() {
        // Lazy creation under the method's lock, so concurrent callers share one tracker.
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker("UA-00000000-0");
        }
        return mTracker;
    }

    public void trackScreenView(String screenName) {
        Tracker tracker = getTracker();
        // The screen name stays set on the tracker, so later hits it sends carry it too.
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void trackEvent(String category, String action, String label) {
        getTracker().send(new HitBuilders.EventBuilder().setCategory(category).setAction(action)
                .setLabel(label).build());
    }
}
