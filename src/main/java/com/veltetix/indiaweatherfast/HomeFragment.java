/*
 * Builds a tabbed pager of image pages from the MainMenuTable rows, read in row_id order, and
 * loads an interstitial ad. Each row becomes one tab titled with its name and one ItemFragment
 * showing its path. The page listener keeps Utils.CURRENT_IMG set to the selected row's path and
 * shows the interstitial on certain pages. The ad listener requests a fresh interstitial after
 * each one closes, so it can be shown again.
 */
package com.veltetix.indiaweatherfast;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.activeandroid.query.Select;
import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.List;

public class HomeFragment extends Fragment {

    private View rootView;
    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    /**
     * Loaded once in init; the adapter and the page listener index into it by position, so its
     * order is the tab order.
     */
    List<MainMenuTable> mainMenuTableList;
    InterstitialAd mInterstitialAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.home_fragmnet, container, false);

        init();

        return rootView;
    }

    private void init() {

        // Creates mInterstitialAd before the page listener that reads it is attached.
        loadAdvertisements();

        tabs = rootView.findViewById(R.id.tabs);

        tabs.setIndicatorColor(getResources().getColor(R.color.new_tab_font_color));
        tabs.setIndicatorHeight(8);
        tabs.setTextSize(25);
        tabs.setTextColor(getActivity().getResources().getColor(R.color.new_tab_font_color));

        pager = rootView.findViewById(R.id.pager);

        // get(0) needs at least one row; SplashActivity moves on only when at least one row was
        // saved or found.
        mainMenuTableList = new Select().all().from(MainMenuTable.class).orderBy("row_id ASC").execute();
        // Set here for the first page, because ViewPager does not call onPageSelected for the
        // initial page.
        Utils.CURRENT_IMG = mainMenuTableList.get(0).path;

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Utils.CURRENT_IMG = mainMenuTableList.get(position).path;
                // Shows the interstitial when the third page (index 2) or the sixth page (index 5)
                // is selected; if the ad has not loaded yet, it is skipped and only logged.
                if (position == 2 || (position == 5 & mInterstitialAd != null)) {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        Log.d("TAG", "The interstitial wasn't loaded yet.");
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager());

        pager.setAdapter(adapter);

        // Converts 4 dp to pixels; on a screen with density 2.0 this gives an 8 px gap between
        // pages.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                .getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        // Bound after the adapter is set, because the strip reads the page count and titles from
        // the pager's adapter.
        tabs.setViewPager(pager);
    }

    /**
     * With FragmentStatePagerAdapter, off-screen page fragments can be destroyed and have their
     * state saved, so getItem builds a new ItemFragment with arguments each time it is asked.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mainMenuTableList.get(position).name;
        }

        @Override
        public int getCount() {
            return mainMenuTableList.size();
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            // The "web" and "name" keys must match the ones ItemFragment reads.
            bundle.putString("web", mainMenuTableList.get(position).path);
            bundle.putString("name", mainMenuTableList.get(position).name);

            Fragment fragment = new ItemFragment();
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    void loadAdvertisements() {
        // Initialises the Mobile Ads SDK before the first interstitial request.
        MobileAds.initialize(getActivity(), "ca-app-pub-0000000000000000~0000000000");

        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.add_fullscreen_inner));

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdClosed() {
                // An interstitial can be shown only once, so a new request after closing keeps one
                // ready for the next trigger page.
                Log.d("TAG", "on close called");
                // preload the next interstitial
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }
}
