/*
 * Hosts the app's screens in one container. The home fragment is added on first creation, and the
 * live-animation button swaps in the animated weather fragment with a back-stack entry. The share
 * button passes the image URL held in Utils.CURRENT_IMG to a ShareImage task.
 */
package com.veltetix.indiaweatherfast;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        // Skipped on recreation because the fragment manager restores the existing fragment, and
        // adding again would stack a second HomeFragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new HomeFragment()).commit();
        }

        findViewById(R.id.btnLiveAnimation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // addToBackStack lets Back pop this fragment and bring the home fragment back.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, new AnimatedWeatherFragment())
                        .addToBackStack(null).commit();
            }
        });

        findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareImage(MainActivity.this).execute(Utils.CURRENT_IMG);
            }
        });
    }
}
