/*
 * Logs in a management or counselor user, depending on the launching intent's integer "login_type"
 * (1 means management). attemptLogin checks that both fields are filled and that the network is
 * available. postLogin then sends the username, password and type as JSON to the enquiry login
 * endpoint. A numeric status of 1 stores the credentials through AdmissionDatabaseHelper and opens
 * WV; any other status shows an error toast.
 */
package com.zentario.cmsstaff;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.zentario.cmsstaff.driver.api.ApiEndpoints;
import com.zentario.cmsstaff.network.JsonRequestTask;
import com.zentario.cmsstaff.network.StringCallback;

import org.json.JSONObject;

public class MainActivity_management extends AppCompatActivity {
    EditText emailField, passwordField;
    Button signupButton;
    ConnectivityHelper connectionHelper;
    String loginUrl = "";
    boolean connected;
    /**
     * Defaults to 0 when the extra is missing; the title shows counselor for every value other
     * than 1.
     */
    int loginType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_managment);

        loginType = getIntent().getIntExtra("login_type",0);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#27547e")));
        actionBar.setTitle(loginType==1?"MANAGEMENT LOGIN":"COUNSELOR LOGIN");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.back_arrow);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true );

        emailField = findViewById(R.id.input_email);
        passwordField = findViewById(R.id.input_password);
        signupButton = findViewById(R.id.btn_signup);
        RadioGroup radioGroup = findViewById(R.id.radioGroup);
        LinearLayout coordinateLayout = findViewById(R.id.coordinateLayout);




        connectionHelper = new ConnectivityHelper(this);

        // Built once in onCreate from the shared Link resource plus the enquiry login path, before
        // any click can use it.
        loginUrl = getResources().getString(R.string.Link)+ ApiEndpoints.enquiryLoginService;

        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               attemptLogin();
            }
        });

    }

    /**
     * Connectivity is read at the start of every call, but it is consulted only after validation.
     * An empty trimmed email is flagged first, then an empty password, each on its own field.
     */
    public void attemptLogin(){
        connected = connectionHelper.isNetworkAvailable();
        if (emailField.getText().toString().trim().equals("")) {
            emailField.setError("Please enter Email Id");
        } else if (passwordField.getText().toString().equals("")) {
            passwordField.setError("Please enter Password");
        } else {
            if(connected)
            {
                try{
                    JSONObject jsonData=new JSONObject();
                    jsonData.put("username", emailField.getText().toString().trim());
                    // The password is trimmed for the request, while the copy saved on success is
                    // not trimmed.
                    jsonData.put("password", passwordField.getText().toString().trim());
                    // Sent as a string, for example "1" for management.
                    jsonData.put("loginType",loginType+"");
                    Log.e("jsondata",loginUrl);
                    postLogin(jsonData,loginUrl);
                }catch(Exception ex)
                {
                    ex.printStackTrace();
                }
            }
            else
            {
                Toast.makeText(this,"Please check Internent connection",Toast.LENGTH_LONG).show();
            }
        }

    }

    public void postLogin(JSONObject jsonData, String url)
    {
        JsonRequestTask requestTask = new JsonRequestTask( MainActivity_management.this,
                jsonData,
                url
                ,new StringCallback() {
            @Override
            public void onResult(String result) {

                if (result != null && !result.equals("")) {
                    JSONObject jsonObj = null;
                    try {
                        jsonObj = new JSONObject(result);
                        String  status=jsonObj.getString("status");
                        // The status must parse as an integer. A non-numeric value such as
                        // "success" throws NumberFormatException, which the catch only prints, so
                        // no toast appears.
                        if(Integer.parseInt(status)==1)
                        {
                            AdmissionDatabaseHelper databaseHelper = new AdmissionDatabaseHelper(MainActivity_management.this);
                            // The record carries the fixed id "1", the trimmed email, the
                            // untrimmed password and the login type as text.
                            databaseHelper.insertAdmission(new AdmissionRecord("1",
                                    emailField.getText().toString().trim(),
                                    passwordField.getText().toString(),
                                    String.valueOf(loginType)));
                            Log.e("getUserCount",""+databaseHelper.getRowCount());
                            Intent intent=new Intent(MainActivity_management.this,WV.class);
                            startActivity(intent);
                        }
                        else
                        {
                            Toast.makeText(MainActivity_management.this,"Invalid User Name or Password", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(MainActivity_management.this, "Please try again", Toast.LENGTH_LONG).show();
                }
            }
        });
        requestTask.execute();

    }

    /**
     * Back finishes this screen directly.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
