/*
 * Lets a signed-in user attach an image as the pass document and submit it with the application
 * record passed in the "alldata" extra. A content picker fills docUri through onActivityResult.
 * uploadDoc checks that URI and connectivity, Base64-encodes the file and POSTs it with the saved
 * username and password on a Volley queue tied to this activity. A blocking progress dialog stays
 * up until the reply or error arrives. Success and back both lead to the signed-in home.
 */
package com.dravoza.test.dtcnew;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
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

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class UploadDocActivity extends AppCompatActivity {
    /**
     * Serve as SharedPreferences keys for the saved login and as POST field names at once.
     */
    public static final String KEY_USERNAME = "username";
    public static final String KEY_PASSWORD = "password";
    public static final String UPLOAD_URL = "https://buspass-api.example/android_login_api/upload.php";
    /**
     * Request code matched in onActivityResult; other codes are ignored.
     */
    private static final int PICK_DOC = 1;

    private Button chooseDoc, upload;
    private TextView docText;
    /**
     * Null until a successful pick; uploadDoc will not send while it is null.
     */
    private Uri docUri;
    /**
     * The launching screen's "alldata" extra, sent on unchanged; null if it was not given.
     */
    private String allData;
    private Intent intent;
    private SharedPreferences share;

    /**
     * Made anew for each upload and dismissed only in the response or error listener.
     */
    ProgressDialog progressDialog;
    /**
     * Lives from onCreate until it is stopped in onDestroy.
     */
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_doc);

        requestQueue = Volley.newRequestQueue(this);
        allData = getIntent().getStringExtra("alldata");

        chooseDoc = findViewById(R.id.buttonChooseDoc);
        upload = findViewById(R.id.buttonUploadDoc);
        docText = findViewById(R.id.textDocChosen);

        chooseDoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                // Limits the picker to images; the result returns under PICK_DOC.
                intent.setType("image/*");
                startActivityForResult(intent, PICK_DOC);
            }
        });

        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadDoc();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without a URI keeps any earlier choice.
        if (requestCode == PICK_DOC && resultCode == RESULT_OK && data != null && data.getData() != null) {
            docUri = data.getData();
            docText.setText(docUri.toString());
        }
    }

    public void uploadDoc() {
        // Checks in order: document, connection, readable file; each failure toasts and returns
        // without sending.
        if (docUri == null) {
            Toasty.warning(this, "Please choose a document!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!new CheckConnectionYesNO(this).yesNo()) {
            Toasty.warning(this, "No Internet Connection!", Toast.LENGTH_SHORT).show();
            return;
        }
        final String document;
        try {
            // NO_WRAP produces a single line for one form value; every 3 bytes become 4
            // characters, so 1500 bytes become 2000.
            document = Base64.encodeToString(readDoc(), Base64.NO_WRAP);
        } catch (IOException e) {
            Toasty.error(this, "Could not read the document!", Toast.LENGTH_SHORT).show();
            return;
        }

        // Must be shown before queueing since both listeners dismiss it; being non-cancelable, it
        // holds until one runs.
        showProgressDialogWithTitle();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UPLOAD_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();

                        // Only "success", ignoring case and outer whitespace, is accepted; "
                        // success" passes, anything else shows Upload Failed.
                        if (response.trim().equalsIgnoreCase("success")) {
                            Toasty.success(UploadDocActivity.this, "Application Submitted!", Toast.LENGTH_SHORT).show();
                            intent = new Intent(UploadDocActivity.this, SuccessInLog.class);
                            startActivity(intent);
                            // Finishing keeps back on home from reopening a completed upload.
                            finish();
                        } else {
                            Toasty.error(UploadDocActivity.this, "Upload Failed !", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        progressDialog.dismiss();

                        // Errors of a known kind are reported as a connection error
                        if (!(volleyError instanceof NetworkError) && !(volleyError instanceof ServerError)
                                && !(volleyError instanceof AuthFailureError) && !(volleyError instanceof ParseError)
                                && !(volleyError instanceof NoConnectionError) && !(volleyError instanceof TimeoutError)) {
                            // Other error types show their own message, which prints as "null"
                            // when absent.
                            Toasty.error(UploadDocActivity.this, "Some Error Occurred -" + volleyError.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toasty.error(UploadDocActivity.this, "Connection error occured", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley fetches params when building the body, so the login is read at send time;
                // missing keys go as empty strings.
                share = getSharedPreferences(MainActivity.SHARED_PREF_NAME, Context.MODE_PRIVATE);
                Map<String, String> prams = new HashMap<>();

                prams.put(KEY_USERNAME, share.getString(KEY_USERNAME, ""));
                prams.put(KEY_PASSWORD, share.getString(KEY_PASSWORD, ""));
                prams.put("alldata", allData);
                // The encoded document computed in uploadDoc.
                prams.put("document", document);

                return prams;
            }
        };

        // A ten-second socket timeout with the library's default retry count and backoff
        // multiplier.
        int socketTimeout = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);
    }

    private byte[] readDoc() throws IOException {
        // Reads 4096 bytes at a time until -1; for example 8192 bytes can arrive as two full
        // chunks. The whole file ends up in memory.
        InputStream in = getContentResolver().openInputStream(docUri);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private void showProgressDialogWithTitle() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Please Wait..");
        progressDialog.setMessage("Uploading ...");

        progressDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back always returns to the signed-in home and closes this screen, dropping any chosen
        // document.
        intent = new Intent(UploadDocActivity.this, SuccessInLog.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the dispatchers of the queue created in onCreate.
        requestQueue.stop();
    }
}
