/*
 * Base callback for the list screens' requests. onSuccess checks the answer's status and passes
 * its "results" array to the screen's onResults. Any other outcome ends in a short toast: the
 * server's error, the JSONException text, or the failure's throwable.
 */
package com.lansano.eventtie.fragments;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a {"status": "success", "results": [...]} answer for the screens that list what the
 * server returns. A failure answer's error, an unreadable answer or a failed request is toasted.
 */
abstract class ResultsHandler extends JsonHttpResponseHandler {
    /**
     * Used only to show toasts.
     */
    private final Context context;

    ResultsHandler(Context context) {
        this.context = context;
    }

    /**
     * Called only for a "success" answer. A JSONException it throws is caught in onSuccess and
     * shown.
     */
    abstract void onResults(JSONArray results) throws JSONException;

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
        Log.e("Response", jsonObject.toString());
        try {
            // The comparison ignores case, so "Success" counts too. An answer without "status" or
            // "results" throws and is shown as an exception.
            if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                onResults(jsonObject.getJSONArray("results"));
            } else {
                // If the failure answer has no "error" key, this throws and the exception text is
                // shown instead.
                Toast.makeText(context, jsonObject.getString("error"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
        // For example, a request that finds no server shows a "Connection refused" message here.
        Toast.makeText(context, throwable.toString(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
        // A failure whose body was JSON ends in the same toast as one with a text body.
        onFailure(statusCode, headers, (String) null, throwable);
    }
}
