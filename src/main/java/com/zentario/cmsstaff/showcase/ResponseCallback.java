/*
 * Receives the reply text that JsonPostTask or JsonRequestTask passes from onPostExecute.
 */
package com.zentario.cmsstaff.showcase;

public interface ResponseCallback {
    void onResponse(String jsonResponce);
}
