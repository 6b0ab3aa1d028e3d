/*
 * Sends a JSON object as an HTTP POST body on a background thread and hands the reply text to a
 * ResponseCallback. onPreExecute shows a modal "Loading" dialog. doInBackground writes the body
 * and reads a 200 reply line by line. onPostExecute passes the result to the callback and then
 * closes the dialog. The URL, body and callback all come from the constructor, and the arguments
 * given to execute are not read.
 */
package com.zentario.cmsstaff.showcase;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class JsonPostTask extends AsyncTask<String, String, String> {
    Context contex;
    JSONObject jsonObject;
    String url = "";
    ProgressDialog progressDialog = null;
    /**
     * Called once per run, from onPostExecute, with the reply text.
     */
    ResponseCallback callback;

    public JsonPostTask(Context context, JSONObject jsonObj, String urlapi, ResponseCallback responseCallback) {
        contex = context;
        jsonObject = jsonObj;
        url = urlapi;
        callback = responseCallback;
    }

    @Override
    protected String doInBackground(String... args) {
        HttpURLConnection urlConnection;
        OutputStreamWriter out;
        StringBuilder result = new StringBuilder();
        BufferedReader bufferedReader = null;
        String response = "";

        try {
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            urlConnection.setDoInput(true);
            urlConnection.setRequestMethod("POST");
            // Each timeout is 50000 ms, so a silent server can keep the loading dialog up for as
            // long as 50 seconds per phase.
            urlConnection.setReadTimeout(50000);
            urlConnection.setConnectTimeout(50000);
            urlConnection.setDoOutput(true);
            out = new OutputStreamWriter(urlConnection.getOutputStream());
            // The body is written in the platform default charset and flushed. getResponseCode
            // then blocks until the server answers.
            out.write(jsonObject.toString());
            out.flush();

            int statusCode = urlConnection.getResponseCode();
            // Only status 200 reads the body. Any other status or any exception leaves response as "",
            // so the callback gets an empty string, never null.
            if (statusCode ==  HttpURLConnection.HTTP_OK) {

                bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                String line;
                // readLine drops line breaks, so a multi-line reply arrives as one joined string.
                while ((line = bufferedReader.readLine()) != null) {
                    result.append(line);
                }
                response = result.toString();
                Log.e("text", response);

            }


        } catch (Exception ex) {

        } finally {
            try {
                bufferedReader.close();
                if(progressDialog!=null){
                    progressDialog.dismiss();
                    progressDialog=null;
                }
            } catch (Exception e) {
            }
        }
        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        // onPostExecute runs on the UI thread, so the callback may touch views directly.
        callback.onResponse(result);

        try {
            if(progressDialog!=null){
                progressDialog.dismiss();
                progressDialog=null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onPreExecute(){
        // Creates a dialog only if none exists. Making it non-cancelable keeps back presses and
        // outside taps from closing it while the request runs.
        if(progressDialog==null) {
            progressDialog = new ProgressDialog(contex);
            progressDialog.setMessage("Loading");
            progressDialog.show();
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }
}
