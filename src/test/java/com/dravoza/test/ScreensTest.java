package com.dravoza.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.dravoza.test.dtc.R;

import com.sun.net.httpserver.HttpsServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** The screens' own jobs, and how they meet a server that is missing or answers short, on each of the three packages. */
public class ScreensTest extends VariantTest {

    /**
     * pkg names the package under test and prefixes every expected class name.
     */
    public ScreensTest(String pkg) {
        super(pkg);
    }

    @Test
    public void loginScreenWarnsOnEmptyFieldsAndLinksToRegisterAndReset() throws Exception {
        Activity main = open(screen("MainActivity"));
        // Both fields are empty here, so the login button only warns.
        click(main, R.id.btn_spotify);
        assertEquals("Please Enter Username or Password", ShadowToast.getTextOfLatestToast());

        click(main, R.id.newUserReg);
        assertEquals(pkg + ".Register", next(main).getComponent().getClassName());

        // A fresh login screen, so the intent read next comes from the forgot-password click
        // alone.
        main = open(screen("MainActivity"));
        click(main, R.id.forgot_password);
        Activity reset = open(next(main));
        // This hint marks the reset form of the password screen, whose first field asks for the
        // mobile number.
        assertEquals("Enter Your Mobile Number", hint(reset, R.id.mobileW2));
    }

    @Test
    public void registerChecksItsFields() throws Exception {
        Activity reg = open(screen("Register"));
        // Each step fixes the last fault and leaves the next, so the messages show the order:
        // missing field, mismatch, length, then mobile digits.
        type(reg, R.id.edit_regName, "asha");
        type(reg, R.id.edit_rgEmail, "asha@mail.in");
        type(reg, R.id.edit_regMob, "9876543210");
        type(reg, R.id.edit_regPass1, "abcd");
        assertToastOnClick(reg, R.id.buttonRegi, "Please Enter all Infromation");
        // Every field is now filled, so abcd against abce is reported as a mismatch.
        type(reg, R.id.edit_Pass2, "abce");
        assertToastOnClick(reg, R.id.buttonRegi, "Password not match!");
        // Three characters is refused, while the four-character abcd passes this check.
        type(reg, R.id.edit_regPass1, "abc");
        type(reg, R.id.edit_Pass2, "abc");
        assertToastOnClick(reg, R.id.buttonRegi, "Password too short!");
        type(reg, R.id.edit_regPass1, "abcd");
        type(reg, R.id.edit_Pass2, "abcd");
        // Five digits fails the ten-digit rule.
        type(reg, R.id.edit_regMob, "98765");
        assertToastOnClick(reg, R.id.buttonRegi, "Please enter 10 digit number!");
    }

    @Test
    public void passwordScreenChecksItsFieldsAndTheCurrentPassword() throws Exception {
        // MAIN_USR set to forget opens the reset form; with every field empty only the fill
        // message appears.
        Activity reset = open(screen("PassWordChange").putExtra("MAIN_USR", "forget"));
        assertToastOnClick(reset, R.id.applChangePasswprd, "Please fill all information!");
        type(reset, R.id.mobileW2, "9876543210");
        type(reset, R.id.passWordW2, "abcd");
        type(reset, R.id.confChangePassW2, "abce");
        assertToastOnClick(reset, R.id.applChangePasswprd, "Password not Match!");
        type(reset, R.id.passWordW2, "abc");
        type(reset, R.id.confChangePassW2, "abc");
        assertToastOnClick(reset, R.id.applChangePasswprd, "New Password entered too short");

        // The stored oldpass is what the change form compares the entered current password
        // against.
        session().edit().putString("password", "oldpass").commit();
        Activity change = open(screen("PassWordChange").putExtra("SUC_LOG", "changep"));
        assertEquals("Change Password", text(change, R.id.textNameChange11));
        // In the change form the first field holds the current password, so wrongpass is refused
        // even though both new passwords match.
        type(change, R.id.mobileW2, "wrongpass");
        type(change, R.id.passWordW2, "newpass");
        type(change, R.id.confChangePassW2, "newpass");
        assertToastOnClick(change, R.id.applChangePasswprd, "Entered wrong current password");
    }

    @Test
    public void passwordScreenKeepsItsFormWhenRecreated() throws Exception {
        session().edit().putString("password", "oldpass").commit();
        // recreate rebuilds the activity before typing, so this shows that change mode survives a
        // configuration change.
        Activity change = start(screen("PassWordChange").putExtra("SUC_LOG", "changep")).recreate().get();
        type(change, R.id.mobileW2, "wrongpass");
        type(change, R.id.passWordW2, "newpass");
        type(change, R.id.confChangePassW2, "newpass");
        assertToastOnClick(change, R.id.applChangePasswprd, "Entered wrong current password");
    }

    @Test
    public void failuresToReachTheServerAreShown() throws Exception {
        // No server is started in this test, so each request ends in a Volley error shown as the
        // connection message.
        assertEquals("Connection error occured", reply(fillRegister("asha", "abcd", "9876543210"), R.id.buttonRegi));

        Activity reset = open(screen("PassWordChange").putExtra("MAIN_USR", "forget"));
        type(reset, R.id.mobileW2, "9876543210");
        type(reset, R.id.passWordW2, "newpass");
        type(reset, R.id.confChangePassW2, "newpass");
        assertEquals("Connection error occured", reply(reset, R.id.applChangePasswprd));

        assertEquals("Connection error occured", reply(open(screen("BusPassStatus")), R.id.finalCheckkk));
    }

    @Test
    public void loginFailsOnAnIncompleteReply() throws Exception {
        // Two short replies, an empty body and the bare word yes; login must fail on both.
        for (String body : new String[] {"", "yes"}) {
            HttpsServer server = StandInServer.https(443, StandInServer.KEYSTORE, StandInServer.KEYSTORE_PASSWORD);
            server.createContext("/", exchange -> {
                // Drains the request body before answering.
                exchange.getRequestBody().readAllBytes();
                // A length of -1 tells the HTTP server there is no body; for yes the length is 3,
                // and writing the empty array sends nothing.
                exchange.sendResponseHeaders(200, body.isEmpty() ? -1 : body.length());
                exchange.getResponseBody().write(body.getBytes());
                exchange.close();
            });
            server.start();
            try {
                assertEquals("Login Failed !", signIn("asha", "abcd"));
            } finally {
                // Stopped in finally so port 443 is free for the next body even when the assertion
                // fails.
                server.stop(0);
            }
        }
    }

    @Test
    public void busPassFormChecksInOrderAndHandsTheRecordToTheUpload() throws Exception {
        Activity form = open(screen("BusPassRegister"));
        // Checks come in order: name, date of birth, mobile, pass type, then institute details
        // when the student answer is yes.
        assertToastOnClick(form, R.id.submitButtonBusOne, "Please Enter Name!");
        type(form, R.id.editapplicantname, "Asha");
        type(form, R.id.editfatherhus, "Ravi");
        assertToastOnClick(form, R.id.submitButtonBusOne, "Please Select Your Date of Birth!");
        // The three spinner picks become the DOB entry of the record checked below.
        select(form, R.id.spinner1, 5);
        select(form, R.id.spinner2, 3);
        select(form, R.id.spinner3, 5);
        type(form, R.id.Age, "29");
        type(form, R.id.editmoblileNO, "98765");
        assertToastOnClick(form, R.id.submitButtonBusOne, "Please Enter 10 digit Mobile number!");
        type(form, R.id.editmoblileNO, "9876543210");
        type(form, R.id.editressaddress, "12 Ring Road");
        type(form, R.id.editPinnum, "110001");
        assertToastOnClick(form, R.id.submitButtonBusOne, "Please Select a pass type choice!");
        // radio2 chooses the pass type that the record lists as Express.
        check(form, R.id.radio2);
        type(form, R.id.periodpass, "Monthly");
        // Yes on the student question shows the institute section, and submit then asks for its
        // details.
        check(form, R.id.yess1);
        assertEquals(View.VISIBLE, form.findViewById(R.id.visblenotvisble).getVisibility());
        assertToastOnClick(form, R.id.submitButtonBusOne, "Please Enter Institute Name & Address!");
        // No hides the section again and lets the form submit with empty institute, class and roll
        // number entries.
        check(form, R.id.noo1);
        assertEquals(View.GONE, form.findViewById(R.id.visblenotvisble).getVisibility());

        click(form, R.id.submitButtonBusOne);
        Intent upload = next(form);
        assertEquals(pkg + ".UploadDocActivity", upload.getComponent().getClassName());
        // The record is a run of ==>Label-value pairs, and choices never made appear as NullVal.
        assertEquals("==>Name-Asha==>F/H/Name-Ravi==>DOB-05/March/1995==>Age-29==>Mobile-9876543210"
                        + "==>ResAddress-12 Ring Road==>PIN-110001==>CategoryBusPassHolder-NullVal==>TypeofPass-Express"
                        + "==>PeriodofPass-Monthly==>StudentCat-No==>NameAddesofInstite-==>Class-==>RollNo-"
                        + "==>EmployorNot-NullVal==>Disable-NullVal",
                upload.getStringExtra("alldata"));
    }

    @Test
    public void busPassFormAsksBeforeBackLeavesForHome() throws Exception {
        Activity form = open(screen("BusPassRegister"));
        // Back brings up a confirmation dialog before any screen is started.
        form.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(pkg + ".SuccessInLog", next(form).getComponent().getClassName());
    }

    @Test
    public void homeOpensItsThreeScreens() throws Exception {
        Activity home = open(screen("SuccessInLog"));
        // Home finishes after each launch, so a new home is opened before each click.
        click(home, R.id.buttonApplyPass);
        assertEquals(pkg + ".BusPassRegister", next(home).getComponent().getClassName());
        home = open(screen("SuccessInLog"));
        click(home, R.id.buttonCheckStatus);
        assertEquals(pkg + ".BusPassStatus", next(home).getComponent().getClassName());
        home = open(screen("SuccessInLog"));
        click(home, R.id.buttonChangePass);
        Activity change = open(next(home));
        // The change button's SUC_LOG extra selects the change form, whose first field asks for
        // the current password.
        assertEquals("Change Password", text(change, R.id.textNameChange11));
        assertEquals("Enter Your Current Password", hint(change, R.id.mobileW2));
    }

    @Test
    public void uploadRefusesToSendWithoutADocument() throws Exception {
        // alldata is given, but no document is ever picked.
        Activity upload = open(screen("UploadDocActivity").putExtra("alldata", "==>Name-Asha"));
        assertToastOnClick(upload, R.id.buttonUploadDoc, "Please choose a document!");
        // No activity is started while the document is missing.
        assertNull(next(upload));
    }

    @Test
    public void networkActionsSaySoWithoutAConnection() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, both screens must stop at the connectivity check.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity main = open(screen("MainActivity"));
        type(main, R.id.editTextUser, "asha");
        type(main, R.id.editTextPass, "abcd");
        assertToastOnClick(main, R.id.btn_spotify, "No Internet Connection!");
        Activity status = open(screen("BusPassStatus"));
        // Clears the login warning so the next assertion reads the status screen's own toast.
        ShadowToast.reset();
        assertToastOnClick(status, R.id.finalCheckkk, "No Internet Connection!");
    }
}
