/*
 * Downloads an image through Glide on a worker thread and opens the system share chooser with it.
 * doInBackground picks the MIME subtype and file name from the URL's ending and returns Glide's
 * downloaded file, or null on failure. onPostExecute renames the file, turns it into a content URI
 * through FileProvider and starts a send intent with text and the image. A failed download shares
 * nothing and sets Utils.CURRENT_IMG to "NOT".
 */
package com.veltetix.indiaweatherfast;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.io.File;

public class ShareImage extends AsyncTask<String, Void, File> {

    private final Context context;
    /**
     * type stays "" for URLs ending in neither .jpg nor .gif, which gives the MIME type "image/".
     */
    String url, type = "";
    String imageName = "india_weather_fast_insat.jpg";

    public ShareImage(Context context) {
        this.context = context;
    }

    @Override
    protected File doInBackground(String... url) {
        this.url = url[0];
        Log.d("TAG", "Url is " + this.url);
        if (this.url.endsWith(".jpg"))
            type = "jpeg";
        else if (this.url.endsWith(".gif")) {
            type = "gif";
            imageName = "india_weather_fast_insat.gif";
        }

        File file = null;
        try {
            // get() blocks until Glide finishes, which is allowed here because this method runs
            // off the main thread; SIZE_ORIGINAL keeps the source size.
            file = Glide.with(context).load(this.url).downloadOnly(Target.SIZE_ORIGINAL, Target
                    .SIZE_ORIGINAL).get();
        } catch (Exception exception) {
            Log.e("TAG", "Image download failed: " + this.url, exception);
        }
        return file;
    }

    @Override
    protected void onPostExecute(File result) {
        if (result == null) {
            Utils.CURRENT_IMG = "NOT";
        } else {
            // The new path is the cached file's full path with imageName appended directly, so
            // ".../abc" becomes ".../abcindia_weather_fast_insat.jpg" and the shared file has a
            // readable extension.
            File file2 = new File(result.getAbsolutePath() + imageName);
            result.renameTo(file2);

            // The authority, the package name plus ".fileProvider", has to match the FileProvider
            // declared for the app.
            Uri uri = FileProvider.getUriForFile(
                    context,
                    context.getPackageName() + ".fileProvider",
                    file2.getAbsoluteFile());

            share(uri);
        }
    }

    private void share(Uri result) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/" + type);
        intent.putExtra(Intent.EXTRA_SUBJECT, "India Weather Fast Android App");
        intent.putExtra(Intent.EXTRA_TEXT, "\n\nShared via *India Weather Fast* Android App. The" +
                " No.1 App for getting the Latest and Fastest India Weather Information.\n\nClick" +
                " below to download the App...\n\nhttps://download.example/app");
        intent.putExtra(Intent.EXTRA_STREAM, result);
        // createChooser lets the user pick the target app each time.
        context.startActivity(Intent.createChooser(
                intent, "India Weather Fast Share"));
    }
}
