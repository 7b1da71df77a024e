/*
 * Drives a whole app session from one JUnit test under Robolectric. It resolves the launcher
 * activity through the package manager and builds it through its full lifecycle. It then advances
 * the main looper in 100 ms steps, and after each step it moves the tracked top activity to any
 * activity the current one started. At the end it picks the showing dialog, or else the top
 * activity's window, prints the visible texts and draws that window into a PNG. The PNG goes to a
 * path relative to the working directory, so FileOutputStream throws if no target directory exists
 * there.
 */
package com.ixnotia.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does (the Application, then the activity of the launcher intent),
 * runs -Dapp.seconds of app time (default 6), following the activities it starts, then prints the
 * texts on screen and writes target/screenshot.png of the top window. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {
    @Test
    public void run() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // resolveActivity returns null when no activity matches, and the next line would then
        // throw a NullPointerException.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        Class<?> cls = Class.forName(info.activityInfo.name);
        Activity top = Robolectric.buildActivity(cls.asSubclass(Activity.class), launch).setup().get();
        System.out.println("started " + cls.getName());

        // Integer.getInteger falls back to 6 when the property is absent or not a number; 6
        // seconds gives 60 steps of 100 ms.
        int seconds = Integer.getInteger("app.seconds", 6);
        for (int i = 0; i < seconds * 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // At most one started activity is taken per step, and only from the current top
            // activity.
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<?> nextCls = Class.forName(next.getComponent().getClassName());
                top = Robolectric.buildActivity(nextCls.asSubclass(Activity.class), next).setup().get();
                System.out.println("started " + nextCls.getName());
            }
        }

        // getLatestDialog returns the last dialog created in the run even if it was dismissed, so
        // isShowing decides whether it or the activity is captured.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View window = (dialog != null && dialog.isShowing()) ? dialog.getWindow().getDecorView()
                : top.getWindow().getDecorView();
        // dialog is non-null whenever window differs from the activity's decor view, because that
        // branch is taken only for a showing dialog.
        System.out.println("top window: " + (window == top.getWindow().getDecorView() ? top.getClass().getName() : dialog.getClass().getName()));
        System.out.println("texts on screen:");
        // The activity's texts are always printed; the dialog's are printed as well only when the
        // dialog is on top.
        printTexts(top.getWindow().getDecorView());
        if (window != top.getWindow().getDecorView()) {
            printTexts(window);
        }

        // A window that was never laid out measures 0, and createBitmap rejects a zero size, so
        // each side is at least 1 pixel.
        int w = Math.max(window.getWidth(), 1);
        int h = Math.max(window.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screenshot.png (" + w + "x" + h + ")");
    }

    /**
     * Walks depth first, skipping any view that is not VISIBLE together with its whole subtree,
     * and prints each non-empty TextView text indented by two spaces.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
