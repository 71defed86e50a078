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
    //Declaration
    private EditText editTextUser, editTextPassword;
    private FancyButton button;
    private Intent intent;
    RequestQueue requestQueue;
    TextView regi, forgatPass;
    ProgressDialog progressDialog ;
    public static final String LOGIN_URL = "https://login-service.example/android_login_api/Logi.php";
    public static final String SHARED_PREF_NAME = "user_session";
    public static final String KEY_USER = "username"; //key word username
    public static final String KEY_Mob = "mobileno"; // keyword mobile number
    public static final String KEY_PASSWORD = "password"; // keyword password
    public static final String LOGIN_SUCCESS = "yes";
    public static final String LOGIN_FAIL = "no";
    SharedPreferences sharedpreferences;
    public String tokn = "";  // store mobile no. sending from server

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);//reference to xml main app .
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.lightgreeen2));
        }
        requestQueue = Volley.newRequestQueue(this);
        shareP();   //automatcally check is log-in or not.
                // if log-in then directly open next other wise show every thing
        init();
        button.setOnClickListener(this); // on button click i.e login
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
        final String username = editTextUser.getText().toString().trim();
        // declare string variable and get value by getting text from EditText FIELD
        final String password = editTextPassword.getText().toString().trim();
        // declare string variable and get value by getting text from EditText FIELD
        sharedpreferences = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        //Read Shareed prefrence username and password from shared preference
        if (sharedpreferences.getString(KEY_USER, "").equals(username) && sharedpreferences.getString(KEY_PASSWORD, "").equals(password)) {  // if username and password are equal to passed details
            //User have already logged in, move to profile
                intent = new Intent(this, SuccessInLog.class);
                startActivity(intent);
                finish();
        }
        else{

            // check internet connection
            if (!new CheckConnectionYesNO(this).yesNo()){
                Toasty.warning(this,"No Internet Connection!",Toast.LENGTH_SHORT).show();
            }
            else {
                //If user credential are not same and match return fall then login operation perform
                showProgressDialogWithTitle();
                StringRequest stringRequest = new StringRequest(Request.Method.POST, LOGIN_URL,
                        // posting string data to server see here LOGIN URL
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                progressDialog.dismiss();
                                //If we are getting success from server
                                 StringTokenizer st = new StringTokenizer(response,"-"); // split response at "-"
                                 tokn = st.hasMoreTokens() ? st.nextToken() : ""; // mobile no also getting from server with "-"
                                if (tokn.trim().equalsIgnoreCase(LOGIN_SUCCESS) && st.hasMoreTokens()) {  // if success then enter username and password
                                                                    //to the fields then for and navigate to new activity
                                       tokn = st.nextToken(); // after string tokenise store mobile number to tokn.
                                    Toasty.success(MainActivity.this, "Login Successful !",Toast.LENGTH_SHORT).show();
                                    intent = new Intent(MainActivity.this, SuccessInLog.class);
                                    sharedpreferences = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE); // putting username,password and mobile number
                                    SharedPreferences.Editor editor = sharedpreferences.edit();
                                    editor.putString(KEY_USER, username);  // putting username
                                    editor.putString(KEY_PASSWORD, password); // putting password
                                    editor.putString(KEY_Mob, tokn.trim()); // putting mobile number to storage
                                    editor.commit();
                                    startActivity(intent);
                                    finish();
                                }
                                // If server response is equal to Failure for login
                                else {
                                    if (response.trim().equalsIgnoreCase(LOGIN_FAIL)) {
                                        Toasty.error(MainActivity.this, "Wrong Details enterd !", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // any other server response
                                        Toasty.error(MainActivity.this, "Login Failed !", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        },
                        // if any error occurs during request
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                progressDialog.dismiss();
                                String errorMsg = null;
                                boolean check = false;
                                // known Volley error types are reported to the user as a connection error
                                if (!(volleyError instanceof NetworkError) && !(volleyError instanceof ServerError)
                                        && !(volleyError instanceof AuthFailureError) && !(volleyError instanceof ParseError)
                                        && !(volleyError instanceof NoConnectionError) && !(volleyError instanceof TimeoutError)) {
                                    if (check) {
                                        Toasty.error(MainActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toasty.error(MainActivity.this, "Some Error Occurred -" + volleyError.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toasty.error(MainActivity.this, "Connection error occured", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }){
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        //Adding parameters
                        Map<String, String> prams = new HashMap<>();
                        // putting data to hash map
                        prams.put(KEY_USER, username);
                        prams.put(KEY_PASSWORD, password);
                        return prams;
                    }
                };
                // Set retry policy to connect to server
                int socketTimeout = 10000;
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

                stringRequest.setRetryPolicy(policy);

                // Add string request to queue
                requestQueue.add(stringRequest);}        }
         }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_spotify) {// reference to login button
            if (editTextUser.getText().toString().trim().length() > 0 && editTextPassword.getText().toString().trim().length() > 0) {
                login(); // performing login
            } else {
                Toasty.warning(this, "Please Enter Username or Password", Toast.LENGTH_SHORT).show();

            }
        }
        if (view.getId() == R.id.newUserReg) {// reference to register
            intent = new Intent(this, Register.class);
            startActivity(intent);
            finish();
        }
        if (view.getId() == R.id.forgot_password) {// reference to forget password
            intent = new Intent(this,PassWordChange.class);
            intent.putExtra("MAIN_USR","forget");
            startActivity(intent);
            finish();
        }

    }
    private void showProgressDialogWithTitle() { // progress bar animation function
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Please Wait..");
        progressDialog.setMessage("Login");
        progressDialog.show();
    }

    public void shareP() {  //shared preference is checking function
        sharedpreferences = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE); //get stored shared preference
        if (sharedpreferences.contains("username") && sharedpreferences.contains("password") && sharedpreferences.getString("password","").length()>=4) {
            // also require a stored password of at least 4 characters
            intent = new Intent(MainActivity.this, SuccessInLog.class);
            Toasty.success(this,"Welcome "+sharedpreferences.getString("username",""),Toast.LENGTH_SHORT).show();
            startActivity(intent);
            finish();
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
        requestQueue.stop();
    }
}
