/*
 * Keeps the process-wide state the mediation reads from anywhere: the application context, which
 * setContext must store before any call that reads it, and a weak reference to the current
 * activity, kept current by lifecycle callbacks. One main-looper Handler carries both immediate
 * and delayed UI work, so cancelRunnable must be given the same Runnable object that was posted.
 * The other methods read preferences, manifest meta-data and versions through that context, plus a
 * country code set from outside.
 */
package com.ixnotia.admediation.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * App-wide helpers of the mediation library: the app context and the current activity, main
 * thread runners, preferences, manifest meta-data, versions and the country code.
 */
public class DGAdUtils {
    private static final String PREFS_NAME = "DGAdMediation";

    private static Context sContext;
    /**
     * Weak so a finished activity can still be collected; it starts empty, so getActivity answers
     * null until an activity is created or resumed.
     */
    private static WeakReference<Activity> sActivity = new WeakReference<>(null);
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static String sCountryCode;

    public static void setContext(Context context) {
        // Only the application context is stored, so an activity passed in is not held here.
        sContext = context.getApplicationContext();
        // Only an Application can register lifecycle callbacks; with any other context the current
        // activity changes only through setActivity calls.
        if (sContext instanceof Application) {
            // The current activity follows whatever activity was last created or resumed.
            ((Application) sContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    setActivity(activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    setActivity(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // Clears only when the destroyed activity is the current one, so an older
                    // activity ending after a newer one has resumed leaves the newer one in place.
                    if (sActivity.get() == activity) {
                        sActivity = new WeakReference<>(null);
                    }
                }
            });
        }
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setActivity(Activity activity) {
        sActivity = new WeakReference<>(activity);
    }

    public static Activity getActivity() {
        return sActivity.get();
    }

    public static void runOnUIThread(Runnable runnable) {
        // On the main thread the runnable runs at once, before this method returns; from other
        // threads it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sHandler.post(runnable);
        }
    }

    public static void runOnUIThread(Runnable runnable, long delayMillis) {
        // Always posted, even with delay 0, so it never runs inside the caller.
        sHandler.postDelayed(runnable, delayMillis);
    }

    public static void cancelRunnable(Runnable runnable) {
        // Removal matches by object identity, so callers keep the posted Runnable in a field, as
        // DGAdSplashMgr and ADSupport do.
        sHandler.removeCallbacks(runnable);
    }

    public static SharedPreferences getSharedPreferences() {
        // Reads sContext, so setContext must have run; AppUtils keeps its login platform in this
        // same preferences file.
        return sContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getPackageName() {
        return sContext.getPackageName();
    }

    public static String getAppVersion() {
        try {
            return sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string when the package info cannot be read.
            return "";
        }
    }

    /**
     * Compares dotted versions part by part as numbers: "1.10" is newer than "1.9", and a missing
     * part counts as 0, so "1.0" equals "1.0.0".
     */
    public static int compareAppVersion(String v1, String v2) {
        String[] a = v1.split("\\.");
        String[] b = v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // A part that is missing or not a number counts as 0: "2.b" equals "2.0", and "1.2.1"
            // against "1.3" answers -1 at the second part because 2 < 3.
            int x = i < a.length ? parseVersionPart(a[i]) : 0;
            int y = i < b.length ? parseVersionPart(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parseVersionPart(String part) {
        try {
            // Spaces around a part are trimmed, so " 3" reads as 3.
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Bundle getMetaDataBundle(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getMetaData(Context context, String key) {
        Bundle bundle = getMetaDataBundle(context);
        // Any stored type comes back as text: integer meta-data 5 answers "5", and a missing key
        // or bundle answers null.
        Object value = (bundle == null) ? null : bundle.get(key);
        return (value == null) ? null : String.valueOf(value);
    }

    public static boolean getMetaDataBoolean(Context context, String key) {
        Bundle bundle = getMetaDataBundle(context);
        // False when the bundle or key is missing, and also when the value is not a boolean, since
        // Bundle.getBoolean then gives its default.
        return bundle != null && bundle.getBoolean(key, false);
    }

    public static long getMetaDataLong(Context context, String key, long defaultValue) {
        Bundle bundle = getMetaDataBundle(context);
        Object value = (bundle == null) ? null : bundle.get(key);
        // Integer and float meta-data both arrive as Number; a float 2.7 becomes 2 through
        // longValue.
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        // A numeric string such as "30" parses to 30; any other string gives defaultValue.
        if (value instanceof String) {
            try {
                return Long.parseLong((String) value);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public static void setCountryCode(String countryCode) {
        sCountryCode = countryCode;
    }

    /**
     * The country from the IP lookup once it is known; until then the device locale's country.
     */
    public static String getCountryCode() {
        return (sCountryCode != null) ? sCountryCode : Locale.getDefault().getCountry();
    }

    public static void toast(final String text) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The toast uses the application context and is shown on the main thread.
                Toast.makeText(sContext, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
