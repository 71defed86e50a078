/*
 * Signed-in home screen: three buttons each open one further screen and then close this one.
 * onCreate inflates the layout, binds the buttons in init and sets the activity itself as the
 * listener for all three. onClick then chooses the target by the clicked view's id.
 */
package com.dravoza.test.dtcnew;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

public class SuccessInLog extends AppCompatActivity implements View.OnClickListener {
    /**
     * Assigned by init; they are null before it runs, so onCreate calls init before setting
     * listeners.
     */
    private Button applyPass, checkStatus, changePass;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success_in_log);
        init();

        applyPass.setOnClickListener(this);
        checkStatus.setOnClickListener(this);
        changePass.setOnClickListener(this);
    }

        //initialise
    private void init() {
        applyPass = findViewById(R.id.buttonApplyPass);
        checkStatus = findViewById(R.id.buttonCheckStatus);
        changePass = findViewById(R.id.buttonChangePass);
    }

        //signed-in home: apply for a pass, check its status or change the password
    @Override
    public void onClick(View view) {
        // Because the ids differ, at most one of these separate ifs matches a click.
        if (view.getId() == R.id.buttonApplyPass){
            intent = new Intent(this, BusPassRegister.class);
            startActivity(intent);
            // finish removes home from the back stack, so back from the opened screen does not
            // land here.
            finish();
        }
        if (view.getId() == R.id.buttonCheckStatus){
            intent = new Intent(this, BusPassStatus.class);
            startActivity(intent);
            finish();
        }
        if (view.getId() == R.id.buttonChangePass){
            intent = new Intent(this, PassWordChange.class);
            intent.putExtra("SUC_LOG","changep");//PassWordChange opens in its change form
            startActivity(intent);
            finish();
        }
    }
}
