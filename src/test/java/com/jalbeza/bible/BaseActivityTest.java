/*
 * Robolectric tests check that the app's launcher intent opens BaseActivity with an AppCompat
 * action-bar theme, and that setting up the activity replaces the JVM's default uncaught-exception
 * handler. They also check that this handler mails a crash report, finishes the activity, kills
 * the process and calls System.exit(0). The previous default handler is captured when the test
 * instance is built and restored after every test, so one test's handler never leaks into the
 * next. The crash helper swaps in a SecurityManager that turns the exit into a catchable
 * SecurityException, so the test JVM survives the handler.
 */
package com.jalbeza.bible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Captured before any activity is built, so it is the baseline that the handler comparison
     * checks against and that cleanup restores.
     */
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(previous);
    }

    @Test
    public void launchIntentStartsBaseActivityWithAppCompatThemeAndCrashHandler() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(BaseActivity.class.getName(), launch.getComponent().getClassName());

        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class, launch).setup().get();
        TypedValue value = new TypedValue();
        // A true result means the resolved theme defines windowActionBar, which is why a support
        // action bar is expected to exist.
        assertTrue(activity.getTheme().resolveAttribute(androidx.appcompat.R.attr.windowActionBar, value, true));
        assertNotNull(activity.getSupportActionBar());
        // Only an identity check: any replacement handler passes, whatever its type.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() != previous);
    }

    @Test
    public void uncaughtExceptionMailsReportThenFinishesAndKillsProcess() {
        // This crash runs before any preferences are written, so both Bible codes are reported as
        // null.
        String unsaved = crash(new IllegalStateException("no codes")).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(unsaved.contains("first:null,second:null"));

        // commit() writes synchronously, so the next crash's report is sure to see TAB and KJV.
        app.getSharedPreferences("BIBLE", Context.MODE_PRIVATE).edit()
                .putString("first_bible_code", "TAB").putString("second_bible_code", "KJV").commit();
        Intent mail = crash(new RuntimeException("outer", new IllegalArgumentException("inner")));
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:developer@mail.example", mail.getDataString());
        assertEquals("com.jalbeza.bible.tagalog Crash Report", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains("first:TAB,second:KJV"));
        assertTrue(text.contains("java.lang.RuntimeException: outer"));
        // The report must include the cause chain, not just the top-level throwable.
        assertTrue(text.contains("Caused by: java.lang.IllegalArgumentException: inner"));
        assertTrue(text.contains("APP_VERSION_NAME=2.2.2"));
        assertTrue(text.contains("SCREEN_WIDTH=" + app.getResources().getDisplayMetrics().widthPixels));
    }

    /** Runs the activity's handler, stopping its System.exit, and returns the intent it started. */
    private Intent crash(Throwable e) {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // Clears kill records left by an earlier crash call, so wasKilled below reflects only this
        // run of the handler.
        ShadowProcess.reset();
        SecurityManager security = System.getSecurityManager();
        // checkPermission is emptied so that every other permission check passes; only exiting is
        // blocked, which also lets the finally block restore the old manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            // Reached only if the handler returns without trying to exit.
            throw new AssertionError("the handler did not exit");
        } catch (SecurityException expected) {
            // Pins the exit status to 0; any other status fails here.
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(security);
        }
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // The mail intent the handler started, or null if it started none, which would then fail
        // the callers' assertions.
        return shadowOf(activity).getNextStartedActivity();
    }
}
