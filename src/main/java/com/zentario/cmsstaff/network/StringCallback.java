/*
 * A single-method reply handler, which JsonRequestTask forwards to its showcase parent.
 */
package com.zentario.cmsstaff.network;

/**
 * Gets the reply body, or an empty string after a failure or a non-200 status.
 */
public interface StringCallback {
    void onResult(String response);
}
