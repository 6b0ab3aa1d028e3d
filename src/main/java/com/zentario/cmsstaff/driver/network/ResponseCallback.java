/*
 * Receives a PostRequestTask response body, or an empty string when the request fails.
 */
package com.zentario.cmsstaff.driver.network;

public interface ResponseCallback {

    void onResult(String response);

}
