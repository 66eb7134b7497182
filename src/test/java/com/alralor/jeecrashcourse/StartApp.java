/*
 * Runs the app's start under Robolectric. It resolves the launcher class by name from the
 * package's launch intent, so it follows whichever activity the manifest marks, though the banner
 * count line casts that activity to MainActivity. It then gives image loading about two seconds of
 * real time, lays the window out at a fixed size, and reads the results from the laid-out views.
 */
package com.alralor.jeecrashcourse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start under Robolectric (README: the start command), kept out of the test run. It
 * starts the manifest's launcher activity as a launcher does, after the manifest's Application,
 * prints what the home screen shows and draws it to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the activity declared with MAIN and LAUNCHER in the
        // manifest, and returns null if there is none.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
        // Twenty rounds of 100 ms, about two seconds in all, each followed by running queued
        // main-thread work.
        for (int i = 0; i < 20; i++) { // lets Glide's threads load the banner
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Toolbar title: " + home.getTitle());
        RecyclerView grid = home.findViewById(R.id.booksRecyclerView);
        View root = home.getWindow().getDecorView();
        // An explicit measure and layout at 720 by 1280 makes the grid lay out its visible
        // children, which the loop below reads.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        // Only children that are laid out are printed, so chapters below the first screen can be
        // left out.
        for (int i = 0; i < grid.getChildCount(); i++) {
            System.out.println("Chapter: " + ((TextView) grid.getChildAt(i).findViewById(R.id.title)).getText());
        }
        System.out.println("Banners: " + ((MainActivity) home).bannersList.size());
        System.out.println("Remove-ads strip shown: " + (home.findViewById(R.id.removeAdsContainer).getVisibility() == View.VISIBLE));

        // The bitmap matches the layout size, so the whole view tree fits on it.
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream fails if the target directory is missing, and try-with-resources closes
        // the stream even if compress throws.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen drawn to target/home.png");
    }
}
