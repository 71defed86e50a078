/*
 * Drives the app's sign-in, registration, password reset and change, and document upload screens
 * end to end, checking the toast each press brings, what the session preferences hold, and which
 * screen starts next. A new StandInServer is started before each test and stopped after it, so
 * every test begins with no accounts and creates its own through the real Register screen. Each
 * test runs once per package that VariantTest lists.
 */
package com.dravoza.test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.dravoza.test.dtc.R;

import java.io.ByteArrayInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** The network jobs, through the real screens and the app's own URLs, against the running stand-in server. */
public class ServerJobsTest extends VariantTest {

    private StandInServer server;

    public ServerJobsTest(String pkg) {
        super(pkg);
    }

    @Before
    public void startServer() throws Exception {
        // If the keystore file cannot be read or port 443 cannot be bound, start throws and the
        // test fails before its body runs.
        server = StandInServer.start(443, StandInServer.KEYSTORE, StandInServer.KEYSTORE_PASSWORD);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void signInStoresTheSessionAndOpensHome() throws Exception {
        register("asha", "abcd", "9876543210");
        // Registering leaves the new user in the session, so it is cleared here; otherwise
        // MainActivity would skip the login form, as aStoredSessionSkipsTheLoginScreen shows.
        session().edit().clear().commit();

        Activity main = open(screen("MainActivity"));
        type(main, R.id.editTextUser, "asha");
        type(main, R.id.editTextPass, "wxyz");
        // A wrong password leaves the same screen open, so the right one is typed into it and the
        // button pressed again.
        assertEquals("Wrong Details enterd !", reply(main, R.id.btn_spotify));

        type(main, R.id.editTextPass, "abcd");
        assertEquals("Login Successful !", reply(main, R.id.btn_spotify));
        SharedPreferences s = session();
        assertEquals("asha", s.getString("username", ""));
        assertEquals("abcd", s.getString("password", ""));
        // The session was cleared after registering, so this mobile number had to come back with
        // the sign-in reply.
        assertEquals("9876543210", s.getString("mobileno", ""));
        assertEquals(pkg + ".SuccessInLog", next(main).getComponent().getClassName());
    }

    @Test
    public void aStoredSessionSkipsTheLoginScreen() throws Exception {
        // Only username and password are stored, and that is enough for MainActivity to greet the
        // user and start SuccessInLog as soon as it opens.
        session().edit().putString("username", "asha").putString("password", "abcd").commit();
        Activity main = open(screen("MainActivity"));
        assertEquals("Welcome asha", ShadowToast.getTextOfLatestToast());
        assertEquals(pkg + ".SuccessInLog", next(main).getComponent().getClassName());
    }

    @Test
    public void registerCreatesTheAccountOnceOnly() throws Exception {
        register("asha", "AbCd", "9876543210");
        SharedPreferences s = session();
        assertEquals("asha", s.getString("username", ""));
        assertEquals("AbCd", s.getString("password", ""));
        assertEquals("9876543210", s.getString("mobileno", ""));

        // Only the user name repeats here; the different password and mobile show that the refusal
        // depends on the name.
        Activity reg = fillRegister("asha", "efgh", "9876500000");
        assertEquals("User Already Exist!", reply(reg, R.id.buttonRegi));
    }

    @Test
    public void resetByMobileNumberThenSignInWithTheNewPassword() throws Exception {
        register("asha", "abcd", "9876543210");
        session().edit().clear().commit();

        // With MAIN_USR set to "forget" the screen resets a password, and mobileW2 takes the
        // registered mobile number that picks the account.
        Activity reset = open(screen("PassWordChange").putExtra("MAIN_USR", "forget"));
        type(reset, R.id.mobileW2, "9876543210");
        type(reset, R.id.passWordW2, "newpass");
        type(reset, R.id.confChangePassW2, "newpass");
        assertEquals("Successfully Password Changed!", reply(reset, R.id.applChangePasswprd));

        assertEquals("Login Successful !", signIn("asha", "newpass"));
    }

    @Test
    public void changePasswordFromHomeReachesServerAndSession() throws Exception {
        register("ravi", "abcd", "9876500000");
        register("asha", "abcd", "9876543210");

        // With SUC_LOG set to "changep" the same screen changes the signed-in user's password, and
        // mobileW2 takes the current password instead of a mobile number.
        Activity change = open(screen("PassWordChange").putExtra("SUC_LOG", "changep"));
        type(change, R.id.mobileW2, "abcd");
        type(change, R.id.passWordW2, "newpass");
        type(change, R.id.confChangePassW2, "newpass");
        assertEquals("Successfully Password Changed!", reply(change, R.id.applChangePasswprd));
        assertEquals(pkg + ".SuccessInLog", next(change).getComponent().getClassName());
        assertEquals("newpass", session().getString("password", ""));

        session().edit().clear().commit();
        // Both accounts had the old password "abcd", and asha was registered last and so was in
        // the session; asha now needs the new password while ravi still uses the old one, so only
        // the session's account changed.
        assertEquals("Login Successful !", signIn("asha", "newpass"));
        session().edit().clear().commit();
        assertEquals("Login Successful !", signIn("ravi", "abcd"));
    }

    @Test
    public void statusTurnsDoneOnceTheApplicationIsUploaded() throws Exception {
        register("asha", "abcd", "9876543210");
        assertEquals("Sorry! Its not Done", checkStatus());

        Uri doc = Uri.parse("content://docs/id-card.png");
        // The content resolver hands these few bytes to anything that opens doc, so the upload has
        // a file to read.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(doc, new ByteArrayInputStream(new byte[] {(byte) 0x89, 'P', 'N', 'G'}));
        Activity upload = open(screen("UploadDocActivity").putExtra("alldata", "==>Name-Asha==>Mobile-9876543210"));
        click(upload, R.id.buttonChooseDoc);
        // The picker never runs: its request is taken from the shadow and answered directly with
        // RESULT_OK and doc.
        ShadowActivity.IntentForResult pick = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(upload).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(doc));
        assertEquals(doc.toString(), text(upload, R.id.textDocChosen));

        assertEquals("Application Submitted!", reply(upload, R.id.buttonUploadDoc));
        assertEquals(pkg + ".SuccessInLog", next(upload).getComponent().getClassName());
        assertEquals("Congrats! Its Done", checkStatus());
    }

    private void register(String user, String password, String mobile) throws Exception {
        Activity reg = fillRegister(user, password, mobile);
        assertEquals("Successfully Account Created!", reply(reg, R.id.buttonRegi));
        assertEquals(pkg + ".SuccessInLog", next(reg).getComponent().getClassName());
    }

    /**
     * Waits for the check's toast only to know the reply arrived, then returns the result label
     * instead.
     */
    private String checkStatus() throws Exception {
        Activity status = open(screen("BusPassStatus"));
        reply(status, R.id.finalCheckkk);
        return text(status, R.id.textStatusFinal);
    }
}
