/*
 * Resets a forgotten password using the mobile number, or changes the password after the user
 * confirms the current one, depending on which extra opened the screen. onCreate creates the
 * request queue and binds the views. checkFun then reads the launch extra and sets the mode flag,
 * hint and title. The button runs changePassword, which validates the fields locally, checks
 * connectivity and POSTs to the server. The static fields filled in changePassword are read later
 * by the request's getParams and by the success listener. On "success" the new password replaces
 * the saved one in the shared "user_session" preferences and SuccessInLog opens.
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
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

    private EditText editTextPassOrMob, editTextNewPass, editTextConfirmPass;
    private FancyButton button;
    /**
     * Holds "one" for the mobile-number reset mode or "two" for the current-password change mode.
     * It is set in checkFun, sent to the server as "num", and decides whether changePassword
     * checks the stored password.
     */
    private static String  passOrMobState;
    /**
     * KEY_PASS_OR_MOB is the POST field name for the first input's value. loginSource keeps the
     * extra value that opened the screen and chooses the back target. PASSorMOB holds the trimmed
     * first input.
     */
    public static String KEY_PASS_OR_MOB = "test"; private static String loginSource; public static String PASSorMOB = "";
    private TextView tChange;
    /**
     * Endpoint that takes the POST and answers with plain text; the listener handles success,
     * error, error2 and errorcon.
     */
    private static final String CHANGE_PASS_URL = "https://login-service.example/android_login_api/passChange.php";
    private ProgressDialog progressDialog;
    private SharedPreferences sharedPreferences;
    /**
     * Same preference file and key names that MainActivity and Register use, so a password saved
     * here is what the login screen compares on its next check.
     */
    public static final String SHARED_PREF_NAME = "user_session";
    public static final String KEY_USER = "username"; //key word username
    public static final String KEY_Mob = "mobileno"; // keyword mobile number
    public static final String KEY_PASSWORD = "password"; // keyword password
    /**
     * Trimmed new password, written before the request is queued because the success listener
     * reads it later to update the saved password.
     */
    public static String  New_PASS;
    private RequestQueue requestQueue;
    private Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_word_change);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.fogetpass));
        }
        // One queue per activity; it is stopped in onDestroy.
        requestQueue = Volley.newRequestQueue(this);
        // init must run before checkFun, because checkFun sets hints and the title on the views
        // that init binds.
        init();
        checkFun();
        button.setOnClickListener(this);
    }

    private void checkFun() {
        // MainActivity opens this screen with MAIN_USR set to "forget"; another launcher can pass
        // SUC_LOG set to "changep".
        Bundle b = getIntent().getExtras();
        if (b.getString("MAIN_USR") != null) {
            loginSource = b.getString("MAIN_USR");
            if (loginSource.equalsIgnoreCase("forget")) {
                // Blanks the extra on this activity's intent after it is read, so later reads of
                // that intent no longer see "forget".
                getIntent().putExtra("MAIN_USR", "");
                editTextPassOrMob.setHint("Enter Your Mobile Number");
                passOrMobState = "one";
            }
        }
        // Checked after MAIN_USR, so if both extras match, change mode ("two") and its hint win.
        if (b.getString("SUC_LOG") != null) {
            loginSource = b.getString("SUC_LOG");
                        if (loginSource.equalsIgnoreCase("changep")) {
                            getIntent().putExtra("SUC_LOG", "");
                            tChange.setText("Change Password");
                            editTextPassOrMob.setHint("Enter Your Current Password");
                            passOrMobState = "two";
            }

        }
    }

    private void init() {
        editTextPassOrMob = findViewById(R.id.mobileW2);
        editTextNewPass = findViewById(R.id.passWordW2);
        editTextConfirmPass = findViewById(R.id.confChangePassW2);
        button = findViewById(R.id.applChangePasswprd);
        tChange = findViewById(R.id.textNameChange11);
    }

    public void changePassword() {
        sharedPreferences = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE); //get stored shared preference
        // p1 is the mobile number in mode "one" and the current password in mode "two".
        PASSorMOB = editTextPassOrMob.getText().toString().trim(); //p1
        New_PASS = editTextNewPass.getText().toString().trim(); //p2

        // All three inputs must be non-empty after trimming; otherwise only the "fill all" message
        // is shown.
        if (PASSorMOB.length() > 0 && New_PASS.length() > 0 && editTextConfirmPass.getText().toString().trim().length() > 0
                && PASSorMOB.length() > 0) {
            // Checks run in this order and stop at the first failure, which shows its message and
            // sends nothing. Example: new "abc" with confirm "abc" in mode "one" passes the match,
            // skips the stored-password check, then fails because 3 < 4.
            if (!editTextConfirmPass.getText().toString().trim().equals(New_PASS)) {
                Toasty.info(this, "Password not Match!",Toast.LENGTH_SHORT).show();
            } else if (passOrMobState.equalsIgnoreCase("two") && !sharedPreferences.getString("password", "").equals(PASSorMOB)) {
                Toasty.info(this, "Entered wrong current password",Toast.LENGTH_SHORT).show();
            } else if ( New_PASS.length() < 4) {
                Toasty.info(this, "New Password entered too short",Toast.LENGTH_SHORT).show();
            }
            else {

                // Checked before the dialog is shown, so an offline device gets a warning instead
                // of a spinner.
                boolean resultNet = new CheckConnectionYesNO(this).yesNo();
                // check internet connection
                if (!resultNet){
                    Toasty.warning(this,"No Internet Connection!",Toast.LENGTH_SHORT).show();
                }
                else {
                    showProgressDialogWithTitle();
                    StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, CHANGE_PASS_URL,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String s) {
                                    progressDialog.dismiss();
                                    // Trimmed, and then compared ignoring case, so surrounding
                                    // whitespace or newlines in the reply do not stop a match.
                                    s = s.trim();
                                    if (s.equalsIgnoreCase("success")) {
                                        Toasty.success(PassWordChange.this, "Successfully Password Changed!", Toast.LENGTH_LONG).show();
                                        // Only the password key is rewritten; the saved username
                                        // and mobile number stay as they were.
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.putString(KEY_PASSWORD,New_PASS);
                                        editor.commit();// changing saved password
                                        intent = new Intent(PassWordChange.this,SuccessInLog.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                    else if (s.equalsIgnoreCase("error")||s.equalsIgnoreCase("error2")) {
                                        Toasty.error(PassWordChange.this, "Wrong details entered!", Toast.LENGTH_LONG).show();
                                    }
                                    else if (s.equalsIgnoreCase("errorcon")) {
                                        Toasty.error(PassWordChange.this, "Connection error occured", Toast.LENGTH_LONG).show();
                                    }

                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    // The dialog cannot be cancelled, so it must be dismissed here
                                    // too or the screen stays blocked. Listed Volley error types
                                    // show a generic connection message; any other error shows its
                                    // own message.
                                    progressDialog.dismiss();
                                    String errorMsg = null;
                                    boolean check = false;
                                    // known Volley error types are reported to the user as a connection error
                                    if (!(volleyError instanceof NetworkError) && !(volleyError instanceof ServerError)
                                            && !(volleyError instanceof AuthFailureError) && !(volleyError instanceof ParseError)
                                            && !(volleyError instanceof NoConnectionError) && !(volleyError instanceof TimeoutError)) {
                                        if (check) {
                                            Toasty.error(PassWordChange.this, errorMsg,Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toasty.error(PassWordChange.this, "Some Error Occurred -" + volleyError.getMessage(),Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toasty.error(PassWordChange.this, "Connection error occured",Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            // Sends the first input under "test", the saved username (empty if
                            // none is stored), the new password and the mode under "num". Volley
                            // calls this when it builds the body, so it reads the static fields at
                            // that moment.
                            Map<String, String> par = new HashMap<>();
                            par.put(KEY_PASS_OR_MOB, PASSorMOB);
                            par.put(KEY_USER, sharedPreferences.getString(KEY_USER, ""));
                            par.put("newpass", New_PASS);
                            par.put("num", passOrMobState);
                            return par;
                        }
                    };
                    // Set retry policy to connect to server
                    int socketTimeout = 10000;
                    // 10 s timeout for the first attempt, with Volley's default retry count and
                    // backoff multiplier.
                    RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

                    stringRequest.setRetryPolicy(policy);
                    // Add string request to queue
                    requestQueue.add(stringRequest);
                }
            }
        }
        else{
            Toasty.info(this,"Please fill all information!",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
    // Only the apply button is handled; clicks from any other view are ignored.
    if (view.getId() == R.id.applChangePasswprd)
        changePassword();
    }
    /**
     * Spinner that cannot be cancelled; both response callbacks dismiss it.
     */
    private void showProgressDialogWithTitle() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Please Wait..");
        progressDialog.setMessage("Updating Password");
        progressDialog.show();
    }

    @Override
    public void onBackPressed() {
      // Opened from forgot-password, it returns to the login screen; otherwise it goes to
      // SuccessInLog. Both paths call finish so this screen leaves the stack.
      if (loginSource.equalsIgnoreCase("forget")){
          intent = new Intent(PassWordChange.this,MainActivity.class);
          startActivity(intent);
          finish();
      }
      else{
          intent = new Intent(PassWordChange.this,SuccessInLog.class);
          startActivity(intent);
          finish();

      }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatcher threads that newRequestQueue started for this activity.
        requestQueue.stop();
    }
}
