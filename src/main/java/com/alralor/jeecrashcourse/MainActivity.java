/*
 * Builds the app's main screen: a banner slider and a two-column grid of chapters, both filled
 * from string-array resources, with a tap on a chapter opening its PDF in PDFActivity. The drawer
 * menu and the remove-ads strip depend on SharedPrefsManager.getShowAds. Tapping the strip or the
 * drawer's remove-ads item starts a purchase through BillingManager, whose success callback
 * restarts this activity so that flag is read again. onCreate must set up the views, the dialog
 * and both lists before it calls getData, which fills them.
 */
package com.alralor.jeecrashcourse;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import carbon.widget.LinearLayout;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.navigation.NavigationView;
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for three sources: drawer item selection, book grid taps and billing
 * results.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, BooksAdapter.OnItemClickListener, BillingManager.BillingCallbacks {

    private static final String TAG = "MyTag";

    RecyclerView recyclerView;
    BooksAdapter adapter;
    List<BooksList> booksLists;
    ArrayList<BannerModel> bannersList;
    ApplicationClass applicationClass;
    ProgressDialog dialog;
    SliderView imageSlider;
    LinearLayout bannersContainer;
    private BannersAdapter bannersAdapter;
    BillingManager billingManager;
    ImageView closeImg;
    RelativeLayout optContainer;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The activity is passed both as the context and as the callback receiver, so a completed
        // purchase reaches onPurchaseSuccess below.
        billingManager = new BillingManager(this, this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The initialization result is ignored; the empty listener only satisfies the API.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);

        // The menu is inflated only once, here, so a change to the ad flag shows only after the
        // activity is recreated.
        if (SharedPrefsManager.getShowAds(MainActivity.this)) {
            navigationView.inflateMenu(R.menu.activity_main_drawer_remove_ads);
        } else {
            navigationView.inflateMenu(R.menu.activity_main_drawer);
        }

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView.setNavigationItemSelectedListener(this);


        optContainer = findViewById(R.id.removeAdsContainer);
        closeImg = findViewById(R.id.imgClose);

        // Hiding the strip lasts only for this instance, because the visibility is set again from
        // the flag on every onCreate.
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optContainer.setVisibility(View.GONE);
            }
        });

        // The same purchase path is also reachable from the drawer's remove-ads item.
        optContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(applicationClass, "Please Wait...", Toast.LENGTH_SHORT).show();
                billingManager.startPurchase();
            }
        });
        bannersContainer = findViewById(R.id.bannersContainer);
        imageSlider = findViewById(R.id.imageSlider);

        // The strip's visibility follows the same flag that chose the drawer menu above, so the
        // two stay consistent.
        if (!SharedPrefsManager.getShowAds(MainActivity.this)) {
            optContainer.setVisibility(View.GONE);
        } else {
            optContainer.setVisibility(View.VISIBLE);
        }


        // Used as the toast context in the purchase click handlers, which cannot run until
        // onCreate has returned.
        applicationClass = ApplicationClass.getmInstance();

        // Shown before getData runs and dismissed inside it; touches outside do not close it.
        dialog = new ProgressDialog(this);
        dialog.setTitle("Getting All Books");
        dialog.setMessage("Please Wait While We Get The Data");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        recyclerView = findViewById(R.id.booksRecyclerView);
        // Span count 2 lays the chapters out two per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        booksLists = new ArrayList<>();
        bannersList = new ArrayList<>();
        getData();
    }

    /**
     * Reads three parallel chapter arrays indexed by the length of titles, so imgs and pdfs need
     * at least as many entries. If they are shorter, the index error is caught below, and the list
     * is left partial and unattached.
     */
    private void getData() {

        String[] titles = getResources().getStringArray(R.array.chaptersTitle);
        String[] imgs = getResources().getStringArray(R.array.chaptersImg);
        String[] pdfs = getResources().getStringArray(R.array.chapterPdf);

        String[] bannerUrls = getResources().getStringArray(R.array.banners_url);

        try {

            // Each banner entry is "image" or "image,url"
            for (String url : bannerUrls) {
                BannerModel bannerModel = new BannerModel();
                // For an entry "img1,page1" the image is "img1" and the url is "page1". Any part
                // after a second comma is dropped, and an entry without a comma gets an empty url.
                if (url.contains(",")) {
                    bannerModel.setImage(url.split(",")[0]);
                    bannerModel.setUrl(url.split(",")[1]);
                } else {
                    bannerModel.setImage(url);
                    bannerModel.setUrl("");
                }
                bannersList.add(bannerModel);
            }

            // An empty banners_url array hides the whole banner container instead of showing an
            // empty slider.
            if (bannersList.size() > 0) {
                bannersContainer.setVisibility(View.VISIBLE);
                bannersAdapter = new BannersAdapter(this, bannersList);
                imageSlider.setSliderAdapter(bannersAdapter);
                imageSlider.setIndicatorAnimation(IndicatorAnimationType.SWAP); //set indicator animation by using IndicatorAnimationType. :WORM or THIN_WORM or COLOR or DROP or FILL or NONE or SCALE or SCALE_DOWN or SLIDE and SWAP!!
                imageSlider.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
                // With infinite scrolling off and auto-cycle on, the slider advances every 2
                // seconds.
                imageSlider.setScrollTimeInSec(2); //set scroll delay in seconds :
                imageSlider.setInfiniteAdapterEnabled(false);
                imageSlider.setAutoCycle(true);
                imageSlider.startAutoCycle();

            } else {
                bannersContainer.setVisibility(View.GONE);
            }

            // The same index i pairs the title, image and PDF entries for each chapter.
            for (int i = 0; i < titles.length; i++) {
                BooksList model = new BooksList();
                model.setImage(imgs[i]);
                model.setTitle(titles[i]);
                model.setPdf(pdfs[i]);
                booksLists.add(model);
            }
            if (booksLists.size() > 0) {
                dialog.dismiss();
                // The adapter is built and attached only when there is at least one chapter;
                // otherwise the grid stays empty and a toast is shown.
                adapter = new BooksAdapter(this, booksLists);
                recyclerView.setAdapter(adapter);
                // Taps arrive in onItemClick with a position into booksLists, the same list the
                // adapter holds.
                adapter.setOnItemClickListener(this);
            } else {
                Toast.makeText(this, "No Data Found.", Toast.LENGTH_SHORT).show();
            }
            // This second dismiss also covers the empty-list branch, which does not dismiss above.
            dialog.dismiss();

        } catch (Exception e) {
            // Any failure is only logged at debug level, and the progress dialog is not dismissed
            // on this path.
            Log.d(TAG, "getData: " + e.getMessage());
        }


    }


    /**
     * Back first closes an open drawer; only when it is closed does it offer the exit dialog.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Please Rate Us Before Exiting The App.");
            // Not cancelable, so the user must pick one of the three buttons to leave the dialog.
            builder.setCancelable(false);
            builder.setTitle("Exit");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // finishAffinity finishes every activity in this task below and including this
                    // one, so the app exits rather than returning to an earlier screen.
                    finishAffinity();
                    finish();
                }
            });

            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            builder.setNeutralButton("Rate App", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The rate button opens the app's store page and leaves the dialog's exit
                    // choice to the user.
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.alralor.jeecrashcourse");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * Every branch falls through to close the drawer, and returning true marks the item as
     * selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_home) {

            // Home restarts this activity and finishes the current one, so getData runs again on a
            // fresh instance.
            Intent intent = new Intent(MainActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();

        } else if (id == R.id.nav_share) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Get Physics- JEE 40 Days Crash Course At: https://play.google.com/store/apps/details?id=com.alralor.jeecrashcourse");
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        } else if (id == R.id.nav_privacy) {
            Uri uri = Uri.parse("https://docs.google.com/document/d/PRIVACY_POLICY_DOCUMENT_ID/edit?usp=sharing");
            startActivity(new Intent(Intent.ACTION_VIEW, uri));

        } else if (id == R.id.nav_rateUs) {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.alralor.jeecrashcourse");
            startActivity(new Intent(Intent.ACTION_VIEW, uri));

        } else if (id == R.id.nav_moreApps) {
            Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Example+Publisher");
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } else if (id == R.id.nav_contact) {
            // The tag lets the fragment manager identify the dialog.
            ContactDialog contactDialog = new ContactDialog();
            contactDialog.show(getSupportFragmentManager(), "ContactDialog");
        } else if (id == R.id.nav_exit) {
            finish();
        } else if (id == R.id.nav_removeAds) {
            Toast.makeText(applicationClass, "Please Wait...", Toast.LENGTH_SHORT).show();
            billingManager.startPurchase();
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onItemClick(int pos) {
        // pos is taken as an index into booksLists, matching the order in which the adapter was
        // given the list.
        Intent i = new Intent(MainActivity.this, PDFActivity.class);
        BooksList list = booksLists.get(pos);
        i.putExtra("pdf", list.getPdf());
        i.putExtra("title", list.getTitle());
        startActivity(i);
    }


    @Override
    public void onPurchaseSuccess() {
        Log.d(TAG, "onPurchaseSuccess: ");
        // Restarting runs onCreate again, which re-reads SharedPrefsManager.getShowAds to choose
        // the drawer menu and the strip's visibility.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
