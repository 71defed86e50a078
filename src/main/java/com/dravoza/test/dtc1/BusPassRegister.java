/*
 * Shows a bus pass application form, checks its inputs and passes them on to UploadDocActivity as
 * one string. onCreate fills the day and year arrays before init() binds them to spinners. The
 * spinner callback keeps the chosen day, month and year in temp, temp2 and temp3. On submit,
 * checkMethEmpty() must return null before fillArrFun() packs every field into allDataStoreVar,
 * using selectedChoice() for the two radio choices, and that string is sent under the "alldata"
 * extra. Pressing back asks for confirmation and, on yes, returns to SuccessInLog.
 */
package com.dravoza.test.dtc1;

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
     * Free-text inputs. holderCat, empStateYesNo and disabeP are optional and are written as
     * "NullVal" when blank. instiNameAddess, nameclass and rollno are required only when rb1 is
     * checked.
     */
    EditText nameAplicant, nameFath_Hus, nameAge, mobileno, resAddress, numPin, holderCat, instiNameAddess, nameclass, rollno, empStateYesNo, perioofPass, disabeP;
    private RadioGroup RadioGTWO;
    /**
     * rb1 and rb2 answer the student category question. Checking rb1 both shows the
     * visblenotvisble view and makes the institute, class and roll number fields required.
     */
    private RadioButton rb1, rb2;
    /**
     * The three pass type choices; checkMethEmpty() requires one of them to be checked.
     */
    private RadioButton rrb1, rrb2, rrb3;
    Spinner spinDate, spinMoth, spinYear;
    Button subMit;
    private Intent intent;
    /**
     * Rebuilt by fillArrFun() on each successful submit and read straight after for the intent
     * extra.
     */
    private StringBuffer allDataStoreVar;
    /**
     * Only Month gets an initializer here. dDate and Year stay null until onCreate fills them,
     * which must happen before init() hands them to adapters. Index 0 of each array is a
     * placeholder label that checkMethEmpty() treats as no selection.
     */
    String[] dDate, Year, Month = {"Month", "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
    /**
     * Loop counter shared by the onCreate loops; fillArrFun() also resets it.
     */
    int i;
    /**
     * temp, temp2 and temp3 hold the selected day, month and year text. temp is also used as
     * scratch by the array loops in onCreate and by selectedChoice().
     */
    String temp = "", temp2 = "", temp3 = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_pass_register);

        //for changing the color of the statusbar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // setStatusBarColor only takes effect when the window draws system bar backgrounds, so
            // the flag is set first. Both need API 21, hence the version check.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.bustatuscolor));

        }


        // Year holds the placeholder plus 35 years. Index i maps to 1990 + i, so the entries run
        // from 1991 at index 1 to 2025 at index 35.
        Year = new String[36];
        dDate = new String[32];
        // dDate has the placeholder at index 0 and days 1 to 31 at indexes 1 to 31, zero-padded
        // below 10. For example, i = 7 gives "07" and i = 12 gives "12".
        for (i = 0; i < 32; i++) {
            if (i == 0) {

                temp = "Date";
            } else if (i < 10) {
                temp = "0" + i;
            } else {

                temp = "" + i;
            }

            dDate[i] = temp;


        }
        for (i = 0; i < 36; i++) {
            if (i == 0) {
                Year[i] = "Year";
            } else {

                temp = "" + (1990 + i);
                Year[i] = temp;
            }
        }

        //initialize the all view elements
        init();


        // onclick submit button operations
        subMit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null result means every required input passed. On failure, checkMethEmpty() is
                // called a second time to get the message for the toast.
                if (checkMethEmpty() == null) {
                    fillArrFun();
                    intent = new Intent(BusPassRegister.this, UploadDocActivity.class);
                    // The next screen receives the whole form as a single string under the
                    // "alldata" key.
                    intent.putExtra("alldata", allDataStoreVar.toString());
                    startActivity(intent);
                    // finish() removes the form from the back stack, so coming back from the
                    // upload screen does not show it again.
                    finish();

                } else {
                    toastyMeth(checkMethEmpty());
                }
            }
        });


    }

    // collect all the entered values into a single string
    public void fillArrFun() {

        i = 0;
        // Each entry is appended as "==>Key-value" with no other separator, so the "==>" marker is
        // what divides the fields, for example "==>Name-X==>F/H/Name-Y".
        allDataStoreVar = new StringBuffer();

        String gtr = "==>Name-" + nameAplicant.getText().toString().trim();
        allDataStoreVar.append(gtr);


        gtr = "==>F/H/Name-" + nameFath_Hus.getText().toString().trim();

        allDataStoreVar.append(gtr);

        // temp still holds the selected day here. selectedChoice() below overwrites temp, so this DOB entry
        // must be appended before the TypeofPass and StudentCat entries.
        gtr = "==>DOB-" + temp + "/" + temp2 + "/" + temp3;
        allDataStoreVar.append(gtr);


        gtr = "==>Age-" + nameAge.getText().toString().trim();

        allDataStoreVar.append(gtr);

        gtr = "==>Mobile-" + mobileno.getText().toString().trim();

        allDataStoreVar.append(gtr);


        gtr = "==>ResAddress-" + resAddress.getText().toString().trim();

        allDataStoreVar.append(gtr);


        gtr = "==>PIN-" + numPin.getText().toString().trim();
        allDataStoreVar.append(gtr);

        // A blank optional field is written as "NullVal" rather than as an empty value;
        // EmployorNot and Disable follow the same rule.
        gtr = "==>CategoryBusPassHolder-" + ((holderCat.getText().toString().trim().length() <= 0) ? "NullVal" : holderCat.getText().toString().trim());
        allDataStoreVar.append(gtr);

        // Argument 0 reads the pass type buttons rrb1 to rrb3; any other value reads the student
        // category buttons rb1 and rb2.
        gtr = "==>TypeofPass-" + selectedChoice(0);

        allDataStoreVar.append(gtr);


        gtr = "==>PeriodofPass-" + perioofPass.getText().toString().trim();
        allDataStoreVar.append(gtr);

        gtr = "==>StudentCat-" + selectedChoice(1);

        allDataStoreVar.append(gtr);

        // The institute, class and roll number entries are written whatever the category. They can
        // therefore be empty when rb2 was chosen, because checkMethEmpty() only requires them for
        // rb1.
        gtr = "==>NameAddesofInstite-" + instiNameAddess.getText().toString().trim();

        allDataStoreVar.append(gtr);

        gtr = "==>Class-" + nameclass.getText().toString().trim();

        allDataStoreVar.append(gtr);


        gtr = "==>RollNo-" + rollno.getText().toString().trim();

        allDataStoreVar.append(gtr);

        gtr = "==>EmployorNot-" + ((empStateYesNo.getText().toString().trim().length() <= 0) ? "NullVal" : empStateYesNo.getText().toString().trim());

        allDataStoreVar.append(gtr);

        gtr = "==>Disable-" + ((disabeP.getText().toString().trim().length() <= 0) ? "NullVal" : disabeP.getText().toString().trim());

        allDataStoreVar.append(gtr);


    }

    //by this selectedChoice(int a no) we can get user selected value by their choice
    public String selectedChoice(int num) {
        // Returns the trimmed label of the checked button in the chosen set, held in the shared
        // temp field. If no button in the set is checked, the previous temp value comes back, such
        // as the selected day. checkMethEmpty() ensures one is checked before fillArrFun() gets
        // here.
        if (num == 0) {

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

    // check for user selected Value as well as empty values if there
    public String checkMethEmpty() {


        // Checks run in form order and the first failure wins, so ck stays null only when every
        // required input is present.
        String ck = null;
        if (nameAplicant.getText().toString().trim().length() <= 0) {


            ck = "Please Enter Name!";

        } else if (nameFath_Hus.getText().toString().trim().length() <= 0) {

            ck = "Please Enter Father/Husband Name!";
        } else if (temp.equalsIgnoreCase("Date") || temp2.equalsIgnoreCase("Month") || temp3.equalsIgnoreCase("Year")) {

            ck = "Please Select Your Date of Birth!";
        } else if (nameAge.getText().toString().trim().length() <= 0) {

            ck = "Please Enter Age!";
        } else if (mobileno.getText().toString().trim().length() <= 0) {

            ck = "Please Enter Mobile number!";
        } else if (!(mobileno.getText().toString().trim().length() == 10)) {
            ck = "Please Enter 10 digit Mobile number!";

        } else if (resAddress.getText().toString().trim().length() <= 0) {

            ck = "Please Enter Residential Address!";
        } else if (numPin.getText().toString().trim().length() <= 0) {

            ck = "Please Enter PIN number!";
        } else if (!(rrb1.isChecked() || rrb2.isChecked() || rrb3.isChecked())) {

            ck = "Please Select a pass type choice!";
        } else if (perioofPass.getText().toString().trim().length() <= 0) {

            ck = "Please Enter period of pass!";
        } else if (!(rb1.isChecked() || rb2.isChecked())) {

            ck = "Please Select Student Category";
        } else if (rb1.isChecked()) {
            if (instiNameAddess.getText().toString().trim().length() <= 0) {

                ck = "Please Enter Institute Name & Address!";
            } else if (nameclass.getText().toString().trim().length() <= 0) {

                ck = "Please Enter Class Name";
            } else if (rollno.getText().toString().trim().length() <= 0) {

                ck = "Please Enter Roll Number!";
            }


        }
        return ck;
    }

    // shows the given message as a warning toast
    private void toastyMeth(String m) {

        // Prepending "" turns a null message into the text "null" instead of passing null to the
        // toast.
        Toasty.warning(this, "" + m, Toast.LENGTH_LONG, true).show();

    }

    //initialize all the elements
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

        // Each spinner gets an adapter over its array. The arrays must already be filled, which is
        // why onCreate builds dDate and Year before calling init().
        ArrayAdapter<CharSequence> date_adp = new ArrayAdapter(this, android.R.layout.simple_spinner_item, dDate);
        date_adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinDate.setAdapter(date_adp);

        ArrayAdapter<CharSequence> month_adp = new ArrayAdapter(this, android.R.layout.simple_spinner_item, Month);
        month_adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinMoth.setAdapter(month_adp);

        ArrayAdapter<CharSequence> year_adp = new ArrayAdapter(this, android.R.layout.simple_spinner_item, Year);
        year_adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinYear.setAdapter(year_adp);

        // All three spinners share this activity as their listener, and onItemSelected() tells
        // them apart by view id.
        spinDate.setOnItemSelectedListener(this);
        spinMoth.setOnItemSelectedListener(this);
        spinYear.setOnItemSelectedListener(this);


        RadioGTWO.

                setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int i) {

                        // Here i is the checked button id and hides the field i. Choosing rb1
                        // shows this view; choosing rb2 hides it with GONE so that it takes no
                        // layout space.
                        View vv = findViewById(R.id.visblenotvisble);

                        if (i == R.id.yess1) {

                            vv.setVisibility(View.VISIBLE);
                        }
                        if (i == R.id.noo1) {

                            vv.setVisibility(View.GONE);
                        }


                    }
                });
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {


        // Stores the chosen text by spinner id: spinner1 into temp, spinner2 into temp2 and
        // spinner3 into temp3. Picking a placeholder stores "Date", "Month" or "Year", which
        // checkMethEmpty() rejects.
        if (adapterView.getId() == R.id.spinner1) {

            temp = adapterView.getItemAtPosition(i).toString();


        } else if (adapterView.getId() == R.id.spinner2) {
            temp2 = adapterView.getItemAtPosition(i).toString();


        } else if (adapterView.getId() == R.id.spinner3) {
            temp3 = adapterView.getItemAtPosition(i).toString();


        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


    /**
     * Confirms leaving the form. Yes opens SuccessInLog and finishes this activity, dropping the
     * entered data; No only closes the dialog. setCancelable(true) lets the back key close it as
     * well.
     */
    public void diolog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you really want to cancel this application ?")
                .setCancelable(true)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {

                        intent = new Intent(BusPassRegister.this, SuccessInLog.class);
                        startActivity(intent);
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.setTitle("Are want to exit ?");


        alert.show();


    }

    @Override
    public void onBackPressed() {


        // Back never leaves the form directly; it always goes through the confirmation dialog.
        diolog();

    }
}
