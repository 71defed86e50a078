/*
 * Screen that sends a password change or reset to the server, in one of two modes picked from the
 * launching intent's extras. A "forget" value under MAIN_USR sets mode "one", where the first
 * field takes a mobile number; a "changep" value under SUC_LOG sets mode "two", where it takes the
 * current password, which is first checked against the one saved in "session_prefs".
 * changePassword validates the fields and posts them with the mode, and on a "success" reply saves
 * the new password and opens SuccessInLog. The mode, launch source and entered values live in
 * static fields read by the button handler, the request's getParams and onBackPressed.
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

import mehdi.sakout.fancybuttons.FancyButton;

public class PassWordChange extends AppCompatActivity implements View.OnClickListener {
    private static final String CHANGE_PASS_URL="https://login-api.example/android_login_api/passChange.php";
    private EditText editTextPassOrMob,editTextNewPass,editTextConfirmPass;
    /**
     * Mode posted as "num": "one" for a reset by mobile number, "two" for a change by current
     * password. Static, so it outlives one instance and keeps the last mode set.
     */
    private static String passOrMobState;
    private FancyButton button;
    //Volley

    private RequestQueue requestQueue;
    private SharedPreferences sharedPreferences;
    public static  final  String SHARED_PREF_NAME="session_prefs";
    public static final String KEY_Mob = "mobileno";
    public static final String KEY_USER = "username";
    public static final String KEY_PASSWORD = "password";
    /**
     * Launch source read by checkFun; onBackPressed uses it to pick which screen to return to.
     */
    private static String loginSource;
    private TextView tChange;
    private Intent intent;
    private ProgressDialog progressDialog;
    /**
     * Form key under which the first field's value is posted, whether it holds the mobile number
     * or the current password.
     */
    public static String KEY_PASS_OR_MOB="test";
    /**
     * Static copies of the first field and the new password, written by changePassword and read
     * later by getParams and the success listener.
     */
    public static String PASSorMOB="",New_PASS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_word_change);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.fogetpass));
        }
        requestQueue = Volley.newRequestQueue(this);
        // init must run before checkFun, which sets hints and the title on the bound views.
        init();

        //this syntax checking that how it came here for Reset Password or orginal Change Password
        checkFun();
        button.setOnClickListener(this);
    }
     //checking function is here
    private void checkFun() {
        // Expects the activity to be started with MAIN_USR or SUC_LOG among its extras.
        Bundle b = getIntent().getExtras();
        if (b.getString("MAIN_USR")!=null) {
            loginSource = b.getString("MAIN_USR");
            if (loginSource.equalsIgnoreCase("forget")){
                // Blanks the extra on this activity's intent so later reads no longer find
                // "forget"; loginSource keeps the value.
                getIntent().putExtra("MAIN_USR","");
                editTextPassOrMob.setHint("Enter Your Mobile Number");
                passOrMobState="one";
            }

        }

        if (b.getString("SUC_LOG")!=null) {
            loginSource = b.getString("SUC_LOG");
            if (loginSource.equalsIgnoreCase("changep")){
                // Same blanking as above for the change-password source.
                getIntent().putExtra("SUC_LOG","");
                tChange.setText("Change Password");
                editTextPassOrMob.setHint("Enter Your Current Password");
                passOrMobState="two";
            }
        }
    }

        //initialization
    private void init() {
        editTextPassOrMob= findViewById(R.id.mobileW2);
        editTextNewPass= findViewById(R.id.passWordW2);
        editTextConfirmPass= findViewById(R.id.confChangePassW2);
        button = findViewById(R.id.applChangePasswprd);
        tChange = findViewById(R.id.textNameChange11);
    }

        //Change Password Action start here
    public void changePassword(){
            //take sheared prefreances
        sharedPreferences = getSharedPreferences(SHARED_PREF_NAME, MODE_PRIVATE);
        PASSorMOB = editTextPassOrMob.getText().toString().trim();//take value 1 current password,mobile number
        New_PASS = editTextNewPass.getText().toString().trim();//take value 2 new Password
            //checking all values entered or not
        if ((PASSorMOB.length()>0) && (New_PASS.length()>0) && (editTextConfirmPass.getText().toString().trim().length()>0)){
            if (PASSorMOB.length()>0) {
                if (!editTextConfirmPass.getText().toString().trim().equals(New_PASS)){
                    Toasty.info(this, "Password not Match!", Toast.LENGTH_SHORT).show();
                }else if(passOrMobState.equalsIgnoreCase("two") && !(sharedPreferences.getString(KEY_PASSWORD,"").equals(PASSorMOB))){
                    Toasty.info(this, "Entered wrong current password", Toast.LENGTH_SHORT).show();
                }else if(!(New_PASS.length()>=4)){
                    Toasty.info(this, "New Password entered too short", Toast.LENGTH_SHORT).show();
                }else {
                    //Internet Check Before Send Any Communication
                    if(!new CheckConnectionYesNO(this).yesNo()) {
                        Toasty.warning(this, "No Internet Connection!", Toast.LENGTH_SHORT).show();
                    }else {
                        //Volley Main Part for Inserting Data and retriving
                        showProgressDialogWithTitle();
                        //POST REQUEST TO PASschange path

                        StringRequest stringRequest = new StringRequest(Request.Method.POST, CHANGE_PASS_URL,
                                new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                progressDialog.dismiss();
                                // The reply is trimmed once and then compared case-insensitively
                                // with the known status words.
                                response = response.trim();
                                if (response.equalsIgnoreCase("success")){
                                    Toasty.success(PassWordChange.this,"Successfully Password Changed!", Toast.LENGTH_LONG).show();
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    // Only the password key is updated, so the saved username and
                                    // mobile number stay as they were and the next auto-login uses
                                    // the new password.
                                    editor.putString(KEY_PASSWORD, New_PASS);
                                    editor.commit();
                                   intent = new Intent(PassWordChange.this,SuccessInLog.class);
                                   startActivity(intent);
                                   finish();

                                }else if (response.equalsIgnoreCase("error")||response.equalsIgnoreCase("error2")){
                                    Toasty.error(PassWordChange.this, "Wrong details entered!", Toast.LENGTH_LONG).show();
                                }else if (response.equalsIgnoreCase("errorcon")){
                                    Toasty.error(PassWordChange.this, "Connection error occured", Toast.LENGTH_LONG).show();
                                }
                            }
                        }, new Response.ErrorListener() {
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
                                        Toasty.error(PassWordChange.this, msg, Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Reached only for VolleyError types outside the list
                                        // above; the error's message is appended.
                                        Toasty.error(PassWordChange.this, "Some Error Occurred -" + error.getMessage(), Toast.LENGTH_SHORT).show();

                                    }
                                } else {
                                    Toasty.error(PassWordChange.this, "Connection error occured", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }){
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                    //add to data to post method editTextPassOrMob,editTextNewPass value add to id 
                                Map<String,String> par = new HashMap<String, String>();
                                // For example, in mode "one" with mobile 9876543210 and new
                                // password "abcd", the body holds that number under
                                // KEY_PASS_OR_MOB, the saved username, newpass=abcd and num=one.
                                par.put(KEY_PASS_OR_MOB, PASSorMOB);
                                // Username comes from the saved preferences, not the form; an
                                // empty string is sent when none is saved.
                                par.put(KEY_USER, sharedPreferences.getString(KEY_USER, ""));
                                // These static fields are read when Volley builds the body, not
                                // when the button was pressed.
                                par.put("newpass", New_PASS);
                                par.put("num", passOrMobState);
                                return par;
                            }// return the new data to php server
                        };

                        //Server TimeOut 
                        int socketTimeout = 10000; //10 seconds
                        // Each attempt waits up to 10000 ms, with Volley's default retry count and
                        // backoff multiplier.
                        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                        stringRequest.setRetryPolicy(policy); // set response policy
                        requestQueue.add(stringRequest);//active mod on
                    }
                }
            }
        }else {
            Toasty.info(this, "Please fill all information!", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClick(View view) {
        // Only the apply button is registered with this listener.
        if (view.getId() == R.id.applChangePasswprd) {
            changePassword();
        }

    }


    private void showProgressDialogWithTitle() {
        // A new non-cancelable dialog is built per request; the response and error listeners
        // dismiss it.
        progressDialog =new ProgressDialog(this);// progress window set here rotate mode
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Please Wait..");
        progressDialog.setMessage("Updating Password");
        progressDialog.show();
        //progressDialog dismiss in on response of volley
    }

    @Override
    public void onBackPressed() {//back button pressed
        // Back never calls super; it always starts one of two screens and finishes. A "forget"
        // source returns to the login screen, any other source to SuccessInLog.
        if (loginSource.equalsIgnoreCase("forget")) {
            intent = new Intent(PassWordChange.this, MainActivity.class);//if come from MainActivity page
            startActivity(intent);
            finish();
        }else{
            intent=new Intent(PassWordChange.this,SuccessInLog.class);//if changed password from SucessLoginMainHome
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue created in onCreate so its dispatcher threads end with the activity.
        requestQueue.stop();
    }
}
