/*
 * Displays one image from the "web" argument with Glide and reports a screen view under the "name"
 * argument. Glide's cache key includes the SIGNATURE string saved in preferences. SplashActivity
 * writes a new signature after each successful menu download, and a new signature makes Glide
 * fetch images again instead of reusing cached ones.
 */
package com.veltetix.indiaweatherfast;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;

public class ItemFragment extends Fragment {

    private View rootView;
    ImageView imgIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.item_fragmnet, container, false);

        Bundle bundle = getArguments();
        String web = bundle.getString("web");
        String name = bundle.getString("name");
        String signature = Utils.getStringProperty(getActivity(), "SIGNATURE");
        imgIcon = rootView.findViewById(R.id.imgIcon);

        // Being offline only produces a toast; the Glide load is still attempted, so a cached
        // image or the error image can appear.
        if (!Utils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "Please connect to the Internet...", Toast
                    .LENGTH_SHORT).show();
        }

        // SOURCE caches the original downloaded data, and ic_no_image is shown if the load fails.
        Glide.with(getActivity()).load(web).diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R
                .mipmap.ic_no_image).signature(new StringSignature(signature)).into(imgIcon);

        MyApplication.getInstance().trackScreenView(name);
        MyApplication.getInstance().trackEvent("Main", "Screen Load", name);

        return rootView;
    }
}
