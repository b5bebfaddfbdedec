/*
 * Main screen of the app. It shows a toolbar with a navigation drawer whose entries swap fragments
 * into one container or open store pages and a share sheet, a banner ad strip, and dialogs on back
 * press. onCreate wires these in order: it logs the advertising ID off the main thread, starts an
 * update check, loads typefaces into static fields, builds the drawer and its click handlers, and
 * places the home fragment. Ads load only when a network is reported; otherwise a no-internet
 * alert appears. Back presses read a stored rated flag to choose between a rate prompt and an exit
 * prompt.
 */
package macos.howtodraw.tattoos.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.github.javiersantos.appupdater.AppUpdater;
import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

import macos.howtodraw.tattoos.R;
import macos.howtodraw.tattoos.fragment.Bookmark;
import macos.howtodraw.tattoos.fragment.Category;
import macos.howtodraw.tattoos.fragment.HomeFragment;
import macos.howtodraw.tattoos.fragment.Language;
import macos.howtodraw.tattoos.fragment.Popular;
import macos.howtodraw.tattoos.fragment.Trending;
import macos.howtodraw.tattoos.utility.LocaleHelper;
import macos.howtodraw.tattoos.utility.SPmanager;

public class Home extends AppCompatActivity {
    /**
     * Two-letter tag for the section last opened from the drawer; the language entry leaves it
     * unchanged.
     */
    public static String key;
    public static int count;
    private static final String TAG = "Home";
    Context context;
    Activity activity;
    private LinearLayout ll_ads;
    private RelativeLayout relay_adview;
    /**
     * Parsed from the ad_count string resource in onCreate; a non-numeric value would make
     * Integer.parseInt throw there.
     */
    public static int counter;
    /**
     * Shared fonts, filled by globalTypeFaces and read by the navigation labels and both
     * back-press dialogs.
     */
    public static Typeface tf_medium;
    public static Typeface tf_medium_nav;
    /**
     * Stays null until onCreateOptionsMenu runs, which is why the drawer handler null-checks it
     * before toggling visibility.
     */
    MenuItem searchItem;

    public static String strRate = "no";

    public static String strIsRated;
    public static boolean frag = true;
    private String bann_ads, ad_type;
    private String fbanner_id;
    private InterstitialAd mInterstial;
    public static String count_ad, adStatus, interstial_id, banner_id, rewarded_Video_id;

    /**
     * Reports a network whenever the system returns any active NetworkInfo; a missing
     * ConnectivityManager or no active network gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Does not check whether the active network is actually connected.
        NetworkInfo networkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        return networkInfo != null;
    }

    /**
     * Hides the screen's progress bar if visible, then shows a one-button no-internet alert. The
     * cast to Activity means a non-Activity context throws inside the try, and that failure is
     * only logged.
     */
    public static void showErrorDialog(Context context) {
        try {
            ProgressBar progressBar = ((Activity) context).findViewById(R.id.progressBar);
            //loading process close
            if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
            //creating object of Dialog
            AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.alert).create();
            //text setup
            alertDialog.setTitle(context.getString(R.string.info));
            alertDialog.setMessage(context.getString(R.string.noInternet));
            alertDialog.setIcon(R.drawable.ic_signal_wifi_off_black_24dp);
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.txt_ok), (dialog, which) -> alertDialog.dismiss());
            //show dialog to user
            alertDialog.show();
        } catch (Exception e) {
            Log.d(TAG, "Show Dialog: " + e.getMessage());
        }
    }

    /**
     * The order matters: the layout must be set before any findViewById, and ll_ads must be
     * assigned before ads() is called because the banner code writes to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Fetching the advertising ID does blocking work, so it runs on a background executor; the
        // result is only logged, and failures of Play services are logged too.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(Home.this);
                    String id = null;
                    if (adInfo != null) {
                        id = adInfo.getId();
                    }
                    Log.e(TAG, "run: " + id);
                } catch (IOException | GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
                    Log.e(TAG, "run: " + e.getMessage());
                }
            }
        });
        checkAppUpdates();
        // Must run before setUpNavigation, which applies tf_medium_nav to every drawer label.
        globalTypeFaces();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's hamburger icon to the drawer; syncState sets the icon to
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        setUpNavigation();

        // Shows the home fragment first, tagged "Home" in the same container the drawer entries
        // later replace.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = HomeFragment.newInstance();
        String fragmentName = "Home";
        transaction.replace(R.id.frames, fragment, fragmentName);
        transaction.commit();

        counter = Integer.parseInt(getString(R.string.ad_count));

        ll_ads = findViewById(R.id.ll_ads);
        relay_adview = findViewById(R.id.relay_adview);

        // With no network, no ad view is created and the alert from showErrorDialog is shown
        // instead.
        if (isNetworkConnected(Home.this)) {
            ads();
        } else {
            showErrorDialog(Home.this);
        }
    }

    private void ads() {
        fB_Banner(getString(R.string.fb_banner_id));
    }

    /**
     * Makes the ad strip visible up front and hides it again only if the banner reports an error.
     * The same ID string is passed to both the interstitial and the banner.
     */
    private void fB_Banner(String banner) {
        ll_ads.setVisibility(View.VISIBLE);
        mInterstial = new InterstitialAd(Home.this, banner);
        mInterstial.loadAd();

        AdView adView = new AdView(Home.this, banner, AdSize.BANNER_HEIGHT_50);
        adView.loadAd();
        adView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, AdError adError) {
                Log.e(TAG, "onError: " + adError);
                ll_ads.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                // A view can have only one parent, so addView would throw if the banner were still
                // attached elsewhere; detaching first keeps a repeated load callback from failing.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                ll_ads.addView(adView);
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }
        });
    }

    /**
     * Asks the update library to compare against the Google Play listing and present any newer
     * version as a dialog.
     */
    private void checkAppUpdates() {
        // Checking app updates
        AppUpdater appUpdater = new AppUpdater(this);
        appUpdater.setUpdateFrom(UpdateFrom.GOOGLE_PLAY);
        appUpdater.setDisplay(Display.DIALOG);
        appUpdater.start();
    }

    /**
     * Reads both fonts from the assets folder; a missing file makes createFromAsset throw, and
     * onCreate would fail.
     */
    private void globalTypeFaces() {
        tf_medium = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Regular.ttf");
        tf_medium_nav = Typeface.createFromAsset(getAssets(), "fonts/futuraMediumBT.ttf");
    }

    private void setUpNavigation() {
        LinearLayout homeNav, categoryNav, trendingNav, popularNav, bookmarkNav, proVersionNav, rateNav,
                shareNav, languageNav, moreApp;

        homeNav = findViewById(R.id.ll_home);
        categoryNav = findViewById(R.id.ll_category);
        trendingNav = findViewById(R.id.ll_trending);
        popularNav = findViewById(R.id.ll_popular);
        bookmarkNav = findViewById(R.id.ll_bookmark);
        proVersionNav = findViewById(R.id.ll_buyProVersion);
        rateNav = findViewById(R.id.ll_rate);
        shareNav = findViewById(R.id.ll_share);
        languageNav = findViewById(R.id.ll_language);
        moreApp = findViewById(R.id.ll_moreapp);
        TextView tv_home = findViewById(R.id.tv_home);
        tv_home.setTypeface(tf_medium_nav);
        TextView tv_category = findViewById(R.id.tv_category);
        tv_category.setTypeface(tf_medium_nav);
        TextView tv_trending = findViewById(R.id.tv_trending);
        tv_trending.setTypeface(tf_medium_nav);
        TextView tv_popular = findViewById(R.id.tv_popular);
        tv_popular.setTypeface(tf_medium_nav);
        TextView tv_bookmark = findViewById(R.id.tv_bookmark);
        tv_bookmark.setTypeface(tf_medium_nav);
        TextView tv_like = findViewById(R.id.tv_like);
        tv_like.setTypeface(tf_medium_nav);

        TextView tv_share = findViewById(R.id.tv_share);
        tv_share.setTypeface(tf_medium_nav);

        TextView tv_language = findViewById(R.id.tv_language);
        tv_language.setTypeface(tf_medium_nav);
        TextView tv_moreApp = findViewById(R.id.tv_moreApp);
        tv_moreApp.setTypeface(tf_medium_nav);

        // One listener serves all ten drawer entries and branches on the clicked view's ID.
        // Content sections replace the fragment in R.id.frames and set key, for example tapping
        // Popular gives key "pf". Rate, more apps, share and pro version start other screens
        // without changing the fragment. The drawer is closed after every branch.
        final View.OnClickListener onClickListener = v -> {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment fragment;
            String fragmentName;
            switch (v.getId()) {
                case R.id.ll_home:
                    if (searchItem != null) {
                        searchItem.setVisible(true);
                    }
                    fragment = HomeFragment.newInstance();
                    fragmentName = "Home";
                    transaction.replace(R.id.frames, fragment, fragmentName);
                    transaction.commit();
                    key = "hf";
                    break;
                case R.id.ll_popular:
                    if (searchItem != null) {
                        searchItem.setVisible(true);
                    }
                    fragment = Popular.newInstance();
                    fragmentName = "Popular";
                    transaction.replace(R.id.frames, fragment, fragmentName);
                    transaction.commit();
                    key = "pf";
                    break;
                case R.id.ll_trending:
                    if (searchItem != null) {
                        searchItem.setVisible(true);
                    }
                    fragment = Trending.newInstance();
                    fragmentName = "Trending";
                    transaction.replace(R.id.frames, fragment, fragmentName);
                    transaction.commit();
                    key = "tf";
                    break;
                case R.id.ll_category:
                    if (searchItem != null) {
                        searchItem.setVisible(true);
                    }
                    fragment = Category.newInstance();
                    fragmentName = "Category";
                    transaction.replace(R.id.frames, fragment, fragmentName);
                    transaction.commit();
                    key = "cf";
                    break;
                case R.id.ll_bookmark:
                    if (searchItem != null) {
                        searchItem.setVisible(true);
                    }
                    fragment = Bookmark.newInstance();
                    fragmentName = "Bookmark";
                    transaction.replace(R.id.frames, fragment, fragmentName);
                    transaction.commit();
                    key = "bf";
                    break;
                // The language screen hides the search action, unlike every other section, and
                // leaves key at its previous value.
                case R.id.ll_language:
                    if (searchItem != null) {
                        searchItem.setVisible(false);
                    }
                    fragment = Language.newInstance();
                    fragmentName = "Language";
                    transaction.replace(R.id.frames, fragment, fragmentName);
                    transaction.commit();
                    break;
                case R.id.ll_rate:
                    rateApp();
                    break;
                case R.id.ll_moreapp:
                    moreApp();
                    break;
                case R.id.ll_share:
                    shareApp();
                    break;
                case R.id.ll_buyProVersion:
                    getProVersion();
                    break;
            }
            // Runs after any entry, including the ones that launch external screens, so the drawer
            // is closed when the user comes back.
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(Gravity.START)) {
                drawer.closeDrawer(Gravity.START);
            }
        };
        homeNav.setOnClickListener(onClickListener);
        categoryNav.setOnClickListener(onClickListener);
        trendingNav.setOnClickListener(onClickListener);
        popularNav.setOnClickListener(onClickListener);
        bookmarkNav.setOnClickListener(onClickListener);
        proVersionNav.setOnClickListener(onClickListener);
        rateNav.setOnClickListener(onClickListener);
        shareNav.setOnClickListener(onClickListener);
        languageNav.setOnClickListener(onClickListener);
        moreApp.setOnClickListener(onClickListener);
    }

    /**
     * Opens the store page of the package named by the pro_package_name resource; with no app able
     * to handle the link, startActivity throws.
     */
    private void getProVersion() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getString(R.string.pro_package_name)));
        startActivity(intent);
    }

    private void moreApp() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=SampleDeveloper"));
        startActivity(intent);
    }

    /**
     * Sends plain text through the system chooser, so the user picks the receiving app each time.
     */
    private void shareApp() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // Marks the launched activity to be cleared from the task when the task is reset from the
        // launcher.
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        // Add data to the intent, the receiving app will decide
        // what to do with it.
        share.putExtra(Intent.EXTRA_TEXT, String.format("%s %s%s", getString(R.string.download_app_now), getString(R.string.playStore_address), getPackageName()));

        startActivity(Intent.createChooser(share, getString(R.string.share)));
    }

    /**
     * Asks before leaving for the store; "not now" just dismisses. Unlike the back-press rate
     * dialog, this one stores no rated flag.
     */
    private void rateApp() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this, R.style.alert);
        alertBuilder.setTitle(R.string.request_rateus);
        alertBuilder.setMessage(String.format("%s %s %s", getString(R.string.rate1), getString(R.string.app_name), getString(R.string.rate2)))
                .setPositiveButton(R.string.rate_it, (dialogInterface, i) -> {
                    // Built from the same playStore_address prefix as the share text, so both
                    // point to this app's own listing.
                    String url = getString(R.string.playStore_address) + getPackageName();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                })
                .setNegativeButton(R.string.not_now, (dialogInterface, i) -> dialogInterface.dismiss())
                .show();
    }

    /**
     * An open drawer is closed first and nothing else happens. Otherwise the stored flag decides:
     * exactly "yes" shows the exit prompt, while null or any other value shows the rate prompt.
     * The flag is re-read from preferences on every press, so a value saved by rateDialog takes
     * effect on the next press.
     */
    @Override
    public void onBackPressed() {

        strIsRated = SPmanager.getPreference(Home.this, "strIsRated");

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            if (strIsRated != null && strIsRated.equals("yes")) {
                exitApp();
            } else {
                rateDialog();
            }
        }
    }

    /**
     * Both buttons store "yes", so later back presses go to the exit prompt instead. "Yes" opens
     * this app's store page and closes only the dialog, while "no" ends the app at once. Closing
     * the dialog in another way stores nothing, so the rate prompt returns. Any exception while
     * building the dialog is caught, and the back press then shows nothing.
     */
    private void rateDialog() {
        try {
            final Dialog dialog = new Dialog(Home.this);
            // The transparent window background lets the inflated layout's own shape and corners
            // show instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Inflated with a null parent because the Dialog becomes its container only through
            // setContentView below.
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_rate_app, null, false);
            final TextView tx_title, tx_yes, tx_no;
            tx_title = dialogView.findViewById(R.id.tx_titlerate);
            tx_yes = dialogView.findViewById(R.id.tx_yesrate);
            tx_no = dialogView.findViewById(R.id.tx_norate);
            tx_title.setTypeface(tf_medium_nav);
            tx_yes.setTypeface(tf_medium_nav);
            tx_no.setTypeface(tf_medium);
            tx_yes.setOnClickListener(view -> {
                strIsRated = "yes";
                SPmanager.saveValue(Home.this, "strIsRated", strIsRated);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                dialog.dismiss();
            });
            tx_no.setOnClickListener(view -> {
                strIsRated = "yes";
                SPmanager.saveValue(Home.this, "strIsRated", strIsRated);
                // finishAffinity closes this activity and any below it in the task that share its
                // affinity, so the app exits instead of returning to an earlier screen.
                finishAffinity();
            });
            dialog.setContentView(dialogView);
            dialog.show();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * A plain confirmation using the same transparent-window approach as rateDialog, with no try
     * block. "Yes" exits through finishAffinity and "no" only dismisses.
     */
    private void exitApp() {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_exit_app, null, false);
        final TextView tx_title, tx_yes, tx_no;
        tx_title = dialogView.findViewById(R.id.tx_title);
        tx_yes = dialogView.findViewById(R.id.tx_yes);
        tx_no = dialogView.findViewById(R.id.tx_no);
        tx_title.setTypeface(tf_medium_nav);
        tx_yes.setTypeface(tf_medium_nav);
        tx_no.setTypeface(tf_medium);
        tx_yes.setOnClickListener(v -> finishAffinity());
        tx_no.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(dialogView);
        dialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);

        // Kept in a field so the drawer handler can show or hide the search action when sections
        // change.
        searchItem = menu.findItem(R.id.action_search);

        // attaching onmenu item click listener
        searchItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent i = new Intent(Home.this, SearchActivity.class);
                startActivity(i);
                // Returning true marks the click as handled, so the menu does not pass it on to
                // onOptionsItemSelected.
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The context returned by LocaleHelper.onAttach is what this activity's resources come from,
     * so strings and layouts resolve in the locale that helper applies. This step has to happen
     * here, before onCreate reads any resource.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

}
