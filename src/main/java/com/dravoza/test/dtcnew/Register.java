/*
 * Creates an account. It validates the form, checks connectivity, then POSTs username, password,
 * email and mobile number to the registration endpoint. On "success" it saves the username,
 * password and mobile number under the same "user_session" keys that MainActivity reads, then
 * opens SuccessInLog. "exist" and "error" replies show messages and the user stays on the form.
 * The login button and the back key both return to MainActivity.
 */
package com.dravoza.test.dtcnew;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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

public class Register extends AppCompatActivity implements View.OnClickListener {

    private EditText edit_username, edit_pass1, edit_pass2, edit_email, edit_mob;
    private Button btn_reg, btn_login;
    private Intent intent;
    /**
     * File and key names match MainActivity. Because registration rejects passwords under 4
     * characters, a saved account meets shareP's length rule and skips the login screen on the
     * next launch.
     */
    public static final String SHARED_PREF_NAME = "user_session";
    public static final String KEY_USERNAME = "username"; //key word username
    public static final String KEY_Mob = "mobileno"; // keyword mobile number
    public static final String KEY_PASSWORD = "password"; // keyword password
    public static final String KEY_EMAIL = "email"; // keyword email
    /**
     * Endpoint whose plain-text reply is compared with success, exist or error.
     */
    private static final String REGISTER_URL = "https://login-service.example/android_login_api/Reg.php";
     RequestQueue requestQueue ;
    ProgressDialog progressDialog;
    SharedPreferences sharedpreferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.regprimcolor));
        }
        // Queue owned by this activity and stopped in onDestroy.
        requestQueue = Volley.newRequestQueue(this);
        init();
        btn_reg.setOnClickListener(this);
        btn_login.setOnClickListener(this);
    }

    private void init(){
        edit_username = findViewById(R.id.edit_regName);
        edit_email    = findViewById(R.id.edit_rgEmail);
        edit_mob      = findViewById(R.id.edit_regMob);
        edit_pass1    = findViewById(R.id.edit_regPass1);
        edit_pass2    = findViewById(R.id.edit_Pass2);
        btn_reg       = findViewById(R.id.buttonRegi);
        btn_login     = findViewById(R.id.buttonRegLogin);

    }

    private void registerUserOne() {
        // Username, email and mobile number are lowercased before sending and saving; the password
        // keeps its case.
        final String username = edit_username.getText().toString().trim().toLowerCase();
        final String email = edit_email.getText().toString().trim().toLowerCase();
        final String mobileno = edit_mob.getText().toString().trim().toLowerCase();
        final String password = edit_pass1.getText().toString().trim();
        String password2 = edit_pass2.getText().toString().trim();
        // All five inputs must be non-empty after trimming; otherwise the final else asks for all
        // information.
        if (username.length() > 0 && email.length() > 0 && mobileno.length() > 0 && password.length() > 0 && password2.length() > 0) {
            // Checks run in this order: passwords match, password length at least 4, then mobile
            // length exactly 10. Example: mobile "98765" has length 5, so it gets the 10-digit
            // message and nothing is sent.
            if (!password.equals(password2)) {
                Toasty.info(this, "Password not match!" , Toast.LENGTH_SHORT).show();
            } else if (password.length() < 4) {
                Toasty.info(this, "Password too short!" , Toast.LENGTH_SHORT).show();

            } else if (mobileno.length() != 10) {
                Toasty.info(this, "Please enter 10 digit number!", Toast.LENGTH_SHORT).show();

            } else {
                // Connectivity is checked before the dialog appears, so no spinner is shown
                // offline.
                boolean resultNet = new CheckConnectionYesNO(this).yesNo();
                // check internet connection
                if (!resultNet){
                    Toasty.warning(this,"No Internet Connection!",Toast.LENGTH_SHORT).show();
                }
                else {
                    showProgressDialogWithTitle();
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, REGISTER_URL,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // The dialog cannot be cancelled by the user, so each callback
                                // dismisses it first.
                                progressDialog.dismiss();
                                // Saves the credentials only after the server confirms, then
                                // replaces this screen with SuccessInLog.
                                if (response.trim().equalsIgnoreCase("success")) {
                                    Toasty.success(Register.this, "Successfully Account Created!", Toast.LENGTH_SHORT).show();
                                        sharedpreferences = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sharedpreferences.edit();
                                        editor.putString(KEY_USERNAME, username);
                                        editor.putString(KEY_PASSWORD, password);
                                        editor.putString(KEY_Mob, mobileno);
                                        editor.commit();
                                        intent = new Intent(Register.this, SuccessInLog.class);
                                        startActivity(intent);
                                        finish();
                                }
                                // These are separate ifs rather than else branches; the reply
                                // strings differ, so at most one matches. Any other reply only
                                // closes the dialog.
                                if (response.trim().equalsIgnoreCase("exist")) {
                                    Toasty.warning(Register.this, "User Already Exist!", Toast.LENGTH_SHORT).show();

                                }
                                if (response.trim().equalsIgnoreCase("error")) {
                                    Toasty.error(Register.this,"Error Occurred!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                // Listed Volley error types show a generic connection message;
                                // other errors show their own message text.
                                progressDialog.dismiss();
                                String errorMsg = null;
                                boolean check = false;
                                // known Volley error types are reported to the user as a connection error
                                if (!(volleyError instanceof NetworkError) && !(volleyError instanceof ServerError)
                                        && !(volleyError instanceof AuthFailureError) && !(volleyError instanceof ParseError)
                                        && !(volleyError instanceof NoConnectionError) && !(volleyError instanceof TimeoutError)) {
                                    if (check) {
                                        Toasty.error(Register.this, errorMsg,Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toasty.error(Register.this, "Some Error Occurred -" + volleyError.getMessage(),Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toasty.error(Register.this, "Connection error occured",Toast.LENGTH_SHORT).show();
                                }
                            }
                        }) {
                        @Override
                        protected Map<String, String> getParams() {
                            // Field names match the preference keys plus "email"; the final local
                            // values are captured from registerUserOne.
                            Map<String, String> params = new HashMap<>();
                            params.put(KEY_USERNAME, username);
                            params.put(KEY_PASSWORD, password);
                            params.put(KEY_EMAIL, email);
                            params.put(KEY_Mob, mobileno);
                            return params;
                        }
                    };
                    // Set retry policy to connect to server
                    int socketTimeout = 10000;
                    // Default backoff: the first try waits 10000 ms. With Volley's default
                    // multiplier 1.0, a retry waits 10000 + 10000 × 1 = 20000 ms.
                    RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

                    stringRequest.setRetryPolicy(policy);
                    // Add string request to queue
                    requestQueue.add(stringRequest);

                }    }

        }
        else{
            Toasty.info(this,"Please Enter all Infromation",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        // Compares against the bound buttons' ids, so each click goes only to its matching branch.
        if (view.getId() == btn_reg.getId()){
            registerUserOne();
        }
        if (view.getId() == btn_login.getId()){
            // Local intent, distinct from the field, opening the login screen.
            Intent intent = new Intent(this,MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Spinner shown while the registration request is in flight.
     */
    private void showProgressDialogWithTitle() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Please Wait..");
        progressDialog.setMessage("Register your info");
        progressDialog.show();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity, and the login screen is then started in its
        // place.
        super.onBackPressed();
        intent = new Intent(this,MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the dispatcher threads of this activity's queue.
        requestQueue.stop();
    }
}
