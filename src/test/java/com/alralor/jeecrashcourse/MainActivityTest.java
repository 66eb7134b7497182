/*
 * Robolectric tests of the home screen: the chapter grid and its asset images, the banner slider,
 * the remove-ads strip, the drawer menu, and the exit dialog on back. startHome builds and idles a
 * MainActivity and is shared with the other test classes. becomePremium, settle, click and bind
 * each move the UI one step and then run the main looper, so the resulting state is visible before
 * asserting. Premium state set through one activity shows up in the next startHome, which is why
 * the premium checks build a fresh screen.
 */
package com.alralor.jeecrashcourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * setup drives the activity from create to resume, and idling afterwards lets posted work,
     * such as closing the loading dialog, finish.
     */
    static MainActivity startHome() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void becomePremium(MainActivity activity) {
        // Goes straight to the billing manager's premium path, as a completed purchase would,
        // without any store.
        activity.billingManager.onUserBecamePremium("");
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The drawer slides shut on draw frames, which nothing draws here: run a few of them.
    static void settle(DrawerLayout drawer) {
        // Three 300 ms steps, each followed by computeScroll, which moves the drawer's scroller on
        // toward its closed position.
        for (int frame = 0; frame < 3; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            drawer.computeScroll();
        }
    }

    static AlertDialog click(AlertDialog dialog, int button) {
        // Clicking and then idling lets the button's listener and any dismissal finish before the
        // dialog is handed back for checks.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    static RecyclerView.ViewHolder bind(RecyclerView recyclerView, int position) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Creates a holder of view type 0 and binds it directly, so any position can be checked
        // without a layout pass.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, 0);
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void homeGridHoldsEveryChapterAndClosesTheLoadingDialog() {
        MainActivity activity = startHome();
        String[] titles = activity.getResources().getStringArray(R.array.chaptersTitle);
        RecyclerView grid = activity.findViewById(R.id.booksRecyclerView);
        // The adapter holds one item per entry of the chaptersTitle array, in the same order, as
        // the loop below checks title by title.
        assertEquals(titles.length, grid.getAdapter().getItemCount());
        for (int i = 0; i < titles.length; i++) {
            TextView title = bind(grid, i).itemView.findViewById(R.id.title);
            assertEquals(titles[i], title.getText().toString());
        }
        // The first dialog shown is the home screen's loading ProgressDialog, which must already
        // be closed once startHome returns.
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
        assertFalse(loading.isShowing());
    }

    @Test
    public void chapterImageComesFromAssetsOrFallsBackToTheAppIcon() {
        MainActivity activity = startHome();
        RecyclerView grid = activity.findViewById(R.id.booksRecyclerView);
        ImageView image = bind(grid, 0).itemView.findViewById(R.id.book_image);
        // Item 0's image is decoded from assets into a bitmap 160 pixels wide.
        assertEquals(160, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        List<BooksList> books = new ArrayList<>();
        books.add(new BooksList("No Image", "pdfs/chapter1.pdf"));
        // A path with no asset behind it makes the adapter fall back to the app_icon_robert
        // drawable.
        books.get(0).setImage("images/missing.png");
        grid.setAdapter(new BooksAdapter(activity, books));
        Drawable fallback = ((ImageView) bind(grid, 0).itemView.findViewById(R.id.book_image)).getDrawable();
        assertEquals(R.drawable.app_icon_robert, shadowOf(fallback).getCreatedFromResId());
    }

    @Test
    public void bannerSliderCyclesAndOpensOnlyAValidLink() {
        MainActivity activity = startHome();
        FrameLayout slider = activity.findViewById(R.id.imageSlider);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bannersContainer).getVisibility());
        assertEquals(2, activity.bannersList.size());

        slider.getChildAt(0).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // Tapping the first banner opens its url as an ACTION_VIEW intent.
        assertEquals(activity.bannersList.get(0).getUrl(), link.getDataString());

        // After 2 s the slider shows the second banner, whose link is not opened, so no intent
        // starts; 2 s later it has cycled back to the first banner, whose link opens again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        slider.getChildAt(0).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        slider.getChildAt(0).performClick();
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void removeAdsStripClosesAndIsGoneForPremium() {
        MainActivity activity = startHome();
        View strip = activity.findViewById(R.id.removeAdsContainer);
        assertEquals(View.VISIBLE, strip.getVisibility());
        // imgClose hides the strip on this screen only; becoming premium hides it on the next home
        // screen as well.
        activity.findViewById(R.id.imgClose).performClick();
        assertEquals(View.GONE, strip.getVisibility());

        becomePremium(activity);
        assertEquals(View.GONE, startHome().findViewById(R.id.removeAdsContainer).getVisibility());
    }

    @Test
    public void drawerMenuItemsActAndCloseTheDrawer() {
        MainActivity activity = startHome();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        NavigationView nav = activity.findViewById(R.id.nav_view);
        assertNotNull(nav.getMenu().findItem(R.id.nav_removeAds));

        // Opened without animation, so the drawer counts as open at once.
        drawer.openDrawer(GravityCompat.START, false);
        // performIdentifierAction runs the same handler as tapping the menu item.
        nav.getMenu().performIdentifierAction(R.id.nav_share, 0);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.alralor.jeecrashcourse"));
        // The handler starts closing the drawer, and settle runs the frames that finish it.
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        nav.getMenu().performIdentifierAction(R.id.nav_privacy, 0);
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("docs.google.com", privacy.getData().getHost());

        nav.getMenu().performIdentifierAction(R.id.nav_contact, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The contact item shows ContactDialog as a fragment under that tag; its positive button
        // composes an email to the contact_email resource.
        ContactDialog contact = (ContactDialog) activity.getSupportFragmentManager().findFragmentByTag("ContactDialog");
        AlertDialog dialog = (AlertDialog) contact.getDialog();
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        Intent email = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals(Uri.parse("mailto:" + activity.getString(R.string.contact_email)), email.getData());

        // After becoming premium, the rebuilt menu drops nav_removeAds but keeps items such as
        // nav_home.
        becomePremium(activity);
        NavigationView premiumNav = startHome().findViewById(R.id.nav_view);
        assertNull(premiumNav.getMenu().findItem(R.id.nav_removeAds));
        assertNotNull(premiumNav.getMenu().findItem(R.id.nav_home));
    }

    @Test
    public void backClosesTheDrawerThenAsksBeforeExiting() {
        MainActivity activity = startHome();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // With the drawer open, back only closes it and the activity keeps running.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        // With the drawer closed, back shows an exit dialog: negative dismisses it, neutral opens
        // the store page, and positive finishes the activity.
        activity.onBackPressed();
        AlertDialog exit = click((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        click((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_NEUTRAL);
        assertEquals("play.google.com", shadowOf(activity).getNextStartedActivity().getData().getHost());

        activity.onBackPressed();
        click((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
