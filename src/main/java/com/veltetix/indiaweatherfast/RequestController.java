/*
 * Sends form-encoded HTTP POST requests on an AsyncTask and hands the response body back to the
 * calling activity. The constructor starts the request at once when a network is available,
 * casting the activity to AsyncTaskCompleteListener. onPreExecute may show a progress dialog, and
 * doInBackground posts the map's entries other than "url". onPostExecute hides the dialog and then
 * either calls onTaskCompleted with the service code or shows an error dialog. When offline,
 * nothing runs and the caller gets no callback.
 */
package com.veltetix.indiaweatherfast;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class RequestController {

    /**
     * Holds both the target address under "url" and the form fields; doInBackground removes "url"
     * from this same map, so the caller's map loses that key.
     */
    private Map<String, String> map;
    private int service_code;
    private boolean isGetMethod = false;
    Context context;
    Activity activity;
    private AsyncTaskCompleteListener listener;
    private boolean showProgress;

    /**
     * The activity must implement AsyncTaskCompleteListener, or the cast throws ClassCastException
     * when a network is available.
     */
    public RequestController(Activity activity, Map<String, String> map,
                             int service_code, boolean showProgress) {
        this.map = map;
        this.service_code = service_code;
        isGetMethod = false;
        this.activity = activity;
        this.showProgress = showProgress;
        if (Utils.isNetworkAvailable(activity)) {
            listener = (AsyncTaskCompleteListener) activity;
            // The URL is read here, before doInBackground removes it from the map; execute runs
            // the request on a worker thread.
            new AsyncHttpRequest().execute(map.get("url"));
        }
    }

    private void showToast(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The message view is looked up only after show(), because the dialog creates its views then;
     * a non-null title gets a centred, white custom title view.
     */
    private void showOkDialog(String title, String msg, Activity act) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(act);

        if (title != null) {
            TextView dialogTitle = new TextView(activity);
            dialogTitle.setText(title);
            dialogTitle.setPadding(10, 10, 10, 10);
            dialogTitle.setGravity(Gravity.CENTER);
            dialogTitle.setTextColor(Color.WHITE);
            dialogTitle.setTextSize(20);
            dialog.setCustomTitle(dialogTitle);
        }
        dialog.setMessage(msg);
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });

        AlertDialog alert = dialog.show();
        TextView messageText = alert.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);
    }

    /**
     * onPreExecute and onPostExecute run on the main thread, while doInBackground runs on a worker
     * thread.
     */
    class AsyncHttpRequest extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            try {
                if (showProgress) {
                    try {
                        // First tries the activity's grandparent; for a top-level activity
                        // getParent() returns null, so the chained call throws
                        // NullPointerException and the dialog falls back to the activity itself.
                        Utils.showProgress2(activity.getParent().getParent());
                    } catch (NullPointerException e) {
                        if (activity != null)
                            Utils.showProgress2(activity);
                        else
                            Utils.showProgress2(context);
                    }
                }
            } catch (IllegalArgumentException ie) {
                ie.printStackTrace();
            } catch (RuntimeException re) {
                re.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            map.remove("url");
            HttpClient client = null;

            try {

                HttpPost httppost = null;

                if (!isGetMethod) {
                    httppost = new HttpPost(params[0]);
                    client = new DefaultHttpClient();

                    // Connection timeout of 30000 ms, which is 30 seconds.
                    HttpConnectionParams.setConnectionTimeout(client.getParams(), 30000);


                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    for (String key : map.keySet()) {
                        nameValuePairs.add(new BasicNameValuePair(key, map.get(key)));
                    }

                    // Encodes the pairs as an application/x-www-form-urlencoded body, for example
                    // action=retrieve.
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    ActivityManager activityManager = null;
                    if (activity != null) {
                        activityManager = (ActivityManager) activity.getSystemService(Context
                                .ACTIVITY_SERVICE);
                    } else {
                        activityManager = (ActivityManager) context.getSystemService(Context
                                .ACTIVITY_SERVICE);
                    }

                    // getMemoryClass gives the app's heap limit in megabytes; below 25 a garbage
                    // collection is requested before the request runs.
                    int memoryInMB = activityManager.getMemoryClass();

                    // free memory up front on low-memory devices
                    if (memoryInMB < 25)
                        System.gc();

                    HttpResponse response = client.execute(httppost);

                    // Reads the whole response body into a String.
                    return EntityUtils.toString(response.getEntity());
                } else {
                    client = new DefaultHttpClient();

                    HttpConnectionParams.setConnectionTimeout(client.getParams(), 30000);
                    HttpGet httpMethod = new HttpGet(params[0]);

                    HttpResponse response = client.execute(httpMethod);

                    return EntityUtils.toString(response.getEntity());
                }
            } catch (Exception e) {
                // Any exception falls through to return null, which onPostExecute treats as a
                // network failure.
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                // OutOfMemoryError is not an Exception, so it needs its own catch; the toast goes
                // through runOnUiThread because this code runs on a worker thread.
                System.gc();
                if (showProgress) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Toast.makeText(activity.getParent().getParent(), "Run out of memory please" +
                                        " colse the other background apps and try again!",
                                        Toast.LENGTH_LONG).show();
                                Utils.hideProgressBar2();
                            } catch (NullPointerException np) {
                                Toast.makeText(activity, "Run out of memory please colse the other background" +
                                        " apps and try again!", Toast.LENGTH_LONG).show();

                            }
                        }
                    });
                }

            } finally {
                // Runs on every path, including the returns above, so the client's connections are
                // always released.
                if (client != null)
                    client.getConnectionManager().shutdown();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                if (showProgress) {
                    Utils.hideProgressBar2();
                }
                // Passing the service code lets one listener tell apart several kinds of request.
                if (response != null) {
                    listener.onTaskCompleted(response, RequestController.this.service_code);
                } else {
                    showOkDialog("Opps !", "Some Network Issues..! Please try again...",
                            activity);
                }
            } catch (IllegalArgumentException ie) {
                // Exceptions thrown by the listener, JSONException included, are caught and
                // printed here, so a parsing failure shows no dialog.
                ie.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
