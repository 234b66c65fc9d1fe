/*
 * Full-screen start screen that refreshes the menu table from the server and then opens
 * MainActivity. When online, it posts action=retrieve through RequestController and receives the
 * reply in onTaskCompleted under service code 1. A non-empty "data" array replaces all
 * MainMenuTable rows and stores a new image signature. An empty or invalid reply, or being
 * offline, falls back to the rows already saved. MainActivity opens after 1.5 seconds, but only
 * when rows were saved or found; otherwise a toast appears and the app stays here.
 */
package com.veltetix.indiaweatherfast;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class SplashActivity extends Activity implements AsyncTaskCompleteListener {

    /**
     * Delay in milliseconds before switching screens: 1500 is 1.5 seconds.
     */
    private static final int SPLASH_DISPLAY_TIME = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash_activity);
        apiCallData();
    }

    void apiCallData() {
        if (Utils.isNetworkAvailable(SplashActivity.this)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("url", "http://www.weather-api.example/insatnew/apiInsat.php?");
            map.put("action", "retrieve");

            // The request starts inside the constructor, so the object is not kept; service code 1
            // is the value onTaskCompleted checks, and true shows the progress dialog.
            new RequestController(SplashActivity.this, map, 1, true);
        } else {
            Toast.makeText(SplashActivity.this, "You are Offline", Toast.LENGTH_LONG).show();
            updateDataFromDatabase();
        }
    }

    public void launchMainActivity() {
        // The Handler is created on the main thread, so run executes there; finish() removes the
        // splash screen from the back stack.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                finish();
                Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
                SplashActivity.this.startActivity(mainIntent);
            }
        }, SPLASH_DISPLAY_TIME);
    }

    @Override
    public void onTaskCompleted(String response, int service_code) throws JSONException {

        if (service_code == 1) {
            List<MainMenuBean> mainMenuBeanArrayList = new ArrayList<MainMenuBean>();
            // Invalid JSON becomes an empty object and a missing "data" becomes "[]", so
            // parseArray returns an empty list and the saved rows are used.
            JSONObject jsonObject = JSON.isValidObject(response) ? JSON.parseObject(response) : new JSONObject();
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            String dataArray = jsonArray == null ? "[]" : jsonArray.toString();

            mainMenuBeanArrayList = JSON.parseArray(dataArray, MainMenuBean.class);
            if (mainMenuBeanArrayList.size() > 0)
                insertToMainMenuDatabase(mainMenuBeanArrayList);
            else
                updateDataFromDatabase();
        }
    }

    void insertToMainMenuDatabase(List<MainMenuBean> mainMenuBeanArrayList) {
        // The delete and the inserts share one transaction: if a save throws, endTransaction runs
        // without setTransactionSuccessful, so the changes are rolled back and the old rows
        // remain.
        ActiveAndroid.beginTransaction();
        new Delete().from(MainMenuTable.class).execute();
        try {
            for (int i = 0; i < mainMenuBeanArrayList.size(); i++) {
                MainMenuTable mainMenuTable = new MainMenuTable(
                        mainMenuBeanArrayList.get(i).getRow_id(),
                        mainMenuBeanArrayList.get(i).getName(),
                        mainMenuBeanArrayList.get(i).getPath());
                mainMenuTable.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
        // Storing the current time as the signature changes ItemFragment's Glide cache key, so
        // images are fetched again after each refresh.
        Utils.setStringProperty(this, "SIGNATURE", String.valueOf(System.currentTimeMillis()));

        launchMainActivity();
    }

    /**
     * With no saved rows, only a toast appears and no retry is made.
     */
    void updateDataFromDatabase() {
        List<MainMenuTable> mainMenuTableList = new Select().all().from(MainMenuTable.class).orderBy("row_id ASC").execute();

        if (mainMenuTableList.size() > 0) {
            launchMainActivity();
        } else {
            Toast.makeText(SplashActivity.this, "Please connect to the Internet...", Toast
                    .LENGTH_LONG).show();
        }
    }
}
