/*
 * Gives each activity that extends it a crash handler. onCreate replaces the process-wide default
 * uncaught exception handler. On a crash, handleUncaughtException reads the two stored Bible codes
 * from the "BIBLE" preferences and joins them with the trace from getStackTrace and the device
 * details from getPhoneInfo into an email draft. It then starts a send activity for that draft and
 * ends the process. Each subclass must call super.onCreate for the handler to be installed, and
 * because the handler is global, the activity created last supplies the context for the report.
 */
package com.jalbeza.bible;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.Locale;

/**
 * BASE Activity
 */

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //crash report
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                // Runs on whichever thread threw, which is not necessarily the main thread.
                handleUncaughtException(thread, e);
            }
        });
    }


    private void handleUncaughtException(Thread thread, Throwable e) {
        SharedPreferences prefs = getSharedPreferences("BIBLE", Context.MODE_PRIVATE);
        // Either code is null when it was never saved, and then appears as the text "null" in the
        // report.
        String first = prefs.getString("first_bible_code", null);
        String second = prefs.getString("second_bible_code", null);

        // ACTION_SENDTO with a mailto URI offers only apps that handle mailto links, and the
        // subject is the app's package name followed by " Crash Report".
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:developer@mail.example"));
        intent.putExtra(Intent.EXTRA_SUBJECT, getPackageName() + " Crash Report");
        intent.putExtra(Intent.EXTRA_TEXT, "The app crashed, but a report will be sent to developer to help fix the issue !"
                + "\n\nfirst:" + first
                + ",second:" + second + "\n\n" + getStackTrace(null, e)
                + "\n" + getPhoneInfo()
                + "\n\nThe email will be sent to app developer. Please do not remove the above content.");
        startActivity(intent);

        // The send activity is started before the process ends, so the email app, running in its
        // own process, keeps the draft.
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * From Lollipop on, the read flag on the intent covers its URIs; on older versions each URI in
     * uriList is granted to pkg one at a time.
     */
    private void grantPermission(Context context, Intent intent, String pkg, List<Uri> uriList) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            for (Uri uri : uriList) {
                context.grantUriPermission(pkg, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
    }

    private String getStackTrace(String title, Throwable throwable) {
        final StringWriter result = new StringWriter();
        // Writes into an in-memory StringWriter; a null or empty title adds no header line, so
        // with the null passed from the handler the result is only the trace.
        final PrintWriter printWriter = new PrintWriter(result);

        if (title != null && !TextUtils.isEmpty(title)) {
            printWriter.println(title);
        }

        // If the exception was thrown in a background thread inside
        // AsyncTask, then the actual exception can be found with getCause
        // The full trace already lists each nested cause under "Caused by:", so wrapped exceptions
        // appear too, each once.
        if (throwable != null) {
            throwable.printStackTrace(printWriter);
        }
        String stacktraceAsString = result.toString();
        printWriter.close();

        return stacktraceAsString;
    }

    public String getPhoneInfo() {
        // Each part starts with a newline, so the result is mostly one key=value pair per line,
        // with width and height, and country and language, sharing a line, e.g. SCREEN_WIDTH=1080
        // SCREEN_HEIGHT=2340.
        String SCREEN_WIDTH = "\nSCREEN_WIDTH=" + getResources().getDisplayMetrics().widthPixels + " SCREEN_HEIGHT=" + getResources().getDisplayMetrics().heightPixels;
        String COUNTRY = "\nCOUNTRY=" + Locale.getDefault().getCountry() + " LANGUAGE=" + Locale.getDefault().getLanguage();
        String MANUFACTURER = "\nMANUFACTURER=" + Build.MANUFACTURER;
        String PRODUCT = "\nPRODUCT=" + Build.PRODUCT;
        String BRAND = "\nBRAND=" + Build.BRAND;
        String MODEL = "\nMODEL=" + Build.MODEL;
        String OTHERS = "\nBOARD=" + Build.BOARD + "\nDEVICE=" + Build.DEVICE + "\nFINGERPRINT=" + Build.FINGERPRINT;
        String OTHERS2 = "\nHARDWARE=" + Build.HARDWARE + "\nHOST=" + Build.HOST + "\nDISPLAY=" + Build.DISPLAY + "\nDEVICEID=" + Build.ID;
        String OTHERS3 = "\nUSER=" + Build.USER + "\nSERIAL=" + Build.SERIAL + "\nSDK_INT=" + Build.VERSION.SDK_INT + "\nANDROID_VERSION=" + Build.VERSION.RELEASE;
        // The version comes from the BuildConfig constant, here 2.2.2.
        String APP = "\nAPP_VERSION_NAME=" + BuildConfig.VERSION_NAME;
        return SCREEN_WIDTH + COUNTRY + MANUFACTURER + PRODUCT + BRAND + MODEL + OTHERS + OTHERS2 + OTHERS3 + APP;
    }
}
