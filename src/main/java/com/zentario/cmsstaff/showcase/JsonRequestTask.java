/*
 * Performs the same JSON POST as JsonPostTask in this package. It shows a non-cancelable "Loading"
 * dialog first, writes the body and reads a 200 reply on the background thread, then passes the
 * reply to a ResponseCallback on the UI thread before the dialog closes. The URL, body and
 * callback come only from the constructor.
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

public class JsonRequestTask extends AsyncTask<String, String, String> {
    Context contex;
    JSONObject jsonObject;
    String url = "";
    ProgressDialog progressDialog = null;
    ResponseCallback callback;
    public JsonRequestTask(Context context, JSONObject jsonObj, String urlapi, ResponseCallback responseCallback) {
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
            // Read and connect timeouts are 50000 ms each.
            urlConnection.setReadTimeout(50000);
            urlConnection.setConnectTimeout(50000);
            urlConnection.setDoOutput(true);
            out = new OutputStreamWriter(urlConnection.getOutputStream());
            out.write(jsonObject.toString());
            out.flush();

            int statusCode = urlConnection.getResponseCode();

            // Only status 200 reads the body. Any other status or any exception leaves response as
            // "", so the callback gets a string either way.
            if (statusCode ==  HttpURLConnection.HTTP_OK) {

                bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                String line;
                // Line breaks are dropped, so the lines are joined with no separator.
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
        // The dialog is built only once per task, and it cannot be dismissed by the user while the
        // request runs.
        if(progressDialog==null) {
            progressDialog = new ProgressDialog(contex);
            progressDialog.setMessage("Loading");
            progressDialog.show();
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }
}
