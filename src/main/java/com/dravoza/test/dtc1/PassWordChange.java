/*
 * Screen with two modes that both post a new password to the password-change endpoint. In the
 * forgotten-password mode, opened from MainActivity with "MAIN_USR", the first field takes a
 * mobile number. In the change-password mode, opened with "SUC_LOG", it takes the current
 * password. checkFun reads the launching extras once in onCreate and records the mode in the
 * static fields loginSource and passOrMobState. changePassword then validates the input for that
 * mode and sends the mode as "num"; on a "success" reply the new password goes into the shared
 * "appuserprefs" preferences before SuccessInLog opens.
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

import mehdi.sakout.fancybuttons.FancyButton;

public class PassWordChange extends AppCompatActivity implements View.OnClickListener {

    public static final String KEY_USER = "username";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_Mob = "mobileno";
    /**
     * Request key under which the first field's value is sent, whichever mode is active.
     */
    public static String KEY_PASS_OR_MOB = "test";

    public static final String SHARED_PREF_NAME = "appuserprefs";

    private static final String CHANGE_PASS_URL = "https://webapi.example/android_login_api/passChange.php";
    /**
     * Static, so they are shared by all instances; changePassword fills them, and getParams and
     * onResponse read them afterwards rather than capturing copies.
     */
    public static String New_PASS, PASSorMOB = "";

    /**
     * Raw extra value recorded by checkFun; onBackPressed uses it to decide where back leads.
     */
    private static String loginSource;

    private Intent intent;
    private EditText editTextPassOrMob, editTextNewPass, editTextConfirmPass;
    private FancyButton button;
    private RequestQueue requestQueue;
    private TextView tChange;
    /**
     * Mode marker sent as "num": "one" for mobile-number mode, "two" for current-password mode,
     * which also turns on the local current-password check.
     */
    private static String passOrMobState;

    private SharedPreferences sharedPreferences;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_word_change);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.fogetpass));
        }

        requestQueue = Volley.newRequestQueue(this);

        init();

        // Must run after init, because checkFun changes the hint and title of the views init
        // binds.
        checkFun();

        button.setOnClickListener(this);
    }

    //check the previous intent
    private void checkFun() {
        Bundle bnd = getIntent().getExtras();

        // Each extra is checked on its own; if both were present, the SUC_LOG branch runs last and
        // its mode wins.
        if (bnd.getString("MAIN_USR") != null) {
            loginSource = bnd.getString("MAIN_USR");
            if (loginSource.equalsIgnoreCase("forget")) {
                // Overwrites the extra on this activity's intent with an empty value, so later
                // reads of getIntent() no longer see "forget".
                getIntent().putExtra("MAIN_USR", "");
                editTextPassOrMob.setHint("Enter Your Mobile Number");
                passOrMobState = "one";
            }
        }
        if (bnd.getString("SUC_LOG") != null) {
            loginSource = bnd.getString("SUC_LOG");
            if (loginSource.equalsIgnoreCase("changep")) {
                getIntent().putExtra("SUC_LOG", "");
                tChange.setText("Change Password");
                editTextPassOrMob.setHint("Enter Your Current Password");
                passOrMobState = "two";
            }
        }
    }

    //intial of variables
    private void init() {
        editTextPassOrMob = findViewById(R.id.mobileW2);
        editTextNewPass = findViewById(R.id.passWordW2);
        editTextConfirmPass = findViewById(R.id.confChangePassW2);
        button = findViewById(R.id.applChangePasswprd);
        tChange = findViewById(R.id.textNameChange11);
    }

    //main password change function
    public void changePassword() {

        // Loaded here because both the current-password check below and the success callback use
        // it.
        sharedPreferences = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        PASSorMOB = editTextPassOrMob.getText().toString().trim();
        New_PASS = editTextNewPass.getText().toString().trim();

        // Checks run in order: all fields filled after trimming, confirmation equal to the new
        // password, the current password in mode "two", a new password of at least 4 characters,
        // then connectivity. The first failing check shows its message and nothing is sent.
        if (PASSorMOB.length() > 0 && New_PASS.length() > 0 && editTextConfirmPass.getText().toString().trim().length() > 0 && PASSorMOB.length() > 0) {
            if (editTextConfirmPass.getText().toString().trim().equals(New_PASS)) {

                if (passOrMobState.equalsIgnoreCase("two")) {
                    // In mode "two" the typed current password is compared with the stored one
                    // locally. For example, with "abcd" stored and "abce" typed, the method
                    // returns here without a request or dialog.
                    if (!sharedPreferences.getString("password", "").equals(PASSorMOB)) {
                        Toasty.info(PassWordChange.this, "Entered wrong current password", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // The 4-character minimum matches Register and the auto-login test in
                // MainActivity.shareP.
                if (New_PASS.length() < 4) {
                    Toasty.info(PassWordChange.this, "New Password entered too short", Toast.LENGTH_SHORT).show();

                } else if(!new CheckConnectionYesNO(PassWordChange.this).yesNo())
                {
                    Toasty.warning(PassWordChange.this,"No Internet Connection!",Toast.LENGTH_SHORT).show();
                }else {
                    showProgressDialogWithTitle();

                    StringRequest stringRequest = new StringRequest(Request.Method.POST, CHANGE_PASS_URL,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    progressDialog.dismiss();
                                    // Replies are trimmed and compared ignoring case. Any reply
                                    // other than "success", "error", "error2" or "errorcon" only
                                    // closes the dialog and shows nothing.
                                    response = response.trim();
                                    if (response.equalsIgnoreCase("success")) {
                                        Toasty.success(PassWordChange.this, "Successfully Password Changed!", Toast.LENGTH_LONG).show();
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        // Only the password is replaced; username and mobileno
                                        // keep their stored values, so MainActivity's
                                        // stored-credential comparison uses the new password from
                                        // now on.
                                        editor.putString("password", New_PASS);
                                        editor.commit();
                                        intent = new Intent(PassWordChange.this, SuccessInLog.class);
                                        startActivity(intent);
                                        finish();
                                    } else if (response.equalsIgnoreCase("error") || response.equalsIgnoreCase("error2")) {
                                        Toasty.error(PassWordChange.this, "Wrong details entered!", Toast.LENGTH_LONG).show();
                                    } else if (response.equalsIgnoreCase("errorcon")) {
                                        Toasty.error(PassWordChange.this, "Connection error occured", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Same handling as the other screens: the six listed Volley error
                            // types share the connection message, while any other error shows its
                            // own message.
                            progressDialog.dismiss();
                            String message = null;
                            boolean check = false;

                            // known network failure types are reported as a connection error
                            if (!(error instanceof NetworkError) && !(error instanceof ServerError)
                                    && !(error instanceof AuthFailureError) && !(error instanceof ParseError)
                                    && !(error instanceof NoConnectionError) && !(error instanceof TimeoutError)) {
                                if (check) {
                                    Toasty.error(PassWordChange.this, message, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toasty.error(PassWordChange.this, "Some Error Occurred -" + error.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toasty.error(PassWordChange.this, "Connection error occured", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> par = new HashMap<>();
                            // The username is read from preferences, not typed here, so in both
                            // modes the server receives the username last saved by login or
                            // registration, plus the first field, the new password and the mode
                            // marker.
                            par.put(KEY_PASS_OR_MOB, PASSorMOB);
                            par.put(KEY_USER, sharedPreferences.getString(KEY_USER, ""));
                            par.put("newpass", New_PASS);
                            par.put("num", passOrMobState);
                            return par;
                        }
                    };
                    // Same retry setup as the other screens: a 10000 ms first timeout, with
                    // Volley's default retry count and backoff.
                    int socketTimeout = 10000;
                    RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

                    stringRequest.setRetryPolicy(policy);

                    requestQueue.add(stringRequest);
                }
            } else {
                Toasty.info(PassWordChange.this, "Password not Match!", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toasty.info(PassWordChange.this, "Please fill all information!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.applChangePasswprd) {
            changePassword();
        }
    }

    private void showProgressDialogWithTitle() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Non-cancelable, so only the Volley callbacks close it.
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Please Wait..");
        progressDialog.setMessage("Updating Password");
        progressDialog.show();
    }

    @Override
    public void onBackPressed() {

        // Does not call super: in "forget" mode back returns to MainActivity, which finished
        // itself before opening this screen, and from any other source it goes to SuccessInLog.
        // finish() then removes this screen in both cases.
        if (loginSource.equalsIgnoreCase("forget")) {
            intent = new Intent(PassWordChange.this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            intent = new Intent(PassWordChange.this, SuccessInLog.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops this instance's queue when the activity is destroyed.
        requestQueue.stop();
    }
}
