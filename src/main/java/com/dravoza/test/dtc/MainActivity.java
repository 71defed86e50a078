/*
 * Login screen that first tries to skip itself using credentials saved in the "session_prefs"
 * preferences, and otherwise posts the typed username and password to the login endpoint with
 * Volley. onCreate runs shareP before binding the views. onClick validates the fields and calls
 * login, which either matches the saved pair locally or sends a request whose listeners close the
 * progress dialog and read the reply. A successful reply saves username, password and mobile
 * number under the keys PassWordChange and Register also use, then opens SuccessInLog and
 * finishes. The other two links open Register, or PassWordChange with a "forget" extra.
 */
package com.dravoza.test.dtc;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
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
    private FancyButton button;
    /**
     * Text views used as clickable links; onClick tells them apart by view id.
     */
    TextView regi, forgatPass;
    /**
     * Created once in onCreate and stopped in onDestroy; each login request is added to it.
     */
    RequestQueue requestQueue;
    public static final String LOGIN_URL = "https://login-api.example/android_login_api/Logi.php";

    public static final String KEY_USER = "username";
    public static final String KEY_PASSWORD = "password";
    /**
     * Preference key for the mobile number taken from a successful login reply; Register and
     * PassWordChange declare the same string.
     */
    public static final String KEY_Mob = "mobileno";
    private EditText editTextUser;
    private EditText editTextPassword;
    private Intent intent;
    /**
     * Preference file name shared with Register and PassWordChange; all three must keep this name
     * and the key strings identical or saved sessions will not be found.
     */
    public static final String SHARED_PREF_NAME = "session_prefs";
    //This would be used to store the login of current user
    SharedPreferences sharedpreferences;
    /**
     * Compared case-insensitively with the first dash-separated token of the login reply.
     */
    public static final String LOGIN_SUCCESS = "yes";
    public static final String LOGIN_FAIL = "no";
    ProgressDialog progressDialog;
    /**
     * Holds the last token read from a login reply: first the status, then the mobile number on
     * success.
     */
    public String tokn="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.lightgreeen2));
        }

        requestQueue = Volley.newRequestQueue(this);
            //every thing syart here
        shareP();
        init();

            //set on click listener for login button
        button.setOnClickListener(this);
        regi.setOnClickListener(this);
        forgatPass.setOnClickListener(this);
    }


        //initialise
    private void init() {
        editTextUser =  findViewById(R.id.editTextUser);
        editTextPassword =  findViewById(R.id.editTextPass);
        button = findViewById(R.id.btn_spotify);
        regi =  findViewById(R.id.newUserReg);
        forgatPass= findViewById(R.id.forgot_password);
    }

    private void login() {
            //Obtaining the entered data
        final String username = editTextUser.getText().toString().trim();
        final String password = editTextPassword.getText().toString().trim();

        // Local check: if the entered pair equals the saved one, SuccessInLog opens with no
        // network call. Missing keys fall back to an empty string, which the non-empty fields
        // required by onClick cannot equal.
        sharedpreferences = getSharedPreferences(SHARED_PREF_NAME, MODE_PRIVATE);
        //sheard prefreence check that user already registerd or not
        if (sharedpreferences.getString(KEY_USER, "").equals(username) && sharedpreferences.getString(KEY_PASSWORD, "").equals(password)){
            intent = new Intent(this, SuccessInLog.class);
            startActivity(intent);
            finish();
        }else {
            //Fetching data from data base
            //Internet Check Before Send Any Communication
            if(!new CheckConnectionYesNO(this).yesNo()) {
                Toasty.warning(this, "No Internet Connection!", Toast.LENGTH_SHORT).show();
            }else {
                // The dialog is not cancelable, so it stays up until one of the two listeners
                // below dismisses it.
                showProgressDialogWithTitle();
                StringRequest stringRequest = new StringRequest(Request.Method.POST, LOGIN_URL,
                        new Response.Listener<String>() {

                            @Override
                            public void onResponse(String response) {
                                //Message Sucess or not login purpose
                                progressDialog.dismiss();

                                // The reply is split on dashes; for example "yes-9876543210" gives
                                // status "yes" and mobile "9876543210". StringTokenizer skips
                                // empty tokens, and an empty reply leaves tokn as an empty string.
                                StringTokenizer st=new StringTokenizer(response,"-");
                                tokn= st.hasMoreTokens() ? st.nextToken() : "";

                                // Success needs both a "yes" status and a second token; a bare
                                // "yes" falls to the failure branch and shows "Login Failed".
                                if (tokn.trim().equalsIgnoreCase(LOGIN_SUCCESS) && st.hasMoreTokens()) {
                                    tokn= st.nextToken();
                                    Toasty.success(MainActivity.this, "Login Successful !", Toast.LENGTH_SHORT).show();
                                    //  Creating a shared preference for means to check user already Declared or not
                                    intent = new Intent(MainActivity.this, SuccessInLog.class);
                                    sharedpreferences = getSharedPreferences(SHARED_PREF_NAME, MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedpreferences.edit();
                                    // Storing the values in shared preference for next User
                                    editor.putString(KEY_USER, username);
                                    editor.putString(KEY_PASSWORD, password);
                                    // Only the second token is stored; anything after a further
                                    // dash is dropped.
                                    editor.putString(KEY_Mob, tokn.trim());
                                    //save the values
                                    editor.commit();
                                    //Starting main success activity
                                    startActivity(intent);
                                    finish();
                                }
                                else{
                                        // The whole trimmed reply is compared here, so exactly
                                        // "no" means wrong credentials and any other unexpected
                                        // reply gives the generic failure message.
                                        if (response.trim().equalsIgnoreCase("no")) {
                                            Toasty.error(MainActivity.this, "Wrong Details enterd !", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toasty.error(MainActivity.this, "Login Failed !", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                progressDialog.dismiss();
                                String msg = null;
                                boolean showes = false;
                                // known network error types are reported as a connection error
                                if (!(error instanceof NetworkError || error instanceof ServerError ||
                                        error instanceof AuthFailureError || error instanceof ParseError ||
                                        error instanceof NoConnectionError || error instanceof TimeoutError)) {
                                    if (showes) {
                                        Toasty.error(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Reached only for VolleyError types outside the list
                                        // above; the error's own message text is appended to the
                                        // toast.
                                        Toasty.error(MainActivity.this, "Some Error Occurred -" + error.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toasty.error(MainActivity.this, "Connection error occured", Toast.LENGTH_SHORT).show();
                                }

                            }

                        }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // Sent as form fields of the POST body; Volley calls getParams when it
                        // builds the request, using the trimmed values captured when login ran.
                        Map<String, String> prams = new HashMap<String, String>();
                        prams.put(KEY_USER, username);
                        prams.put(KEY_PASSWORD, password);
                        return prams;
                    }
                };

                // Each attempt waits up to 10000 ms, with Volley's default retry count and backoff
                // multiplier.
                int socketTimeout = 10000; //10 seconds
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                stringRequest.setRetryPolicy(policy);

                requestQueue.add(stringRequest);
            }

        }
    }


        //onClick methode check which button clicked and do its task
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_spotify){
            // Fields are trimmed before the length test, so whitespace-only input counts as empty.
            if ((editTextUser.getText().toString().trim().length()>0) && (editTextPassword.getText().toString().trim().length()>0)){
                login();//logging function call
            }else {
                Toasty.warning(this, "Please Enter Username or Password", Toast.LENGTH_SHORT).show();
            }
        }

        if (view.getId() == R.id.newUserReg){
                // This screen finishes here; Register's back handling starts a new MainActivity to
                // return.
                intent = new Intent(this, Register.class);//go to next Register page
                startActivity(intent);
                finish();
        }
        if (view.getId() == R.id.forgot_password){
            intent = new Intent(this, PassWordChange.class);
            // PassWordChange reads MAIN_USR and, on "forget", asks for a mobile number instead of
            // the current password.
            intent.putExtra("MAIN_USR","forget");//send that inform to next activity
            startActivity(intent);
            finish();
        }
    }

        //show progress dialog bar
    private void showProgressDialogWithTitle() {
        // A new dialog is built for each request and stored in the field the listeners dismiss.
        progressDialog =new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Please Wait..");
        progressDialog.setMessage("Login");
        progressDialog.show();
    }

        //Sheard preference if user pressed backbutton then also session saved and no login required
    public void shareP(){
        // Auto-login: when both keys exist and the saved password has at least 4 characters, a
        // welcome toast is shown and SuccessInLog replaces this screen. Register and
        // PassWordChange only save passwords of 4 or more characters.
        sharedpreferences = getSharedPreferences(SHARED_PREF_NAME, MODE_PRIVATE);
        //sheard prefreence check that user already registerd or not
        if (sharedpreferences.contains(KEY_PASSWORD) && sharedpreferences.contains(KEY_USER)){
            if (sharedpreferences.getString(KEY_PASSWORD, "").length()>=4) {
                intent = new Intent(MainActivity.this, SuccessInLog.class);
                Toasty.success(this, "Welcome " + sharedpreferences.getString(KEY_USER, ""), Toast.LENGTH_SHORT).show();
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish after super.onBackPressed makes sure this activity closes.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue created in onCreate so its dispatcher threads end with the activity.
        requestQueue.stop();
    }
}
