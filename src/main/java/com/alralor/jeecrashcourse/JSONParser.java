/*
 * Fetches JSON from one fixed URL over OkHttp, either as a plain GET or as a form POST carrying a
 * user id. Each call returns the parsed object, or null when the request or the parsing fails.
 */
package com.alralor.jeecrashcourse;

import android.util.Log;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

    private static final String MAIN_URL = "https://script.google.com/macros/s/YOUR_SCRIPT_ID/exec?id=YOUR_SHEET_ID&sheet=Sheet1";
    private static final String KEY_USER_ID ="user_id";
    /**
     * Shared by both methods and overwritten by each call, so it only ever holds the latest
     * response.
     */
    private static Response response;
    public static final String TAG = "TAG";

    public static JSONObject getDataFromWeb(){
        try {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(MAIN_URL).build();
            // execute blocks until the response arrives; on Android, calling it on the main thread
            // throws, so callers need a background thread.
            response = client.newCall(request).execute();
            JSONObject jsonObject = new JSONObject(response.body().string());
            return jsonObject;
        } catch (IOException | JSONException e){
            Log.e(TAG,""+e.getLocalizedMessage());
            return null;
        }
    }

    public static JSONObject getDataById(int id){
        try{
            OkHttpClient client = new OkHttpClient();

            // For id 42, the POST body is the form field user_id=42, sent to the same URL as the
            // GET.
            RequestBody formBody = new FormEncodingBuilder()
                    .add(KEY_USER_ID, Integer.toString(id))
                    .build();

            Request request = new Request.Builder()
                    .url(MAIN_URL)
                    .post(formBody)
                    .build();

            response = client.newCall(request).execute();
            JSONObject jsonObject = new JSONObject(response.body().string());
            return jsonObject;
        } catch (IOException | JSONException e){
            Log.e(TAG,""+e.getLocalizedMessage());
            return null;
        }
    }
}
