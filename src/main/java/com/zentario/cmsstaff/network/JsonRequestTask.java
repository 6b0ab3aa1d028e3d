/*
 * Adapts the showcase package's JsonRequestTask to a StringCallback by passing the callback's
 * onResult to the parent as its reply handler, through a method reference.
 */
package com.zentario.cmsstaff.network;

import android.content.Context;

import org.json.JSONObject;

/**
 * The showcase package's JsonRequestTask with a StringCallback.
 */
public class JsonRequestTask extends com.zentario.cmsstaff.showcase.JsonRequestTask {
    public JsonRequestTask(Context context, JSONObject jsonObj, String urlapi, StringCallback callback) {
        super(context, jsonObj, urlapi, callback::onResult);
    }
}
