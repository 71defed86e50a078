/*
 * Sends the stored login to a status endpoint and shows whether the bus pass application is
 * approved. The button click calls checkStatus(), which checks connectivity, shows a blocking
 * progress dialog and queues a Volley POST. The response or error listener then dismisses the
 * dialog and reports the result. The request queue is created in onCreate and stopped in
 * onDestroy.
 */
package com.dravoza.test.dtcnew;

import android.app.ProgressDialog;
import android.content.Context;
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
    /**
     * These key names must match the ones used when the "user_session" preferences are written,
     * since getParams() reads the username and password back by them.
     */
    public static final String SHARED_PREF_NAME = "user_session";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_PASSWORD = "password";
    public static final String STATUS_URL = "https://buspass-api.example/android_login_api/status.php";
    /**
     * Recreated on every check and dismissed by whichever Volley listener runs.
     */
    ProgressDialog progressDialog;
    RequestQueue requestQueue;
    private FancyButton button;
    private SharedPreferences share;
    private TextView textView;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_pass_status);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){                        // STATUS BAR COLOR CHANGE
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

    public void checkStatus() {
        // With no active connected network the request is never built, so no dialog is shown.
        if (!new CheckConnectionYesNO(BusPassStatus.this).yesNo()){
            Toasty.warning(BusPassStatus.this,"No Internet Connection!",Toast.LENGTH_SHORT).show();
        }
        else {
            showProgressDialogWithTitle();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, STATUS_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                Log.i("22222", "onResponse: " + response);
                // Only a body of "1" after trimming counts as approved. Any other text, including
                // an empty body, shows the in-progress state.
                if (response.trim().equalsIgnoreCase("1")) {
                    Toasty.success(BusPassStatus.this,"Application approved!",Toast.LENGTH_SHORT).show();
                    textView.setText("Congrats! Its Done");
                } else {
                    Toasty.info(BusPassStatus.this,"On Progress!",Toast.LENGTH_SHORT).show();
                    textView.setText("Sorry! Its not Done");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            progressDialog.dismiss();
                String message = null;
                // flte is set when the error is any of the six Volley error types tested below.
                boolean flte = false;
                if (volleyError instanceof NetworkError) {
                    flte = true;
                } else if (volleyError instanceof ServerError) {
                    flte = true;
                } else if (volleyError instanceof AuthFailureError) {
                    flte = true;
                } else if (volleyError instanceof ParseError) {
                    flte = true;
                } else if (volleyError instanceof NoConnectionError) {
                    flte = true;
                } else if (volleyError instanceof TimeoutError) {
                    flte = true;
                }
                // Known error types are reported as a connection error
                if (!flte) {
                    if (message != null) {
                        Toasty.error(BusPassStatus.this, message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toasty.error(BusPassStatus.this, "Some Error Occurred -" + volleyError.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toasty.error(BusPassStatus.this, "Connection error occured", Toast.LENGTH_SHORT).show();
                }
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams() when it builds the form body, so the credentials are
                // read at send time. A missing key sends an empty string.
                share = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                Map<String, String> prams = new HashMap<>();
                prams.put(KEY_USERNAME, share.getString(KEY_USERNAME,""));
                prams.put(KEY_PASSWORD, share.getString(KEY_PASSWORD,""));
                return prams;
            }
        };
        // This sets a 10000 ms initial timeout with Volley's default retry count and backoff
        // multiplier, so across retries the dialog can stay up longer than 10 seconds.
        int socketTimeout = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);
    }
}
    private void showProgressDialogWithTitle() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The dialog cannot be cancelled by the user; only the Volley listeners close it.
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Please Wait..");
        progressDialog.setMessage("Checking ...");
        progressDialog.show();
    }
    /**
     * Back always opens SuccessInLog and finishes, rather than returning to whichever screen
     * opened this one.
     */
    @Override
    public void onBackPressed() {
        intent = new Intent(BusPassStatus.this, SuccessInLog.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue when the activity is destroyed keeps pending requests from being
        // dispatched afterwards.
        requestQueue.stop();
    }
}
