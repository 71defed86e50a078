/*
 * Collects a bus pass application on one form, checks it, and forwards it as a single text string
 * to UploadDocActivity. onCreate builds the day and year spinner lists, init() binds views and
 * listeners, and the submit click runs checkMethEmpty() and, if that returns null, fillArrFun().
 * The spinners share state through the fields temp, temp2 and temp3. onItemSelected writes them,
 * and both the validation and the date-of-birth entry read them. selectedChoice() also writes
 * temp, so the date must be read before it. Back press asks for confirmation before leaving for
 * SuccessInLog.
 */
package com.dravoza.test.dtcnew;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

public class BusPassRegister extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    /**
     * rb1 and rb2 are bound to the yess1 and noo1 buttons of RadioGTWO. rrb1 to rrb3 supply the
     * pass type read by selectedChoice(0).
     */
    private RadioButton rb1, rb2, rrb1, rrb2, rrb3;
    EditText nameAplicant, nameFath_Hus, mobileno, resAddress, numPin, holderCat, instiNameAddess, nameclass, rollno, nameAge,
            empStateYesNo, perioofPass, disabeP;
    private RadioGroup RadioGTWO;
    private Intent intent;
    Spinner spinDate, spinMoth, spinYear;
    Button subMit;
    String[] Year, dDate;
    /**
     * Index 0 of each spinner list is a placeholder ("Month" here) that checkMethEmpty() treats as
     * no selection.
     */
    String[] Month = {"Month", "January", "February", "March", "April",
            "May", "June", "July", "August", "September", "October", "November",
            "December"};
    /**
     * temp, temp2 and temp3 hold the selected day, month and year text from onItemSelected. temp
     * is also reused by selectedChoice(), so what it holds depends on call order.
     */
    String temp = "", temp2 = "", temp3 = "";
    /**
     * i is a field, so the loops in onCreate and the reset in fillArrFun share it.
     */
    int i;
    private StringBuffer allDataStoreVar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_pass_register);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {                        // STATUS BAR COLOR CHANGE
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.bustatuscolor));
        }
        // Year has 36 entries and dDate 32: one placeholder each, plus the years 1991 to 2025 and
        // the days 01 to 31.
        Year = new String[36];
        dDate = new String[32];
        // Days below 10 get a leading zero: i = 7 gives "07" and i = 12 gives "12".
        for (i = 0; i < 32; i++) {
            if (i == 0) {
                temp = "Date";
            } else if (i < 10) {
                temp = "0" + i;
            } else {
                temp = i + "";
            }
            dDate[i] = temp;
        }
        // Entry i holds 1990 + i, so index 1 is "1991" and index 35 is "2025".
        for (i = 0; i < 36; i++) {
            if (i == 0) {
                Year[i] = "Year";
            } else {
                temp = "" + (1990 + i);
                Year[i] = temp;
            }
        }
        // init() must run after both arrays are filled, since it hands them to the spinner
        // adapters.
        init();

        subMit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // checkMethEmpty() returns the first failing rule's message or null. Calling it
                // twice runs the same checks again on unchanged input.
                if (checkMethEmpty() != null) {
                    toastyMeth(checkMethEmpty());
                } else {
                    // fillArrFun() creates and fills allDataStoreVar, which must exist before
                    // toString() is called on it below.
                    fillArrFun();
                    intent = new Intent(BusPassRegister.this, UploadDocActivity.class);
                    intent.putExtra("alldata", allDataStoreVar.toString());
                    startActivity(intent);
                    // finish() removes the form from the back stack, so going back from the upload
                    // screen does not return here.
                    finish();
                }
            }
        });
    }

    /**
     * Builds the payload as one run of "==>Label-value" pieces with no other separator. For
     * example, name "A" and father name "B" start it as "==>Name-A==>F/H/Name-B". Text fields are
     * trimmed. Holder category, employed and disabled fall back to "NullVal" when blank; the rest
     * are written as typed.
     */
    public void fillArrFun() {
        String gtr;
        i = 0;
        allDataStoreVar = new StringBuffer();
        gtr = "==>Name-" + nameAplicant.getText().toString().trim();
        allDataStoreVar.append(gtr);
        gtr = "==>F/H/Name-" + nameFath_Hus.getText().toString().trim();
        allDataStoreVar.append(gtr);
        // This must run before selectedChoice(), because selectedChoice() overwrites temp with radio button text. After
        // that call, temp no longer holds the selected day.
        gtr = ("==>DOB-" + temp + "/" + temp2 + "/" + temp3);
        allDataStoreVar.append(gtr);
        gtr = "==>Age-" + nameAge.getText().toString().trim();
        allDataStoreVar.append(gtr);
        gtr = "==>Mobile-" + mobileno.getText().toString().trim();
        allDataStoreVar.append(gtr);
        gtr = "==>ResAddress-" + resAddress.getText().toString().trim();
        allDataStoreVar.append(gtr);
        gtr = "==>PIN-" + numPin.getText().toString().trim();
        allDataStoreVar.append(gtr);
        // For this optional field, an empty trimmed entry is written as "NullVal" so the label
        // always carries a value.
        gtr = "==>CategoryBusPassHolder-" + (holderCat.getText().toString().trim().length() <= 0 ? "NullVal" : holderCat.getText().toString().trim());
        allDataStoreVar.append(gtr);
        // This call changes temp, so later reads of temp see the pass type, not the day.
        gtr = "==>TypeofPass-" + selectedChoice(0);
        allDataStoreVar.append(gtr);
        gtr = "==>PeriodofPass-" + perioofPass.getText().toString().trim();
        allDataStoreVar.append(gtr);
        // Student category comes from rb1/rb2. The institute, class and roll number below are
        // appended even when the second button is chosen, in which case they may be empty.
        gtr = "==>StudentCat-" + selectedChoice(1);
        allDataStoreVar.append(gtr);
        gtr = "==>NameAddesofInstite-" + instiNameAddess.getText().toString().trim();
        allDataStoreVar.append(gtr);
        gtr = "==>Class-" + nameclass.getText().toString().trim();
        allDataStoreVar.append(gtr);
        gtr = "==>RollNo-" + rollno.getText().toString().trim();
        allDataStoreVar.append(gtr);
        gtr = "==>EmployorNot-" + (empStateYesNo.getText().toString().trim().length() <= 0 ? "NullVal" : empStateYesNo.getText().toString().trim());
        allDataStoreVar.append(gtr);
        gtr = "==>Disable-" + (disabeP.getText().toString().trim().length() <= 0 ? "NullVal" : disabeP.getText().toString().trim());
        allDataStoreVar.append(gtr);
    }


    // Text of the checked pass type button (x == 0) or student category button (otherwise)
    public String selectedChoice(int x) {
        // When several tested buttons are checked, the last one tested wins. When none is checked,
        // whatever temp already held is returned.
        if (x == 0) {
            if (rrb1.isChecked()) {
                temp = rrb1.getText().toString().trim();
            }
            if (rrb2.isChecked()) {
                temp = rrb2.getText().toString().trim();
            }
            if (rrb3.isChecked()) {
                temp = rrb3.getText().toString().trim();
            }
        } else {
            if (rb1.isChecked()) {
                temp = rb1.getText().toString().trim();
            }
            if (rb2.isChecked()) {
                temp = rb2.getText().toString().trim();
            }
        }
        return temp;
    }

    /**
     * Tests each rule in a fixed order and stops at the first failure, so the user sees one
     * message at a time. Null means every required entry is present.
     */
    public String checkMethEmpty() {
        String ck = null;
        if (!(nameAplicant.getText().toString().trim().length() > 0)) {
            ck = "Please Enter Name!";
        } else if (!(nameFath_Hus.getText().toString().trim().length() > 0)) {
            ck = "Please Enter Father/Husband Name!";
        } else if (temp.equalsIgnoreCase("Date") || temp2.equalsIgnoreCase("Month") || temp3.equalsIgnoreCase("Year")) {
            ck = "Please Select Your Date of Birth!";
        } else if (!(nameAge.getText().toString().trim().length() > 0)) {
            ck = "Please Enter Age!";
        } else if (!(mobileno.getText().toString().trim().length() > 0)) {
            ck = "Please Enter Mobile number!";
        } else if (!(mobileno.getText().toString().trim().length() == 10)) {
            ck = "Please Enter 10 digit Mobile number!";
        } else if (!(resAddress.getText().toString().trim().length() > 0)) {
            ck = "Please Enter Residential Address!";
        } else if (!(numPin.getText().toString().trim().length() > 0)) {
            ck = "Please Enter PIN number!";
        } else if (!(rrb1.isChecked() || rrb2.isChecked() || rrb3.isChecked())) {
            ck = "Please Select a pass type choice!";
        } else if (!(perioofPass.getText().toString().trim().length() > 0)) {
            ck = "Please Enter period of pass!";
        } else
            if (!(rb1.isChecked() || rb2.isChecked())) {
                ck = "Please Select Student Category";
            } else {
                if (rb1.isChecked()) {
                    if (!(instiNameAddess.getText().toString().trim().length() > 0)) {
                        ck = "Please Enter Institute Name & Address!";
                    } else if (!(nameclass.getText().toString().trim().length() > 0)) {
                        ck = "Please Enter Class Name";
                    } else if (!(rollno.getText().toString().trim().length() > 0)) {
                        ck = "Please Enter Roll Number!";
                    }
                }
            }
        return ck;
    }

    /**
     * The "" + s concatenation turns a null argument into the text "null" rather than passing null
     * to Toasty.
     */
    private void toastyMeth(String s) {
        Toasty.warning(this, "" + s, Toast.LENGTH_LONG, true).show();
    }

    /**
     * Binds every view by id and wires the spinners and the student radio group. It must run
     * before the submit listener is set in onCreate, because subMit is assigned here.
     */
    private void init() {
        nameAplicant = findViewById(R.id.editapplicantname);
        nameFath_Hus = findViewById(R.id.editfatherhus);
        nameAge = findViewById(R.id.Age);
        mobileno = findViewById(R.id.editmoblileNO);
        resAddress = findViewById(R.id.editressaddress);
        numPin = findViewById(R.id.editPinnum);
        holderCat = findViewById(R.id.editcategoryholder);
        instiNameAddess = findViewById(R.id.editinstituAddress);
        nameclass = findViewById(R.id.classedittext);
        rollno = findViewById(R.id.editRollno);
        empStateYesNo = findViewById(R.id.editempyesnot);
        perioofPass = findViewById(R.id.periodpass);
        disabeP = findViewById(R.id.editdisableperson);
        subMit = findViewById(R.id.submitButtonBusOne);
        RadioGTWO = findViewById(R.id.radiogroupidyesno);
        rb1 = findViewById(R.id.yess1);
        rb2 = findViewById(R.id.noo1);
        rrb1 = findViewById(R.id.radio1);
        rrb2 = findViewById(R.id.radio2);
        rrb3 = findViewById(R.id.radio3);
        spinDate = findViewById(R.id.spinner1);
        spinMoth = findViewById(R.id.spinner2);
        spinYear = findViewById(R.id.spinner3);
        // Each spinner gets its own adapter over the arrays built in onCreate, using the
        // platform's default spinner item and dropdown layouts.
        ArrayAdapter<CharSequence> date_adp = new ArrayAdapter(this, android.R.layout.simple_spinner_item, dDate);
        date_adp.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);
        spinDate.setAdapter(date_adp);
        ArrayAdapter<CharSequence> month_adp = new ArrayAdapter(this, android.R.layout.simple_spinner_item, Month);
        month_adp.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);
        spinMoth.setAdapter(month_adp);
        ArrayAdapter<CharSequence> year_adp = new ArrayAdapter(this, android.R.layout.simple_spinner_item, Year);
        year_adp.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);
        spinYear.setAdapter(year_adp);
        // All three spinners share this activity as listener; onItemSelected tells them apart by
        // view id.
        spinDate.setOnItemSelectedListener(this);
        spinMoth.setOnItemSelectedListener(this);
        spinYear.setOnItemSelectedListener(this);
        // Show the student details section only when "yes" is checked
        RadioGTWO.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int ii) {
                // GONE takes the section out of the layout rather than leaving a blank gap. Ids
                // other than yess1 and noo1 leave the visibility unchanged.
                View vv = findViewById(R.id.visblenotvisble);
                if (ii == R.id.yess1) {
                    vv.setVisibility(View.VISIBLE);
                }
                if (ii == R.id.noo1) {
                    vv.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Stores the chosen item's text in the field for the spinner that fired: spinner1 to temp,
     * spinner2 to temp2 and spinner3 to temp3. For example, picking position 3 of the month list
     * stores "March".
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos,
                               long id) {
        if (parent.getId() == R.id.spinner1) {
            temp = parent.getItemAtPosition(pos).toString();
        } else if (parent.getId() == R.id.spinner2) {
            temp2 = parent.getItemAtPosition(pos).toString();
        } else if (parent.getId() == R.id.spinner3) {
            temp3 = parent.getItemAtPosition(pos).toString();
        }
    }

    /**
     * Left empty, so a cleared selection keeps the last stored value.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Asks the user to confirm leaving the form. "Yes" opens SuccessInLog and finishes this
     * activity, discarding all entries; "No" only closes the dialog.
     */
    public void diolog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you really want to cancel this application ?")
                .setCancelable(true)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        intent = new Intent(BusPassRegister.this, SuccessInLog.class);
                        startActivity(intent);
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.setTitle("Are want to exit ?");
        alert.show();
    }

    /**
     * Back press never leaves directly; it routes through the confirmation dialog in diolog().
     */
    @Override
    public void onBackPressed() {
        diolog();
    }
}
