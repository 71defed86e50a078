/*
 * Registration screen that validates five input fields locally and, when every check passes, posts
 * the username, password, email and mobile number to the registration endpoint with Volley. On a
 * "success" reply it writes the username, password and mobile number into the shared
 * "appuserprefs" preferences that MainActivity reads for auto-login, then opens SuccessInLog. The
 * login button and the back key both return to MainActivity, and the request queue created in
 * onCreate is stopped in onDestroy.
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

public class Register extends AppCompatActivity implements View.OnClickListener{
    public static final String KEY_USERNAME = "username";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_Mob="mobileno";

    public static final String SHARED_PREF_NAME = "appuserprefs";

    private static final String REGISTER_URL = "https://webapi.example/android_login_api/Reg.php";

    private Button btn_login,btn_reg;
    private Intent intent;
    private EditText edit_username,edit_email,edit_mob,edit_pass1,edit_pass2;

    SharedPreferences sharedpreferences;

    ProgressDialog progressDialog;

    RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.regprimcolor));
        }
        requestQueue = Volley.newRequestQueue(this);

        init();

        btn_reg.setOnClickListener(this);
        btn_login.setOnClickListener(this);
    }

    private void init(){
        edit_username=findViewById(R.id.edit_regName);
        edit_email=findViewById(R.id.edit_rgEmail);
        edit_mob=findViewById(R.id.edit_regMob);
        edit_pass1=findViewById(R.id.edit_regPass1);
        edit_pass2=findViewById(R.id.edit_Pass2);
        btn_reg=findViewById(R.id.buttonRegi);
        btn_login=findViewById(R.id.buttonRegLogin);
    }

    private void registerUserOne(){
        // Username, email and mobile number are lowercased before they are sent and saved, while
        // the password keeps its case and must later be typed exactly.
        final String username=edit_username.getText().toString().trim().toLowerCase();
        final String email=edit_email.getText().toString().trim().toLowerCase();
        final String mobileno=edit_mob.getText().toString().trim().toLowerCase();
        final String password=edit_pass1.getText().toString().trim();
        final String password2=edit_pass2.getText().toString().trim();
        // Checks run in order: all five fields filled after trimming, passwords equal, password at
        // least 4 characters, mobile number exactly 10 characters, then connectivity. Only the
        // first failing check is reported, and no request is sent.
        if(username.length()>0 && email.length()>0 && mobileno.length()>0 && password.length()>0 && password2.length()>0 ) {
            if(!password.equals(password2)){
                Toasty.info(Register.this,"Password not match!",Toast.LENGTH_SHORT).show();
            } else if(password.length()<4){
                Toasty.info(Register.this,"Password too short!",Toast.LENGTH_SHORT).show();
            } else if(mobileno.length()!=10){
                Toasty.info(Register.this,"Please enter 10 digit number!",Toast.LENGTH_SHORT).show();
            }
            else if(!new CheckConnectionYesNO(Register.this).yesNo())
            {
                Toasty.warning(Register.this,"No Internet Connection!",Toast.LENGTH_SHORT).show();
            }
            else{
            showProgressDialogWithTitle();
            // Volley delivers both callbacks on the main thread, so they can show toasts and start
            // activities directly.
            StringRequest stringRequest=new StringRequest(Request.Method.POST, REGISTER_URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();

                    // The three reply checks are separate ifs on the trimmed reply, ignoring case;
                    // at most one can match, and any other reply only closes the dialog.
                    if(response.trim().equalsIgnoreCase("success")){
                        Toasty.success(Register.this,"Successfully Account Created!",Toast.LENGTH_SHORT).show();

                        //shared preference value
                        //intialization of shardPreference
                        sharedpreferences = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        // These are the keys MainActivity.login and shareP read, so the new
                        // account is treated as logged in on the next launch.
                        editor.putString("username",username);
                        editor.putString("password",password);
                        editor.putString("mobileno",mobileno);
                        // commit() writes synchronously, so the values are stored before
                        // SuccessInLog starts.
                        editor.commit();

                        intent=new Intent(Register.this,SuccessInLog.class);
                        startActivity(intent);
                        finish();
                    }
                    if(response.trim().equalsIgnoreCase("exist")){
                        Toasty.warning(Register.this,"User Already Exist!",Toast.LENGTH_SHORT).show();
                    }
                    if(response.trim().equalsIgnoreCase("error")){
                        Toasty.error(Register.this,"Error Occurred!",Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Dismissed first so the non-cancelable spinner never stays up after a
                    // failure; the six listed Volley error types then share one connection
                    // message.
                    progressDialog.dismiss();
                    String message=null;
                    boolean check=false;
                    // known network failure types are reported as a connection error
                    if (!(error instanceof NetworkError) && !(error instanceof ServerError)
                            && !(error instanceof AuthFailureError) && !(error instanceof ParseError)
                            && !(error instanceof NoConnectionError) && !(error instanceof TimeoutError)) {
                        if(check)
                        {
                            Toasty.error(Register.this, message, Toast.LENGTH_SHORT).show();
                        }else{
                            Toasty.error(Register.this,"Some Error Occurred -"+error.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toasty.error(Register.this,"Connection error occured",Toast.LENGTH_SHORT).show();
                    }
                }
            }){
                @Override
                protected Map<String, String> getParams() {
                    // Form fields for the POST body, filled from the final locals that
                    // registerUserOne captured.
                    Map<String,String> params=new HashMap<>();
                    params.put(KEY_USERNAME,username);
                    params.put(KEY_PASSWORD,password);
                    params.put(KEY_EMAIL,email);
                    params.put(KEY_Mob,mobileno);
                    return params;
                }
            };

                // A 10000 ms first timeout, which DefaultRetryPolicy extends by the backoff
                // multiplier on each retry, up to the default retry count.
                int socketTimeout = 10000;
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

                stringRequest.setRetryPolicy(policy);

                requestQueue.add(stringRequest);
        }
        }else{
            Toasty.info(Register.this,"Please Enter all Infromation",Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onClick(View v) {
        // Compares against the bound buttons' ids, so it depends on init having run in onCreate.
        if (v.getId()==btn_reg.getId()) {
            registerUserOne();
        }
        if(v.getId()==btn_login.getId())
        {
            Intent intent=new Intent(Register.this,MainActivity.class);
            startActivity(intent);
            finish();
        }
    }
    private void showProgressDialogWithTitle(){
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Please Wait..");
        progressDialog.setMessage("Register your info");
        progressDialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // MainActivity finished itself before opening this screen, so it is started again here
        // rather than relying on the back stack.
        intent=new Intent(Register.this,MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops this instance's queue when the activity is destroyed.
        requestQueue.stop();
    }
}
