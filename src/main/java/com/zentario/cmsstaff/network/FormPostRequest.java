/*
 * Volley request that skips body parsing: parseNetworkResponse wraps the whole NetworkResponse
 * with its cache headers, and deliverResponse passes it to the listener, so callers read the
 * status, headers and bytes themselves.
 */
package com.zentario.cmsstaff.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * A Volley request that posts the form fields of getParams() and hands the raw reply on.
 */
public class FormPostRequest extends Request<NetworkResponse> {
    private final Response.Listener<NetworkResponse> listener;

    public FormPostRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                           Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // Always returns success here, so any check of the reply's content falls to the listener.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        listener.onResponse(response);
    }
}
