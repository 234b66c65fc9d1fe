/*
 * Shows a web page, whose address comes from a string resource, in a WebView with JavaScript
 * enabled, or shows a no-internet message instead when Utils reports no network. onCreateView
 * wires up the views and settings, then calls loadMyURL, which resets the WebView and the progress
 * label before loading. The private chrome client passes each progress update to setValue, which
 * writes the percentage and hides the label at 100. onResume reports a screen view and an event
 * through MyApplication each time the fragment resumes.
 */
package com.veltetix.indiaweatherfast;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

public class AnimatedWeatherFragment extends Fragment {

    private View rootView;
    private WebView myWebView;
    private TextView tvProgress, tvNoInternet;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.animated_weather_fragmnet, container, false);

        tvProgress = rootView.findViewById(R.id.tvProgress);
        tvNoInternet = rootView.findViewById(R.id.tvNoInternet);

        tvProgress.setText("0%");
        tvProgress.setVisibility(View.INVISIBLE);

        myWebView = rootView.findViewById(R.id.webView);
        WebSettings webSettings = myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        myWebView.setWebChromeClient(new MyWebChromeClient());
        // Initial scale 1, together with overview mode and wide viewport, makes the page open
        // zoomed out to its full width; pinch zoom stays on while the on-screen zoom buttons are
        // hidden.
        myWebView.setInitialScale(1);
        myWebView.getSettings().setLoadWithOverviewMode(true);
        myWebView.getSettings().setUseWideViewPort(true);

        // Connectivity is checked only here, so when offline nothing is loaded until the
        // fragment's view is created again.
        if (Utils.isNetworkAvailable(getActivity())) {
            myWebView.setVisibility(View.VISIBLE);
            tvProgress.setVisibility(View.VISIBLE);
            tvNoInternet.setVisibility(View.GONE);
            loadMyURL(getResources().getString(R.string.url_animation));
        } else {
            myWebView.setVisibility(View.GONE);
            tvProgress.setVisibility(View.GONE);
            tvNoInternet.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    void loadMyURL(String url) {
        // Stopping, clearing the view and clearing the cache before loading makes the page come
        // from the network again, and the label restarts at 0%.
        myWebView.stopLoading();
        myWebView.clearView();
        myWebView.clearCache(true);

        tvProgress.setText("0%");
        tvProgress.setVisibility(View.VISIBLE);

        myWebView.loadUrl(url);
    }

    /**
     * Example: 45 shows "45%" and 100 hides the label; this method never shows the label again,
     * which loadMyURL does.
     */
    public void setValue(int progress) {
        tvProgress.setText(progress + "%");
        if (progress == 100) {
            tvProgress.setVisibility(View.GONE);
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            setValue(newProgress);
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        MyApplication.getInstance().trackScreenView("Live Animation");
        MyApplication.getInstance().trackEvent("Main", "Screen Load", "Live Animation Screen");
    }
}
