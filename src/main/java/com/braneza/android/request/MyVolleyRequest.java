/*
 * Sends JSON-object requests through one shared Volley queue, and every request carries the same
 * static header map. getInstance builds the singleton on first use. On every call it also
 * refreshes the Authorization and cookie headers and the loading dialog, so requests go out with
 * the state from the latest getInstance call. The mResponse overloads show that dialog and let the
 * callback dismiss it, while the listener-only overloads never touch it.
 */
package com.braneza.android.request;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.braneza.android.util.Constants;
import com.braneza.android.util.SPUtil;
import com.fenrania.library.util.Util;
import com.fenrania.library.widget.SALoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyVolleyRequest {

    private static MyVolleyRequest mVolleyRequest = null;
    /**
     * getHeaders returns this map as-is, so every request shares this one map.
     */
    private static HashMap<String, String> headers;
    private RequestQueue mQueue;

    public static int REQUEST_GET = 0;
    public static int REQUEST_POST = 1;
    public SALoadingDialog loadingDialog;

    @SuppressWarnings("deprecation")
    private MyVolleyRequest(Context context) {

        if (mQueue == null)
            mQueue = Volley.newRequestQueue(context);

        headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json;charset=utf-8");
        // The ip header is read only once, when the singleton is built, and is never refreshed
        // afterwards.
        headers.put("ip", Util.getlocalIp(context));
        headers.put("os", "Android");
    }

    /**
     * 单例--获取mVolleyRequest
     */
    public static MyVolleyRequest getInstance(Context context) {
        if (mVolleyRequest == null) {
            mVolleyRequest = new MyVolleyRequest(context);
        }
        // Read again on every call, so a token saved after the singleton was built still reaches
        // later requests.
        String authoirization = SPUtil.getString(context, "AUTHORIZATION", "");
        headers.put("Authorization", authoirization);
        if (Constants.COOKIE != null)
            headers.put("cookie", Constants.COOKIE);

        // Replaced on every call with the dialog for this caller's context, which the mResponse
        // overloads then show.
        mVolleyRequest.loadingDialog = SALoadingDialog.getIntence(context);
        return mVolleyRequest;
    }

    public void jsonObjectRequest(int method, String url, String requestBody, final Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(method, url, requestBody, listener, errorListener) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers;
            }
        };
        // Uses a 50-second timeout with zero retries and a backoff multiplier of 1.0, so a slow or
        // failed request reaches the error listener after a single attempt.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0f));
        mQueue.add(jsonObjectRequest);
    }

    public void jsonObjectRequest(String url, final Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        jsonObjectRequest(Request.Method.GET, url, null, listener, errorListener);
    }

    public void jsonObjectRequest(int method, String url, final Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        jsonObjectRequest(method, url, null, listener, errorListener);
    }

    public void jsonObjectRequest(int method, String url, mResponse mResponse) {
        jsonObjectRequest(method, url, null, mResponse);
    }

    public void jsonObjectRequest(String url, mResponse mResponse) {
        jsonObjectRequest(Request.Method.GET, url, null, mResponse);
    }

    public void jsonObjectRequest(int method, String url, String requestBody, mResponse mResponse) {

        // Handed to the callback before the request is queued, so its listeners can dismiss the
        // dialog however the request ends.
        mResponse.setLoadingDialog(loadingDialog);
        // If the dialog cannot be shown, the exception is swallowed so the request is still
        // queued.
        try {
            loadingDialog.show();
        } catch (Exception e) {
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(method, url, requestBody, mResponse.getListener(), mResponse.getErrorListener()) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers;
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0f));
        mQueue.add(jsonObjectRequest);
    }
}
