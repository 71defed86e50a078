/*
 * Login screen that either skips straight to SuccessInLog when credentials are already stored in
 * the "appuserprefs" preferences, or posts the typed username and password to the login endpoint
 * with Volley. onCreate runs shareP before binding views, and every click goes through onClick,
 * which checks the input and calls login. login first compares the input with the stored pair,
 * then asks CheckConnectionYesNO.yesNo(), and only then queues a POST. The reply to that POST
 * decides whether the credentials and the returned mobile number are written back to the same
 * preferences. The request queue, progress dialog and intent are activity fields shared by these
 * methods and the Volley callbacks.
 */
package com.dravoza.test.dtc1;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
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
import java.util.StringTokenizer;

import mehdi.sakout.fancybuttons.FancyButton;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String LOGIN_URL = "https://webapi.example/android_login_api/Logi.php";
    public static final String KEY_USER = "username";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_Mob="mobileno";
    /**
     * LOGIN_SUCCESS is matched, ignoring case, against the first "-"-separated token of the reply,
     * while LOGIN_FAIL is matched against the whole trimmed reply.
     */
    public static final String LOGIN_SUCCESS = "yes";
    public static final String LOGIN_FAIL = "no";

    //shared preference variables
    public static final String SHARED_PREF_NAME = "appuserprefs";
    /**
     * Rebound to the same private preferences file before each use in shareP, login and the
     * success callback.
     */
    SharedPreferences sharedpreferences;


    private EditText editTextUser, editTextPassword;
    private FancyButton button;
    private Intent intent;

    /**
     * Holds the first token of the last login reply and then, on success, the mobile number that
     * follows it; that second value is what gets stored as mobileno.
     */
    public String tokn = "";
    RequestQueue requestQueue;
    TextView regi, forgatPass;
    /**
     * Created anew by showProgressDialogWithTitle for each request and dismissed first thing in
     * both Volley callbacks.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.lightgreeen2));

        }
        // One queue per activity instance; onDestroy stops it.
        requestQueue = Volley.newRequestQueue(this);

        //shared preference check
        shareP();

        // shareP may already have called finish(), but finish() only schedules the close, so the
        // rest of onCreate still runs, binding the views and attaching the listeners.
        init();

        button.setOnClickListener(this);

        regi.setOnClickListener(this);

        forgatPass.setOnClickListener(this);
    }

    private void init() {

        editTextUser = findViewById(R.id.editTextUser);
        editTextPassword = findViewById(R.id.editTextPass);
        button = findViewById(R.id.btn_spotify);
        regi = findViewById(R.id.newUserReg);
        forgatPass = findViewById(R.id.forgot_password);
    }

    private void login() {
        // The trimmed final copies are both what getParams sends and what the success callback
        // saves, so stored and sent values always agree.
        final String username = editTextUser.getText().toString().trim();
        final String password = editTextPassword.getText().toString().trim();

        // If the typed pair equals the stored pair, the user goes straight to SuccessInLog without
        // a request. Otherwise, a false yesNo() stops with a warning before the dialog is shown,
        // and only after both checks is the POST queued.
        sharedpreferences = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        //check user already log in
        if (sharedpreferences.getString("username", "").equals(username) && sharedpreferences.getString("password", "").equals(password)) {

            intent = new Intent(MainActivity.this, SuccessInLog.class);
            startActivity(intent);
            finish();
        } else if(!new CheckConnectionYesNO(MainActivity.this).yesNo())
        {
            Toasty.warning(MainActivity.this,"No Internet Connection!",Toast.LENGTH_SHORT).show();
        }
        else {

            //not logged in go for login
            showProgressDialogWithTitle();
            // Volley delivers both callbacks on the main thread, so they can touch toasts, dialogs
            // and preferences directly.
            StringRequest stringRequest =
                    new StringRequest(Request.Method.POST, LOGIN_URL, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            progressDialog.dismiss();
                            // Splits the reply on "-". For "yes-9876543210" the first token "yes"
                            // passes the check and "9876543210" is saved as mobileno. A bare "yes"
                            // has no second token, so it falls to the else branch and shows "Login
                            // Failed !"; an empty reply gives an empty first token and the same
                            // message.
                            StringTokenizer st = new StringTokenizer(response, "-");
                            tokn = st.hasMoreTokens() ? st.nextToken() : "";
                            if (tokn.trim().equalsIgnoreCase(LOGIN_SUCCESS) && st.hasMoreTokens()) {
                                tokn = st.nextToken();
                                Toasty.success(MainActivity.this, "Login Successful !", Toast.LENGTH_SHORT).show();
                                intent = new Intent(MainActivity.this, SuccessInLog.class);

                                //shared preference value
                                sharedpreferences = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

                                SharedPreferences.Editor editor = sharedpreferences.edit();
                                editor.putString("username", username);
                                editor.putString("password", password);
                                editor.putString("mobileno", tokn.trim());
                                // commit() writes synchronously, so the values are stored before
                                // SuccessInLog starts and are present for shareP on the next
                                // launch.
                                editor.commit();

                                startActivity(intent);
                                finish();
                            } else {

                                // Compares the whole trimmed reply, so only "no" in any case shows
                                // the wrong-details message; every other unexpected reply shows
                                // the generic failure.
                                if (response.trim().equalsIgnoreCase(LOGIN_FAIL)) {
                                    Toasty.error(MainActivity.this, "Wrong Details enterd !", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toasty.error(MainActivity.this, "Login Failed !", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Dismissed first so the non-cancelable spinner never stays up after a
                            // failure.
                            progressDialog.dismiss();
                            String message = null;
                            boolean check = false;

                            // known network failure types are reported as a connection error
                            if (!(error instanceof NetworkError) && !(error instanceof ServerError)
                                    && !(error instanceof AuthFailureError) && !(error instanceof ParseError)
                                    && !(error instanceof NoConnectionError) && !(error instanceof TimeoutError)) {
                                if (check) {
                                    Toasty.error(MainActivity.this, message, Toast.LENGTH_SHORT).show();
                                } else {
                                    // Reached only for VolleyError subclasses outside the six
                                    // listed types; their own message is appended to the prefix.
                                    Toasty.error(MainActivity.this, "Some Error Occurred -" + error.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // Timeouts, lost connectivity, server, auth and parse failures all
                                // share this one message.
                                Toasty.error(MainActivity.this, "Connection error occured", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            // Volley calls getParams when it encodes the POST body, so these two
                            // fields are sent form-encoded under the "username" and "password"
                            // keys.
                            Map<String, String> prams = new HashMap<String, String>();
                            prams.put(KEY_USER, username);
                            prams.put(KEY_PASSWORD, password);
                            return prams;
                        }
                    };
            // 10000 ms is the first attempt's timeout; DefaultRetryPolicy grows it by the backoff
            // multiplier on each retry, up to the default retry count.
            int socketTimeout = 10000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

            stringRequest.setRetryPolicy(policy);

            requestQueue.add(stringRequest);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_spotify) {
            // Both fields are trimmed before the length test, so whitespace-only input counts as
            // empty and login is not called.
            if(editTextUser.getText().toString().trim().length() > 0 && editTextPassword.getText().toString().trim().length() > 0) {
                login();
            } else {
                Toasty.warning(MainActivity.this,"Please Enter Username or Password",Toast.LENGTH_SHORT).show();

            }
        }
        if (v.getId() == R.id.newUserReg) {
            // finish() removes this screen; Register's back key and PassWordChange's back key in
            // "forget" mode both start MainActivity again.
            intent = new Intent(MainActivity.this, Register.class);
            startActivity(intent);
            finish();
        }
        if (v.getId() == R.id.forgot_password) {
            intent = new Intent(MainActivity.this, PassWordChange.class);
            // PassWordChange.checkFun reads this extra to switch into its mobile-number mode and
            // to send back presses here.
            intent.putExtra("MAIN_USR", "forget");
            startActivity(intent);
            finish();
        }
    }

    private void showProgressDialogWithTitle(){
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Non-cancelable, so only the Volley callbacks close it.
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Please Wait..");
        progressDialog.setMessage("Login");
        progressDialog.show();
    }

    public void shareP() {

        //intialization of shardPreference
        sharedpreferences = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Auto-login needs both keys present and a stored password of at least 4 characters. That
        // is the minimum Register and PassWordChange enforce, so a "abc" entry would stay on the
        // login screen.
        if (sharedpreferences.contains("username") && sharedpreferences.contains("password")) {

            if(sharedpreferences.getString("password","").length()>=4) {
                intent = new Intent(MainActivity.this, SuccessInLog.class);
                Toasty.success(this, "Welcome " + sharedpreferences.getString("username", ""), Toast.LENGTH_SHORT).show();
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers once the activity is destroyed, including after the
        // finish() calls on the success and navigation paths.
        requestQueue.stop();
    }
}
