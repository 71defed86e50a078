/*
 * Collects a bus pass application form, checks it, and passes it on as one string. onCreate fills
 * the day and year spinner labels, and init binds the views and listeners. Spinner selections are
 * stored in temp, temp2 and temp3, which checkMethEmpty reads for the birth date. On submit,
 * checkMethEmpty returns the first missing-field message or null. Only on null does fillArrFun
 * build the record, after which the activity starts UploadDocActivity with it under "alldata" and
 * finishes. Back opens a confirm dialog that leads to SuccessInLog.
 */
package com.dravoza.test.dtc;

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

public class BusPassRegister extends AppCompatActivity implements AdapterView.OnItemSelectedListener
{
    Spinner spinDate, spinMoth, spinYear;
    /**
     * Index 0 holds the "Month" placeholder, so each real month sits at its calendar number; for
     * example, index 3 is March. checkMethEmpty treats the placeholder as unselected.
     */
    String[] Month = {"Month", "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
    /**
     * A field rather than a local: it is the loop counter in onCreate and is reset in fillArrFun.
     */
    int i;
    String[] Year, dDate;

    private RadioGroup RadioGTWO;
    private RadioButton rb1, rb2, rrb1, rrb2, rrb3;

    Button subMit;
    EditText nameAplicant, nameFath_Hus, nameAge, mobileno, resAddress, numPin, holderCat, perioofPass, instiNameAddess,
            nameclass, rollno, empStateYesNo, disabeP;

    /**
     * temp, temp2 and temp3 hold the day, month and year spinner text. temp is also overwritten by
     * the onCreate loops and by selectedChoice, so the birth date must be read before
     * selectedChoice runs.
     */
    String temp = "", temp2 = "", temp3 = "";
    private Intent intent;
    /**
     * Rebuilt on each fillArrFun call and sent as the "alldata" extra.
     */
    private StringBuffer allDataStoreVar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_pass_register);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.bustatuscolor));
        }

        // Each size includes one placeholder slot: 35 years plus "Year", and 31 days plus "Date".
        Year = new String[36];
        dDate = new String[32];

        for (i = 0; i < 32; i++)
        {
            // Slot 0 is the placeholder that checkMethEmpty rejects.
            if (i == 0)
            {
                temp = "Date";
            } else
            {
                // Zero-pads single digits, so day 7 shows as "07" and day 12 as "12".
                if (i < 10)
                {
                    temp = "0" + i;
                } else
                {
                    temp = "" + i;
                }

            }

            dDate[i] = temp;

        }

        for (i = 0; i < 36; i++)
        {
            if (i == 0)
            {
                Year[i] = "Year";
            } else
            {
                // Index i maps to 1990 + i, so index 1 is 1991 and index 35 is 2025.
                temp = "" + (1990 + i);
                Year[i] = temp;
            }
        }

        // Must run after both arrays are filled, because init builds the spinner adapters from
        // dDate and Year.
        init();

        subMit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // checkMethEmpty is evaluated twice, once to test and once for the message. No
                // field changes between the calls, so both return the same text.
                if (checkMethEmpty() != null)
                {
                    toastyMeth(checkMethEmpty());
                } else
                {
                    // Must run before putExtra, since fillArrFun creates allDataStoreVar.
                    fillArrFun();
                    intent = new Intent(BusPassRegister.this, UploadDocActivity.class);
                    intent.putExtra("alldata", allDataStoreVar.toString());
                    startActivity(intent);
                    // Finishing drops this form from the back stack.
                    finish();

                }

            }
        });

    }

    /**
     * Builds one string of sixteen "==>Key-value" segments with no separator beyond the marker,
     * trimming each text field. For name "abc" the string begins "==>Name-abc==>F/H/Name-". It
     * assumes checkMethEmpty has already passed.
     */
    public void fillArrFun()
    {
        i = 0;
        allDataStoreVar = new StringBuffer();
        String gtr;


        //0
        gtr = "==>Name-" + nameAplicant.getText().toString().trim();
        allDataStoreVar.append(gtr);

        //1
        gtr = "==>F/H/Name-" + nameFath_Hus.getText().toString().trim();
        allDataStoreVar.append(gtr);

        //2
        gtr = "==>DOB-" + temp + "/" + temp2 + "/" + temp3;
        // Reads temp before selectedChoice(0) below overwrites it; moving this after that call
        // would put the pass type in the day slot. Day "05", month "March" and year "2000" give
        // "==>DOB-05/March/2000".
        allDataStoreVar.append(gtr);

        //3
        gtr = "==>Age-" + nameAge.getText().toString().trim();
        allDataStoreVar.append(gtr);

        //4
        gtr = "==>Mobile-" + mobileno.getText().toString().trim();
        allDataStoreVar.append(gtr);

        //5
        gtr = "==>ResAddress-" + resAddress.getText().toString().trim();
        allDataStoreVar.append(gtr);

        //6
        gtr = "==>PIN-" + numPin.getText().toString().trim();
        allDataStoreVar.append(gtr);

        //7
        gtr = "==>CategoryBusPassHolder-" + (
                holderCat.getText().toString().trim().length() <= 0 ? "NullVal" : holderCat.getText().toString().trim());
        // A blank optional field is sent as the literal "NullVal" rather than empty text;
        // employment and disability below work the same way.
        allDataStoreVar.append(gtr);

        //8 radio 0
        gtr = "==>TypeofPass-" + selectedChoice(0);
        // Reads the rrb1–rrb3 group.
        allDataStoreVar.append(gtr);

        //9
        gtr = "==>PeriodofPass-" + perioofPass.getText().toString().trim();
        allDataStoreVar.append(gtr);

        //10 radio 1
        gtr = "==>StudentCat-" + selectedChoice(1);
        // Student details are appended even when rb2 is chosen; they then carry whatever text the
        // hidden fields currently hold.
        allDataStoreVar.append(gtr);

        //11
        gtr = "==>NameAddesofInstite-" + instiNameAddess.getText().toString().trim();
        allDataStoreVar.append(gtr);

        //12
        gtr = "==>Class-" + nameclass.getText().toString().trim();
        allDataStoreVar.append(gtr);

        //13
        gtr = "==>RollNo-" + rollno.getText().toString().trim();
        allDataStoreVar.append(gtr);

        //14
        gtr = "==>EmployorNot-" + (
                empStateYesNo.getText().toString().trim().length() <= 0 ? "NullVal" : empStateYesNo.getText().toString().trim());
        allDataStoreVar.append(gtr);

        //15
        gtr = "==>Disable-" + (
                disabeP.getText().toString().trim().length() <= 0 ? "NullVal" : disabeP.getText().toString().trim());
        allDataStoreVar.append(gtr);

    }

    /**
     * x of 0 reads the three pass-type buttons, and any other value reads the two student-category
     * buttons. Each later checked button overwrites temp, so the last checked in order wins. With
     * none checked, temp is returned unchanged; checkMethEmpty rules this out before submit. The
     * result is written into the shared temp field.
     */
    public String selectedChoice(int x)
    {
        if (x == 0) //pass type
        {
            if (rrb1.isChecked())
            {
                temp = rrb1.getText().toString().trim();
            }
            if (rrb2.isChecked())
            {
                temp = rrb2.getText().toString().trim();
            }
            if (rrb3.isChecked())
            {
                temp = rrb3.getText().toString().trim();
            }
        } else
        {
            if (rb1.isChecked())
            {
                temp = rb1.getText().toString().trim();
            }
            if (rb2.isChecked())
            {
                temp = rb2.getText().toString().trim();
            }
        }

        return temp;
    }

    /**
     * Tests fields in form order and returns the message for the first failing one, or null when
     * all pass. Category, employment and disability are never tested.
     */
    public String checkMethEmpty()
    {
        String ck = null;

        if (nameAplicant.getText().toString().trim().length() <= 0)
        {
            ck = "Please Enter Name!";
        } else if (nameFath_Hus.getText().toString().trim().length() <= 0)
        {
            ck = "Please Enter Father/Husband Name!";
        } else if (temp.equalsIgnoreCase("Date") || temp2.equalsIgnoreCase("Month") || temp3.equalsIgnoreCase("Year"))
        {
            // A placeholder left in any spinner counts as missing; the strings compared are the
            // index-0 entries of dDate, Month and Year.
            ck = "Please Select Your Date of Birth!";
        } else if (nameAge.getText().toString().trim().length() <= 0)
        {
            ck = "Please Enter Age!";
        } else if (mobileno.getText().toString().trim().length() <= 0)
        {
            ck = "Please Enter Mobile number!";

        } else if (mobileno.getText().toString().trim().length() != 10)
        {
            // Only the trimmed length is tested, so any exactly 10 characters pass.
            ck = "Please Enter 10 digit Mobile number!";
        } else if (resAddress.getText().toString().trim().length() <= 0)
        {
            ck = "Please Enter Residential Address!";
        } else if (numPin.getText().toString().trim().length() <= 0)
        {
            ck = "Please Enter PIN number!";
        } else if (!rrb1.isChecked() && !rrb2.isChecked() && !rrb3.isChecked())
        {
            ck = "Please Select a pass type choice!";
        } else if (perioofPass.getText().toString().trim().length() <= 0)
        {
            ck = "Please Enter period of pass!";
        } else if (!rb1.isChecked() && !rb2.isChecked())
        {
            ck = "Please Select Student Category";

        } else if (rb1.isChecked())
        {
            // Institute, class and roll number are required only when rb1 is checked. With rb2
            // checked, the chain ends here and null is returned.
            if (instiNameAddess.getText().toString().trim().length() <= 0)
            {
                ck = "Please Enter Institute Name & Address!";
            } else if (nameclass.getText().toString().trim().length() <= 0)
            {
                ck = "Please Enter Class Name";
            } else if (rollno.getText().toString().trim().length() <= 0)
            {
                ck = "Please Enter Roll Number!";
            }
        }


        return ck;
    }


    private void toastyMeth(String s)
    {
        // Prefixing "" turns a null message into the text "null" instead of passing null.
        Toasty.warning(this, "" + s, Toast.LENGTH_LONG, true).show();
    }

    /**
     * Binds every view by id, so it must run after setContentView. It also attaches adapters to
     * the three spinners and the listener that shows or hides the institute block.
     */
    private void init()
    {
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

        // Adapter positions equal array indexes, which onItemSelected relies on through
        // getItemAtPosition.
        ArrayAdapter<CharSequence> date_adp = new ArrayAdapter(this, android.R.layout.simple_spinner_item, dDate);
        date_adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinDate.setAdapter(date_adp);

        ArrayAdapter<CharSequence> month_adp = new ArrayAdapter(this, android.R.layout.simple_spinner_item, Month);
        month_adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinMoth.setAdapter(month_adp);

        ArrayAdapter<CharSequence> year_adp = new ArrayAdapter(this, android.R.layout.simple_spinner_item, Year);
        year_adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinYear.setAdapter(year_adp);

        // All three spinners share this activity as their listener, and onItemSelected tells them
        // apart by view id.
        spinDate.setOnItemSelectedListener(this);
        spinMoth.setOnItemSelectedListener(this);
        spinYear.setOnItemSelectedListener(this);

        // Institute details are only shown for students
        RadioGTWO.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Looked up on each change rather than kept in a field.
                View vv = findViewById(R.id.visblenotvisble);

                if (checkedId == R.id.yess1)
                {
                    vv.setVisibility(View.VISIBLE);
                }
                // Only these two ids change visibility; any other checkedId, such as -1 when the
                // group is cleared, leaves it as it was.
                if (checkedId == R.id.noo1)
                {
                    vv.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Copies the chosen label, placeholder included, into the field for that spinner.
     * checkMethEmpty and fillArrFun read it later.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
    {

        if (parent.getId() == R.id.spinner1)
        {
            temp = parent.getItemAtPosition(pos).toString();
        } else if (parent.getId() == R.id.spinner2)
        {
            temp2 = parent.getItemAtPosition(pos).toString();
        } else if (parent.getId() == R.id.spinner3)
        {
            temp3 = parent.getItemAtPosition(pos).toString();
        }
    }

    /**
     * With no selection, the date fields keep their last value.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView)
    {

    }

    /**
     * Confirms leaving. "Yes" opens SuccessInLog and finishes, discarding the entered data; "No"
     * only closes the dialog.
     */
    public void diolog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you really want to cancel this application ?").setCancelable(true)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                intent = new Intent(BusPassRegister.this, SuccessInLog.class);
                startActivity(intent);
                finish();
            }
        })
                .setNegativeButton("No", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.setTitle("Are want to exit ?");
        alert.show();
    }

    /**
     * Replaces the default back handling, so Back always goes through the confirm dialog.
     */
    @Override
    public void onBackPressed()
    {
        diolog();
    }

}
