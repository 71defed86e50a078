/*
 * Asks a server whether the signed-in user's bus pass application is approved and shows the
 * answer. A button click runs checkStatus, which first tests connectivity. It then shows a
 * non-cancelable progress dialog and posts the stored username and password from "session_prefs"
 * to STATUS_URL through a Volley queue. Both the response and error paths dismiss the dialog; a
 * body of "1" means approved, and anything else is shown as in progress. The queue is created in
 * onCreate and stopped in onDestroy.
 */
package com.dravoza.test.dtc;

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

public class BusPassStatus extends AppCompatActivity
{
    /**
     * Field names for the POST body built in getParams.
     */
    public static final String KEY_USERNAME = "username";
    public static final String KEY_PASSWORD = "password";
    public static final String STATUS_URL = "https://bus-pass.example/android_login_api/status.php";


    private FancyButton button;
    private TextView textView;
    private Intent intent;

    /**
     * getParams reads the "username" and "password" keys from this file, defaulting to empty
     * strings.
     */
    public static final String SHARED_PREF_NAME = "session_prefs";
    private SharedPreferences share;

    /**
     * Replaced on each showProgressDialogWithTitle call, so the callbacks dismiss whichever dialog
     * is current.
     */
    ProgressDialog progressDialog;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_pass_status);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.bustatuscolor));
        }

        // One queue per activity instance, stopped in onDestroy.
        requestQueue = Volley.newRequestQueue(this);

        button = findViewById(R.id.finalCheckkk);
        textView = findViewById(R.id.textStatusFinal);

        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                checkStatus();
            }
        });


    }

    public void checkStatus()
    {
        // The offline check runs before any dialog appears, so this path has nothing to dismiss.
        if (!new CheckConnectionYesNO(this).yesNo())
        {
            Toasty.warning(this, "No Internet Connection!", Toast.LENGTH_SHORT).show();
        } else
        {
            showProgressDialogWithTitle();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, STATUS_URL,
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response)
                        {

                            // Dismissed first because the dialog is not cancelable and would
                            // otherwise stay over the screen.
                            progressDialog.dismiss();

                            Log.i("22222", "onResponse: " + response);

                            // Only a trimmed, case-insensitive "1" counts as approved. An empty
                            // body, "0" or any other text falls to the in-progress branch.
                            if (response.trim().equalsIgnoreCase("1"))
                            {
                                Toasty.success(BusPassStatus.this, "Application approved!", Toast.LENGTH_SHORT).show();
                                textView.setText("Congrats! Its Done");
                            } else
                            {
                                Toasty.info(BusPassStatus.this, "On Progress!", Toast.LENGTH_SHORT).show();
                                textView.setText("Sorry! Its not Done");
                            }
                        }
                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError volleyError)
                        {
                            progressDialog.dismiss();

                            String message = null;
                            int flag = 0;
                            // Errors of a known kind are reported as a connection error
                            if (!(volleyError instanceof NetworkError) && !(volleyError instanceof ServerError)
                                    && !(volleyError instanceof AuthFailureError) && !(volleyError instanceof ParseError)
                                    && !(volleyError instanceof NoConnectionError) && !(volleyError instanceof TimeoutError))
                            {
                                if (flag != 0)
                                {
                                    Toasty.error(BusPassStatus.this, message, Toast.LENGTH_SHORT).show();
                                } else
                                {
                                    Toasty.error(BusPassStatus.this, "Some Error Occurred -" + volleyError.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } else
                            {
                                // All six listed Volley error types share this message; any other
                                // VolleyError shows its getMessage text instead.
                                Toasty.error(BusPassStatus.this, "Connection error occured", Toast.LENGTH_SHORT).show();
                            }


                        }
                    }
            ) {
                // Volley calls this when it builds the body, so the preferences are read at send
                // time rather than at click time.
                @Override
                protected Map<String, String> getParams() throws AuthFailureError
                {
                    share = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                    Map<String, String> prams = new HashMap<>();

                    prams.put(KEY_USERNAME, share.getString("username", ""));
                    prams.put(KEY_PASSWORD, share.getString("password", ""));

                    return prams;
                }
            };

            // 10000 ms, that is 10 s per attempt; the retry count and backoff use Volley's
            // defaults.
            int socketTimeout = 10000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

            stringRequest.setRetryPolicy(policy);
            requestQueue.add(stringRequest);
        }
    }


    /**
     * Creates a fresh dialog on each call rather than reusing one.
     */
    private void showProgressDialogWithTitle()
    {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Please Wait..");
        progressDialog.setMessage("Checking ...");

        progressDialog.show();
    }

    /**
     * Back always opens SuccessInLog and finishes this screen.
     */
    @Override
    public void onBackPressed()
    {
        intent = new Intent(BusPassStatus.this, SuccessInLog.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Stops the dispatcher threads of the queue created in onCreate.
        requestQueue.stop();
    }
}
