/*
 * Base class for request callbacks. Subclasses implement onMyResponse and onMyErrorResponse, and
 * the two Volley listeners it exposes first dismiss the loading dialog set by MyVolleyRequest and
 * then forward to them.
 */
package com.braneza.android.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenrania.library.widget.SALoadingDialog;

import org.json.JSONObject;

public abstract class mResponse {

    public SALoadingDialog loadingDialog;

    public SALoadingDialog getLoadingDialog() {
        return loadingDialog;
    }

    public void setLoadingDialog(SALoadingDialog loadingDialog) {
        this.loadingDialog = loadingDialog;
    }

    /**
     * Created once per instance, so getListener always returns the same object. The dialog is
     * dismissed before onMyResponse runs.
     */
    private Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {

            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            onMyResponse(response);
        }
    };

    public abstract void onMyResponse(JSONObject response);

    public abstract void onMyErrorResponse(VolleyError error);

    public Response.Listener<JSONObject> getListener() {
        return listener;
    }

    // 错误处理
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        // Mirrors the success path: dismiss the dialog, then forward the error.
        @Override
        public void onErrorResponse(VolleyError error) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

            onMyErrorResponse(error);
        }
    };

    public Response.ErrorListener getErrorListener() {
        return errorListener;
    }
}
