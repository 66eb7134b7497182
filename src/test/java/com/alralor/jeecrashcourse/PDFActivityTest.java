/*
 * Robolectric tests of the PDF reading screen: opening a chapter from the home grid, restoring and
 * storing the last page, a missing asset, saving a copy under Documents, the storage permission
 * request, and when ads appear. AsyncTasks run inline on the calling thread, so each open or save
 * finishes inside the call. The PDFActivity preferences hold a page per title and a back-press
 * count under times. askedForInterstitial tells an ad request apart from the screen's own dialogs
 * by the exact class of the latest dialog.
 */
package com.alralor.jeecrashcourse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PDFActivityTest {

    Application app;
    SharedPreferences pages;

    @Before
    public void setUp() {
        // Runnable::run executes each AsyncTask at once on the calling thread, so no background
        // wait is needed.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        // The same preferences file PDFActivity reads, so tests can preset or read the stored page
        // for a title and the times counter.
        pages = app.getSharedPreferences("PDFActivity", 0);
    }

    static Intent chapter(String pdf, String title) {
        // Extras under the keys the home grid sends: pdf is the asset path, and title keys the
        // stored page and names the saved file.
        return new Intent().putExtra("pdf", pdf).putExtra("title", title);
    }

    static PDFActivity open(Intent intent) {
        PDFActivity activity = Robolectric.buildActivity(PDFActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static String label(PDFActivity activity) {
        return ((TextView) activity.findViewById(R.id.pdfPageTxt)).getText().toString();
    }

    // The Loading dialog is a plain Dialog; the screen's own "Opening" dialog is a ProgressDialog.
    static boolean askedForInterstitial() {
        // An exact class match, because ProgressDialog is itself a Dialog and instanceof would
        // count it too.
        return ShadowDialog.getLatestDialog().getClass() == Dialog.class;
    }

    static void saveTap(PDFActivity activity) {
        activity.findViewById(R.id.downloadBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void chapterTapOpensItsPdfWithABanner() {
        MainActivity home = MainActivityTest.startHome();
        RecyclerView grid = home.findViewById(R.id.booksRecyclerView);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PDFActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("pdfs/chapter1.pdf", intent.getStringExtra("pdf"));
        assertEquals(home.getResources().getStringArray(R.array.chaptersTitle)[0], intent.getStringExtra("title"));

        PDFActivity pdf = open(intent);
        // The label is the current page plus one over the page count: chapter1 opens at page 0 of
        // 3, so it reads 1 / 3.
        assertEquals("1 / 3", label(pdf));
        // A free user gets one banner view in adContainer.
        assertEquals(1, ((ViewGroup) pdf.findViewById(R.id.adContainer)).getChildCount());
    }

    @Test
    public void opensAtTheStoredPageAndBackStoresTheCurrentOne() {
        pages.edit().putInt("Laws", 2).apply();
        PDFActivity activity = open(chapter("pdfs/chapter3.pdf", "Laws"));
        // The stored page 2 is zero-based, so chapter3 opens on its third page of five and reads 3
        // / 5.
        assertEquals("3 / 5", label(activity));

        // The stored value is overwritten so the check proves that back writes the current page
        // again, rather than the old 2 simply surviving.
        pages.edit().putInt("Laws", 0).apply();
        activity.onBackPressed();
        assertEquals(2, pages.getInt("Laws", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingPdfToastsAndFinishes() {
        PDFActivity activity = open(chapter("pdfs/missing.pdf", "Missing"));
        assertEquals("Some Error Occurred While Opening PDF.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveCopiesTheAssetTwiceADayForFreeUsersOnly() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PDFActivity activity = open(chapter("pdfs/chapter1.pdf", "Units"));
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                app.getString(R.string.app_name) + "/Units.pdf");

        // The first save copies the asset byte for byte and asks for no ad.
        saveTap(activity);
        assertEquals("PDF Saved Successfully", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(app.getAssets().open("pdfs/chapter1.pdf").readAllBytes(), Files.readAllBytes(saved.toPath()));
        assertFalse(askedForInterstitial());

        // With the file already present, the save reports that it exists and asks for an
        // interstitial.
        saveTap(activity);
        assertEquals("This PDF Already Exists.", ShadowToast.getTextOfLatestToast());
        assertTrue(askedForInterstitial());

        // After the file is deleted, the next save is refused with the premium message and nothing
        // is written.
        saved.delete();
        saveTap(activity);
        assertEquals("For downloading more than 1 PDF in 1 day become a PREMIUM USER.", ShadowToast.getTextOfLatestToast());
        assertFalse(saved.exists());

        // Setting allowDownload lifts that limit, and the save succeeds again.
        SharedPrefsManager.setAllowDownload(activity, true);
        saveTap(activity);
        assertEquals("PDF Saved Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(saved.exists());
    }

    @Test
    public void deniedPermissionIsRequestedAndNothingSaved() {
        PDFActivity activity = open(chapter("pdfs/chapter1.pdf", "Units"));
        saveTap(activity);
        // Without the permission granted, the tap asks for WRITE_EXTERNAL_STORAGE and writes no
        // file.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                app.getString(R.string.app_name) + "/Units.pdf").exists());
        // A denial under request code 1000 only shows a toast.
        activity.onRequestPermissionsResult(1000, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denied.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void everyFourthBackPressWaitsForTheInterstitialAnswer() {
        // The press count lives in preferences, so it carries across fresh activities: presses 1
        // to 3 finish at once with no ad.
        for (int press = 0; press < 3; press++) {
            PDFActivity activity = open(chapter("pdfs/chapter1.pdf", "Units"));
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
            assertFalse(askedForInterstitial());
        }
        PDFActivity activity = open(chapter("pdfs/chapter1.pdf", "Units"));
        activity.onBackPressed();
        // The fourth press shows the Loading dialog and keeps the activity open.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(askedForInterstitial() && loading.isShowing());
        assertFalse(activity.isFinishing());

        // Idling lets the ad load answer, which dismisses Loading and finishes the activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void premiumGetsNoBannerAndNoInterstitial() {
        SharedPrefsManager.setShowAds(app, false);
        // A count of 3 would make this the fourth press for a free user, yet with ads off back
        // still finishes at once.
        pages.edit().putInt("times", 3).apply();
        PDFActivity activity = open(chapter("pdfs/chapter1.pdf", "Units"));
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.adContainer)).getChildCount());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertFalse(askedForInterstitial());
    }
}
