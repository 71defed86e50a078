/*
 * Base for tests that run unchanged against three packages holding the same app: the parameterized
 * runner builds one instance per package name, and every screen is found by joining that name with
 * a class name. Helpers open fully set-up activities, fill and read views by id, and run the main
 * looper after clicks; reply alone waits on real time.
 */
package com.dravoza.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.dravoza.test.dtc.R;

import java.util.Arrays;
import java.util.Collection;

import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Runs each test on the three packages, which hold the same app; helpers drive its screens. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public abstract class VariantTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> packages() {
        return Arrays.asList(new Object[][] {
                {"com.dravoza.test.dtc"}, {"com.dravoza.test.dtc1"}, {"com.dravoza.test.dtcnew"}});
    }

    protected final String pkg;

    protected VariantTest(String pkg) {
        this.pkg = pkg;
    }

    /**
     * For example, "MainActivity" in the dtc1 run gives com.dravoza.test.dtc1.MainActivity; a
     * package without that class throws ClassNotFoundException.
     */
    protected Intent screen(String name) throws ClassNotFoundException {
        return new Intent(RuntimeEnvironment.getApplication(), Class.forName(pkg + "." + name));
    }

    @SuppressWarnings("unchecked")
    protected static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
        // The class is read back from the intent's component, so an intent from screen can be
        // given extras and passed straight in.
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup creates, starts and resumes the activity, so whatever it does on opening, such as
        // MainActivity's greeting, has happened when open returns.
        return Robolectric.buildActivity(c, intent).setup();
    }

    protected static Activity open(Intent intent) throws ClassNotFoundException {
        return start(intent).get();
    }

    protected Activity fillRegister(String user, String password, String mobile) throws Exception {
        Activity reg = open(screen("Register"));
        type(reg, R.id.edit_regName, user);
        type(reg, R.id.edit_rgEmail, user + "@mail.in");
        type(reg, R.id.edit_regMob, mobile);
        type(reg, R.id.edit_regPass1, password);
        type(reg, R.id.edit_Pass2, password);
        return reg;
    }

    protected String signIn(String user, String password) throws Exception {
        Activity main = open(screen("MainActivity"));
        type(main, R.id.editTextUser, user);
        type(main, R.id.editTextPass, password);
        return reply(main, R.id.btn_spotify);
    }

    protected static Intent next(Activity activity) {
        // Takes the next started activity off the shadow's queue, so repeated calls see later
        // starts; null when nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected SharedPreferences session() throws Exception {
        // Reads the variant's own public SHARED_PREF_NAME, so the tests open the same preferences
        // file that package uses.
        String name = (String) Class.forName(pkg + ".MainActivity").getField("SHARED_PREF_NAME").get(null);
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void check(Activity a, int id) {
        ((RadioButton) a.findViewById(id)).setChecked(true);
        idle();
    }

    protected static void select(Activity a, int id, int position) {
        ((Spinner) a.findViewById(id)).setSelection(position);
        idle();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String hint(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getHint().toString();
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    protected static void assertToastOnClick(Activity a, int id, String toast) {
        click(a, id);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Clicks, then lets the main looper run until the server's reply has been shown as a toast. */
    protected static String reply(Activity a, int button) throws InterruptedException {
        // Cleared first so that a toast from an earlier step is not taken for this reply.
        ShadowToast.reset();
        click(a, button);
        // Up to 400 rounds of 25 ms, about 10 seconds; each round runs the main looper so a reply
        // handed back from another thread can show its toast.
        for (int i = 0; i < 400 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(25);
            idle();
        }
        assertNotNull("no reply shown", ShadowToast.getTextOfLatestToast());
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
