/*
 * Lets the user ask the server whether their bus pass application is approved. A button click runs
 * checkStatus(), which checks connectivity, shows a blocking progress dialog and queues a Volley
 * POST to STATUS_URL. The POST carries the username and password stored in shared preferences. The
 * response or error callback dismisses the dialog and reports the result in a toast, and a
 * response also updates the text view. The request queue is created in onCreate and stopped in
 * onDestroy, and back navigation returns to SuccessInLog.
 */
package com.dravoza.test.dtc1;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.Map;

import mehdi.sakout.fancybuttons.FancyButton;

public class BusPassStatus extends AppCompatActivity {
    public static final String STATUS_URL = "https://dtc-buspass.example/android_login_api/status.php";
    /**
     * getParams() reads the credentials from this preferences file under these keys; a missing key
     * is sent as an empty string.
     */
    public static final String SHARED_PREF_NAME = "appuserprefs";
    public static final String KEY_USERNAME = "username", KEY_PASSWORD = "password";
    private Intent intent;
    private FancyButton button;
    RequestQueue requestQueue;
    private TextView textView;
    private SharedPreferences share;

    /**
     * Recreated on each checkStatus() call and dismissed by whichever callback fires.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_pass_status);

        //for changing the color of the statusbar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.bustatuscolor));

        }


        requestQueue = Volley.newRequestQueue(this);

        button = findViewById(R.id.finalCheckkk);
        textView = findViewById(R.id.textStatusFinal);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                checkStatus();

            }
        });

    }

    /**
     * check the current status of the user form by sending a post request to the backend with the user name and password from shared preferences
     */
    public void checkStatus() {


        // Without an active connection, no dialog is shown and no request is queued.
        if (!new CheckConnectionYesNO(BusPassStatus.this).yesNo()) {


            Toasty.warning(BusPassStatus.this, "No Internet Connection!", Toast.LENGTH_SHORT).show();

        } else {
            showProgressDialogWithTitle();

            StringRequest stringRequest =new StringRequest(Request.Method.POST, STATUS_URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();

                    Log.i("22222", "onResponse: " + response);

                    // Only a body of "1", after trimming whitespace, counts as approved. Any other
                    // body, including an empty one, is shown as still in progress.
                    if (response.trim().equalsIgnoreCase("1")) {


                        Toasty.success(BusPassStatus.this, "Application approved!", Toast.LENGTH_SHORT).show();

                        textView.setText("Congrats! Its Done");

                    } else {
                        Toasty.info(BusPassStatus.this, "On Progress!", Toast.LENGTH_SHORT).show();

                        textView.setText("Sorry! Its not Done");

                    }
                }
            },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // Dismissed first so the non-cancelable dialog does not stay up after
                            // a failure.
                            progressDialog.dismiss();

                            String message = null;
                            boolean flag = false;
                            // the known network error types are reported as a connection error
                            if (!(volleyError instanceof NetworkError) && !(volleyError instanceof ServerError)
                                    && !(volleyError instanceof AuthFailureError) && !(volleyError instanceof ParseError)
                                    && !(volleyError instanceof NoConnectionError) && !(volleyError instanceof TimeoutError)) {

                                if (flag) {
                                    Toasty.error(BusPassStatus.this, message, Toast.LENGTH_SHORT).show();

                                } else {
                                    // Reached only for VolleyError types outside the six listed,
                                    // and shows that error's own message.
                                    Toasty.error(BusPassStatus.this,"Some Error Occurred -"+volleyError.getMessage(), Toast.LENGTH_SHORT).show();

                                }
                            } else {
                                Toasty.error(BusPassStatus.this, "Connection error occured", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }) {


                @Override
                protected Map<String, String> getParams() throws AuthFailureError {


                    // Volley calls getParams() when it builds the request body, so the credentials
                    // come from preferences as they are at send time, not at click time.
                    share = getSharedPreferences(SHARED_PREF_NAME, MODE_PRIVATE);

                    Map<String, String> prams = new HashMap<>();

                    prams.put(KEY_USERNAME, share.getString(KEY_USERNAME, ""));
                    prams.put(KEY_PASSWORD, share.getString(KEY_PASSWORD, ""));

                    return prams;


                }
            };


            // Each attempt waits 10000 ms. The default retry count and backoff multiplier decide
            // how many more attempts follow and how the timeout grows between them.
            int socketTimeout = 10000;// 10 seconds
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            stringRequest.setRetryPolicy(policy);
            requestQueue.add(stringRequest);


        }


    }

    /**
     * show the progress dialog while the request is processing
     */
    private void showProgressDialogWithTitle() {

        progressDialog = new ProgressDialog(BusPassStatus.this);
        // Not cancelable by the user, so it stays on screen until one of the request callbacks
        // dismisses it.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Please Wait..");
        progressDialog.setMessage("Checking ...");
        progressDialog.show();

    }


    @Override
    public void onBackPressed() {


        // Back always goes to SuccessInLog and finishes this screen instead of popping the back
        // stack.
        intent = new Intent(BusPassStatus.this, SuccessInLog.class);
        startActivity(intent);
        finish();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers so that no further queued requests are sent once the
        // activity is gone.
        requestQueue.stop();
    }
}
