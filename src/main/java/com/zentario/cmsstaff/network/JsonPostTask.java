/*
 * Lets callers pass a StringCallback: the method reference callback::onResult adapts it to the
 * callback parameter of the parent JsonPostTask constructor.
 */
package com.zentario.cmsstaff.network;

import android.content.Context;

import org.json.JSONObject;

/**
 * The showcase package's JsonPostTask with a StringCallback: posts jsonObject to url behind a
 * "Loading" dialog and hands the reply text to the callback on the main thread.
 */
public class JsonPostTask extends com.zentario.cmsstaff.showcase.JsonPostTask {
    public JsonPostTask(Context context, JSONObject jsonObj, String urlapi, StringCallback callback) {
        super(context, jsonObj, urlapi, callback::onResult);
    }
}
