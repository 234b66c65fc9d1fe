/*
 * Callback that receives a raw response string with its request's service code.
 */
package com.veltetix.indiaweatherfast;

import org.json.JSONException;

public interface AsyncTaskCompleteListener {
    void onTaskCompleted(String response, int serviceCode) throws JSONException;
}
