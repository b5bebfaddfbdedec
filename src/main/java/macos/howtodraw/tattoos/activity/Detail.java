/*
 * Shows the step images of one tattoo drawing in a swipeable pager, with a canvas over them for
 * drawing, plus bookmark, like, share and save actions. onCreate reads the tattoo id and status
 * from the launching intent and wires every view in initViews. If the device is online it then
 * starts ads and requests the step list, which handleResponse parses into data and updateUI hands
 * to the pager adapter. Drawing tools sit in an end-side drawer, and their buttons are dispatched
 * through the single onClick. Back presses go to a rating dialog, an interstitial ad or a plain
 * back, chosen from a stored rating flag, the status extra and a static counter shared by every
 * instance.
 */
package macos.howtodraw.tattoos.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.snackbar.Snackbar;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

import macos.howtodraw.tattoos.R;
import macos.howtodraw.tattoos.DatabaseHandler.AppDatabase;
import macos.howtodraw.tattoos.DatabaseHandler.Draw;
import macos.howtodraw.tattoos.adapter.SlidingImage_Adapter;
import macos.howtodraw.tattoos.animations.MyBounceInterpolator;
import macos.howtodraw.tattoos.utility.CanvasView;
import macos.howtodraw.tattoos.utility.LocaleHelper;
import macos.howtodraw.tattoos.utility.NumberPickerDialog;
import macos.howtodraw.tattoos.utility.SPmanager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as listener for three sources: onClick handles the drawer's tool buttons, onColorSelected
 * receives the picked stroke color, and onValueChange receives the picked stroke width.
 */
public class Detail extends AppCompatActivity implements View.OnClickListener, ColorPickerDialogListener, NumberPicker.OnValueChangeListener {
    private static final String TAG = "Detail....";
    /**
     * Written only by the interstitial listener: true once an ad reports loaded, false on a load
     * error.
     */
    public static boolean adKEY;
    /**
     * Static, so it counts across Detail instances. ads() increments it on each online open, and
     * onBackPressed resets it after trying to show an ad. For example, if Home.counter were 3, the
     * third online open loads an interstitial and the following back press shows it.
     */
    public static int countBackPress = 0;
    public static String strDrawer = "no";
    /**
     * Mirrors the "strIsRated" preference. It is null until either rating-dialog answer saves
     * "yes"; onBackPressed compares it with "no".
     */
    public static String strIsRated;
    private boolean isDown = false;
    private ImageButton iv_next, iv_prev, ib_undo, ib_redo, ib_Bookmark, ib_like;
    private TextView tv_steps;
    /**
     * Step image names from the server. It stays null until a response with a "steps" array
     * parses, and the page counter and saveImage read it by pager index.
     */
    private ArrayList<String> data;
    private ViewPager vp_images;
    /**
     * Loaded from the database in initViews, then flipped locally on each bookmark tap rather than
     * queried again.
     */
    private Boolean isBookmarked;
    private ImageView img_edit, img_edited;
    private ProgressBar progressBar;
    private ProgressDialog progressDialog;
    private CanvasView canvasView;
    private DrawerLayout drawer;
    private Animation myAnim;
    private com.google.android.gms.ads.InterstitialAd interstitialAd;
    private LinearLayout ll_ads;
    private InterstitialAd mInterstial;
    private RelativeLayout relay_adview;
    private InterstitialAd fb_interstitialAd;
    /**
     * key becomes "ads" once an interstitial is dismissed. tattooId and status come from intent
     * extras and may be null if the caller omits them.
     */
    private String key, tattooId, status;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the one LocaleHelper.onAttach returns before any resources
        // are read, so strings and layouts loaded later come through that context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Audience Network SDK is initialized before ads() creates any of its banner or
        // interstitial objects.
        AudienceNetworkAds.initialize(Detail.this);
        setContentView(R.layout.activity_detail);
        // The layout supplies its own back button and title, so the action bar is hidden.
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        tattooId = getIntent().getStringExtra("tattooId");
        status = getIntent().getStringExtra("status");
        Log.e(TAG, "onCreate: " + tattooId);
        // Must run before getDataFromServer, which shows progressBar and whose response fills
        // vp_images; both views are found in initViews.
        initViews();

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, getResources().getString(R.string.app_id));
        // ll_ads must be found before ads(), because fB_Banner makes it visible and later adds the
        // banner view to it.
        ll_ads = findViewById(R.id.ll_ads);
        relay_adview = findViewById(R.id.relay_adview);

        // When offline there are no ads and no request, so data stays null, the pager has no
        // adapter and saving does nothing.
        if (Home.isNetworkConnected(Detail.this)) {
            ads();
            getDataFromServer(tattooId);
        } else Home.showErrorDialog(Detail.this);

    }

    /**
     * Finds every view, attaches the listeners, sets the drawer's starting lock from the canvas
     * visibility and reads the bookmark state for this tattoo.
     */
    private void initViews() {
        tattooId = getIntent().getStringExtra("tattooId");
        status = getIntent().getStringExtra("status");
        String tattooName = getIntent().getStringExtra("tattooName");
        ImageButton ib_back = findViewById(R.id.ib_back);
        iv_prev = findViewById(R.id.iv_prev);
        iv_next = findViewById(R.id.iv_next);
        img_edit = findViewById(R.id.img_edit);
        img_edited = findViewById(R.id.img_edited);
        canvasView = findViewById(R.id.canvas);
        canvasView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        ImageButton ib_rect = findViewById(R.id.ib_rect);
        ImageButton ib_edit = findViewById(R.id.ib_edit);
        tv_steps = findViewById(R.id.tv_steps);
        tv_steps.setTypeface(Home.tf_medium, Typeface.BOLD);

        TextView tv_tittle = findViewById(R.id.tv_tittle);
        tv_tittle.setTypeface(Home.tf_medium, Typeface.BOLD);
        TextView tv_st = findViewById(R.id.tv_stepsTittle);
        tv_st.setTypeface(Home.tf_medium, Typeface.BOLD);
        progressBar = findViewById(R.id.progressBar);
        ib_like = findViewById(R.id.ib_like);
        ib_Bookmark = findViewById(R.id.ib_Bookmark);
        tv_tittle.setText(tattooName);
        ImageButton ib_pencil = findViewById(R.id.ib_pencil);
        ImageButton ib_erase = findViewById(R.id.ib_erase);
        ImageButton ib_color = findViewById(R.id.ib_color);
        ImageButton ib_size = findViewById(R.id.ib_size);
        ImageButton ib_circle = findViewById(R.id.ib_circle);
        ImageButton ib_delete = findViewById(R.id.ib_delete);
        ib_undo = findViewById(R.id.ib_undo);
        ImageButton ib_save = findViewById(R.id.ib_save);
        ib_redo = findViewById(R.id.ib_redo);
        ImageButton ib_share = findViewById(R.id.ib_share);
        myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);
        // Builds one bounce animation shared by several buttons; startAnim builds a fresh one with
        // a second argument of 40 instead of 20.
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
        myAnim.setInterpolator(interpolator);

        // These nine buttons go through the activity's onClick switch, which also toggles the
        // drawer after each tool.
        ib_pencil.setOnClickListener(Detail.this);
        ib_share.setOnClickListener(Detail.this);
        ib_erase.setOnClickListener(Detail.this);
        ib_color.setOnClickListener(Detail.this);
        ib_size.setOnClickListener(Detail.this);
        ib_rect.setOnClickListener(Detail.this);
        ib_circle.setOnClickListener(Detail.this);
        ib_save.setOnClickListener(Detail.this);
        ib_delete.setOnClickListener(Detail.this);


        drawer = findViewById(R.id.drawer_layout);
        ib_redo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAnim(v);
                // redo and undo return false when their history is empty, and then only a snackbar
                // anchored to the button appears.
                if (!canvasView.redo()) {
                    Snackbar.make(ib_redo, R.string.no_redo, Snackbar.LENGTH_SHORT).show();
                }
            }
        });

        ib_undo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAnim(v);
                if (!canvasView.undo()) {
                    Snackbar.make(ib_undo, R.string.no_undo, Snackbar.LENGTH_SHORT).show();
                }
            }
        });

        ib_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ib_edit.startAnimation(myAnim);
                if (drawer.isDrawerOpen(GravityCompat.END)) {
                    drawer.closeDrawer(GravityCompat.END);
                } else {
                    drawer.openDrawer(GravityCompat.END);
                }
            }
        });

        // The visibility declared in the layout decides the starting lock. GONE locks the drawer
        // closed so it can't be swiped open while no canvas shows, and VISIBLE unlocks it;
        // INVISIBLE leaves the lock unchanged.
        if (canvasView.getVisibility() == View.GONE) {
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else if (canvasView.getVisibility() == View.VISIBLE) {
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }

        img_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlocking lets the user swipe the drawer as well, now that the canvas is about
                // to be shown.
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                drawer.openDrawer(GravityCompat.END);


                // Swaps the edit icon for the edited icon and shows the canvas, entering drawing
                // mode; img_edited's listener reverses each of these steps.
                img_edit.setVisibility(View.GONE);
                img_edited.setVisibility(View.VISIBLE);
                img_edited.startAnimation(myAnim);
                canvasView.setVisibility(View.VISIBLE);
                if (drawer.isDrawerOpen(GravityCompat.END)) {
                    drawer.closeDrawer(GravityCompat.END);
                } else {
                    drawer.openDrawer(GravityCompat.END);
                }
            }
        });
        img_edited.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED); // close

                // Leaves drawing mode by hiding the canvas and swapping the icons back, with the
                // drawer already locked closed above.
                img_edited.setVisibility(View.GONE);
                img_edit.setVisibility(View.VISIBLE);
                img_edit.startAnimation(myAnim);
                canvasView.setVisibility(View.GONE);
            }
        });

        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed, so the on-screen back button gets the same rating
                // and ad handling as system back.
                onBackPressed();
            }
        });

        iv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAnim(v);
                // ViewPager clamps the index to the adapter range, so next on the last page or
                // prev on page 0 stays put. With no adapter the call returns without moving.
                // Passing false jumps without a scroll animation.
                vp_images.setCurrentItem(vp_images.getCurrentItem() + 1, false);
            }
        });

        iv_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAnim(v);
                vp_images.setCurrentItem(vp_images.getCurrentItem() - 1, false);
            }
        });

        // Read once synchronously from the database; any positive row count for this id means
        // bookmarked.
        isBookmarked = isCurrentBookMarked(tattooId);
        if (isBookmarked) {
            ib_Bookmark.setImageDrawable(getResources().getDrawable(R.drawable.ic_bookmark_black_24dp));
        } else {
            ib_Bookmark.setImageDrawable(getResources().getDrawable(R.drawable.ic_bookmark_border_black_24dp));
        }
        ib_Bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ib_Bookmark.startAnimation(myAnim);

                // Removal deletes by the id string, while adding inserts a Draw whose id is parsed
                // with Integer.parseInt. A null or non-numeric tattooId therefore throws
                // NumberFormatException here.
                if (isBookmarked) {
                    Draw drawing = new Draw();
                    drawing.setTattooId(Integer.parseInt(tattooId));
                    drawing.setTattooName(tattooName);

                    AppDatabase.getAppDatabase(Detail.this).drawDao().delete(tattooId);
                    ib_Bookmark.setImageDrawable(getResources().getDrawable(R.drawable.ic_bookmark_border_black_24dp));
                    Snackbar.make(ib_Bookmark, R.string.remove_bookmark, Snackbar.LENGTH_SHORT).show();

                } else {
                    Draw drawing = new Draw();
                    drawing.setTattooId(Integer.parseInt(tattooId));
                    drawing.setTattooName(tattooName);

                    AppDatabase.getAppDatabase(Detail.this).drawDao().insertItem(drawing);
                    ib_Bookmark.setImageDrawable(getResources().getDrawable(R.drawable.ic_bookmark_black_24dp));
                    Snackbar.make(ib_Bookmark, R.string.add_bookmark, Snackbar.LENGTH_SHORT).show();

                }
                // Flipped only after the database call and icon change succeed. If a DAO call
                // throws, the flag and icon stay as they were.
                isBookmarked = !isBookmarked;
            }
        });

        ib_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ib_like.startAnimation(myAnim);
                // A like is sent only while online; otherwise the error dialog shows and nothing
                // is recorded.
                if (Home.isNetworkConnected(Detail.this)) {
                    sendLikeIncreaseToServer();
                } else {
                    Home.showErrorDialog(Detail.this);
                }
            }
        });

        // Also looked up again in updateUI, which is where the adapter is set once steps arrive.
        vp_images = findViewById(R.id.vp_images);
        vp_images.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // The arrows follow the page. Page 0 hides prev, and the last page hides next and
                // reports a view. For example, with 5 steps, selecting position 4 hides next and
                // sends the view request.
                if (position == 0) {
                    iv_prev.setVisibility(View.GONE);
                } else {
                    iv_prev.setVisibility(View.VISIBLE);
                }
                if (vp_images.getAdapter() != null) {
                    if (position == vp_images.getAdapter().getCount() - 1) {
                        iv_next.setVisibility(View.GONE);
                        // Sent every time the last page is selected, so leaving it and coming back
                        // sends another view request.
                        if (Home.isNetworkConnected(Detail.this)) {
                            sendViewIncreaseToServer();
                        } else {
                            Home.showErrorDialog(Detail.this);
                        }
                    } else {
                        iv_next.setVisibility(View.VISIBLE);
                    }
                }

                // Shows the 1-based page over the step count, for example "3/5". Locale.ENGLISH
                // keeps the digits the same whatever the device locale. data is non-null here
                // because pages only change after updateUI sets an adapter.
                tv_steps.setText(String.format(Locale.ENGLISH, "%d/%d", vp_images.getCurrentItem() + 1, data.size()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Counts this open, always requests a banner, and loads an interstitial only once the count
     * reaches Home.counter. showFB_Ad on back can only show an ad loaded here.
     */
    private void ads() {
        countBackPress++;
        fB_Banner(getString(R.string.fb_banner_id));
        if (countBackPress >= Home.counter) {
            fB_Interstitial(getString(R.string.fb_interstitial_id));
        }
    }

    private void fB_Banner(String fb_banner_id) {
        // The container is shown before the banner loads and hidden again if loading fails.
        ll_ads.setVisibility(View.VISIBLE);
        mInterstial = new InterstitialAd(this, fb_banner_id);
        mInterstial.loadAd();
        AdView adView = new AdView(this, fb_banner_id, AdSize.BANNER_HEIGHT_50);
        // Request an ad
        adView.loadAd();

        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "onError: " + adError);
                ll_ads.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Detaches the banner from any earlier parent, since ViewGroup.addView throws
                // IllegalStateException for a view that already has one.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                ll_ads.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
    }

    private Boolean isCurrentBookMarked(String tattooId) {
        return AppDatabase.getAppDatabase(this).drawDao().getBookMarked(tattooId) > 0;
    }

    /**
     * The spinner shown here is hidden once the response parses, in handleResponse(), or by the
     * error dialog.
     */
    private void getDataFromServer(String id) {
        progressBar.setVisibility(View.VISIBLE);
        // The id is appended to the query unencoded, so a null id sends the literal text "null".
        String url = "http://howtodraw.example/Inhouse/howtodraw/webservice/get_step.php?key=0&tattoo_id=" + id;
        Log.e(getLocalClassName(), url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // display response
                        Log.e(TAG, "onResponse: " + response);
                        try {
                            handleResponse(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "onErrorResponse: " + error);
                        Home.showErrorDialog(Detail.this);
                    }
                }
        );

        // Volley.newRequestQueue creates and starts a new queue for each request made in this
        // class.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * The response must be a JSON object. A parse failure is thrown to the caller, which logs it
     * and hides the spinner.
     */
    private void handleResponse(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        // The spinner is hidden as soon as the text parses as an object, before the "steps" array
        // is checked.
        progressBar.setVisibility(View.GONE);
        JSONArray array = jsonObject.optJSONArray("steps");
        if (array != null) {
            data = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                String image = object.optString("image");
                data.add(image);
            }
            // An empty array leaves the pager without an adapter and the counter text untouched.
            if (data.size() > 0) {
                updateUI(data);
            }
        } else {
            // A response without "steps" goes back to Home. FLAG_ACTIVITY_CLEAR_TOP closes the
            // activities above an existing Home instance in the task, including this one.
            Intent intent = new Intent(this, Home.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    private void updateUI(ArrayList<String> url) {
        SlidingImage_Adapter slidingImage_adapter = new SlidingImage_Adapter(url, this);
        vp_images = findViewById(R.id.vp_images);
        vp_images.setAdapter(slidingImage_adapter);
        // The pager starts at item 0, and onPageSelected does not fire for the initial item, so
        // prev is hidden and the counter is set here directly.
        iv_prev.setVisibility(View.GONE);
        tv_steps.setText(String.format(Locale.ENGLISH, "%d/%d", vp_images.getCurrentItem() + 1, url.size()));
    }

    /**
     * Fire-and-forget: the reply is only logged, and the spinner is hidden on success or error.
     */
    private void sendViewIncreaseToServer() {
        progressBar.setVisibility(View.VISIBLE);
        String url = "http://howtodraw.example/Inhouse/howtodraw/webservice/view.php?key=0&tattoo_id=" + tattooId;
        Log.e(getLocalClassName(), url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(getLocalClassName(), response);
                        progressBar.setVisibility(View.GONE);
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
        );

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * The button is disabled on success, so one like is sent per activity instance. On failure it
     * stays enabled, and the error dialog shows.
     */
    private void sendLikeIncreaseToServer() {
        progressBar.setVisibility(View.VISIBLE);
        String url = "http://howtodraw.example/Inhouse/howtodraw/webservice/like.php?key=0&tattoo_id=" + tattooId;
        Log.e(getLocalClassName(), url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressBar.setVisibility(View.GONE);
                        Log.e(getLocalClassName(), response);
                        // On success the icon switches to the filled heart and a thank-you
                        // snackbar shows.
                        ib_like.setImageDrawable(getResources().getDrawable(R.drawable.fav));
                        Snackbar.make(ib_Bookmark, R.string.thanks_like, Snackbar.LENGTH_SHORT).show();
                        ib_like.setEnabled(false);
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Home.showErrorDialog(Detail.this);
                    }
                }
        );

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    @Override
    public void onBackPressed() {

        // With a saved flag: status "1" and flag "no" opens the rating dialog; otherwise, once the
        // counter reaches Home.counter, an ad is tried; otherwise a plain back. With no saved
        // flag, status "1" opens the dialog and anything else finishes. Any exception is only
        // logged, leaving the activity open.
        try {
            strIsRated = SPmanager.getPreference(this, "strIsRated");

            if (strIsRated != null) {
                if ("1".equals(status) && strIsRated.equals("no")) {
                    rattingDialog();
                } else if (countBackPress >= Home.counter) {
                    showFB_Ad();
                    // The reset happens whether or not an ad showed, because showFB_Ad finishes
                    // the activity itself when none is loaded.
                    countBackPress = 0;
                } else {
                    super.onBackPressed();
                }
            } else {

                if (status != null) {
                    if (status.equals("1")) {
                        rattingDialog();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "onBackPressed: " + e.getMessage());
        }
    }

    /**
     * Both answers store "yes", so the non-null branch of onBackPressed no longer matches "no" and
     * the dialog is not offered again.
     */
    private void rattingDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final View dialogView = getLayoutInflater().inflate(R.layout.dialog_rate2, null, false);
        final TextView titleDialog = dialogView.findViewById(R.id.tx_title2);
        final TextView ok = dialogView.findViewById(R.id.tx_rate);
        final TextView tx_yes = dialogView.findViewById(R.id.tx_yes2);
        final TextView tx_no = dialogView.findViewById(R.id.tx_no2);
        final RatingBar ratingBar = dialogView.findViewById(R.id.ratingBar);

        ok.setTypeface(Home.tf_medium_nav);
        titleDialog.setTypeface(Home.tf_medium);
        tx_yes.setTypeface(Home.tf_medium_nav);
        tx_no.setTypeface(Home.tf_medium);
        tx_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strIsRated = "yes";
                SPmanager.saveValue(Detail.this, "strIsRated", strIsRated);
                // The rating is truncated: 3.5 stars becomes 3 and opens Feedback, while 4 or more
                // opens the store listing for this package. Zero stars also counts as 3 or less.
                int rating = (int) ratingBar.getRating();
                if (rating <= 3) {
                    Intent intent = new Intent(Detail.this, Feedback.class);
                    intent.putExtra("val", 1);
                    startActivity(intent);
                    dialog.dismiss();
                } else {
                    // Only the dialog is dismissed here, so the activity stays open behind the
                    // store page.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                    dialog.dismiss();
                }
            }
        });

        tx_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strIsRated = "yes";
                SPmanager.saveValue(Detail.this, "strIsRated", strIsRated);
                dialog.dismiss();
                // The flag is now "yes", so re-entering onBackPressed takes the ad-count or
                // plain-back path instead of reopening this dialog.
                onBackPressed();
            }
        });

        dialog.setContentView(dialogView);
        dialog.show();
    }

    private void showFB_Ad() {
        // With no loaded ad, because none was requested below the threshold or loading failed or
        // is still running, the activity finishes at once.
        if (fb_interstitialAd != null && fb_interstitialAd.isAdLoaded()) {
            fb_interstitialAd.show();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void fB_Interstitial(String fb_interstitial_id) {

        // Each call replaces fb_interstitialAd with a new ad object, whose listener is set right
        // after loadAd is called.
        fb_interstitialAd = new InterstitialAd(this, fb_interstitial_id);
        fb_interstitialAd.loadAd();
        // Set listeners for the Interstitial Ad
        fb_interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e(TAG, "Interstitial ad dismissed.");
                key = "ads";
                // Reloads the ad, then calls the superclass back directly, so dismissing the ad
                // does not run this class's rating and ad logic again.
                fb_interstitialAd.loadAd();
                Detail.super.onBackPressed();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // A load error retries by calling this method with Home.interstial_id, and each
                // further error repeats that retry.
                fB_Interstitial(Home.interstial_id);
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                adKEY = false;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // adKEY follows isAdLoaded at load time; only onError sets it false otherwise.
                if (fb_interstitialAd != null && fb_interstitialAd.isAdLoaded()) {
                    adKEY = true;
                } else {
                    adKEY = false;
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });
    }

    @Override
    public void onClick(View v) {

        // Dispatches the tool buttons wired in initViews; every case then falls through to the
        // drawer toggle below, opening a closed drawer or closing an open one.
        switch (v.getId()) {
            case R.id.ib_pencil:
                canvasView.setMode(CanvasView.Mode.DRAW); //so it draws in free form
                canvasView.setDrawer(CanvasView.Drawer.PEN);
                break;
            case R.id.ib_circle:
                canvasView.setMode(CanvasView.Mode.DRAW);
                canvasView.setDrawer(CanvasView.Drawer.CIRCLE);
                break;
            case R.id.ib_rect:
                canvasView.setMode(CanvasView.Mode.DRAW);
                canvasView.setDrawer(CanvasView.Drawer.RECTANGLE);
                break;
            case R.id.ib_save:
                saveImageToStorage();
                break;
            case R.id.ib_delete:
                // Asks for confirmation before wiping the canvas; cancel leaves it intact.
                AlertDialog.Builder builder = new AlertDialog.Builder(Detail.this);
                builder.setTitle(R.string.new_drawing);
                builder.setMessage(R.string.start_new_drwaing);
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        canvasView.clear();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();

                break;
            case R.id.ib_erase:
                // The eraser reuses the freehand pen drawer and only changes the mode.
                canvasView.setMode(CanvasView.Mode.ERASER);
                canvasView.setDrawer(CanvasView.Drawer.PEN);
                break;
            case R.id.ib_color:
                // Opens on the preset page with custom presets off and an alpha slider. It always
                // starts at black rather than the current stroke color, and the dialog id 0 comes
                // back to onColorSelected, which ignores it.
                ColorPickerDialog.newBuilder()
                        .setDialogType(ColorPickerDialog.TYPE_PRESETS)
                        .setAllowPresets(false)
                        .setDialogId(0)
                        .setColor(Color.BLACK)
                        .setShowAlphaSlider(true)
                        .show(this);


                break;
            case R.id.ib_size:
                openSelectorDialog();
                break;
            case R.id.ib_share:
                shareImage();
                break;
        }
        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END);
        } else {
            drawer.openDrawer(GravityCompat.END);
        }
    }

    private void startAnim(View v) {
        // Builds a new animation per call, so taps on different buttons don't share one running
        // animation.
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 40);
        Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);
        myAnim.setInterpolator(interpolator);
        v.startAnimation(myAnim);
    }

    private void openSelectorDialog() {
        NumberPickerDialog dFragment = new NumberPickerDialog();

        // Passing value
        Bundle bundle = new Bundle();
        // Passes the current stroke width, truncated to an int, in the arguments under "dValue";
        // the picked value comes back through onValueChange.
        bundle.putInt("dValue", (int) canvasView.getPaintStrokeWidth());
        dFragment.setArguments(bundle);

        dFragment.setValueChangeListener(this);
        dFragment.show(getSupportFragmentManager(), "time picker");

    }


    private void shareImage() {
        // Snapshots the canvas through its drawing cache and writes it to cache/images/image.png,
        // replacing the previous share. A content URI from FileProvider is then sent through a
        // chooser. The authority string must match the provider declared for the app.
        try {
            canvasView.invalidate();
            canvasView.setDrawingCacheEnabled(true);
            // A transparent background keeps undrawn areas transparent in the PNG.
            canvasView.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
            Bitmap bitmap = Bitmap.createBitmap(canvasView.getDrawingCache());


            File mediaStorageDir = new File(getCacheDir(), "images");
            // Create the storage directory if it does not exist
            Boolean result = mediaStorageDir.mkdirs();
            // mkdirs returns false when the folder already exists, so the result is only logged.
            Log.w(getLocalClassName(), "" + result);
            FileOutputStream outputStream = new FileOutputStream(mediaStorageDir + "/image.png");
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.close();

            String authority = getResources().getString(R.string.authority);
            Uri photoURI = FileProvider.getUriForFile(this, authority, new File(mediaStorageDir + "/image.png"));

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, photoURI);
            startActivity(Intent.createChooser(intent, "Share image using"));

        } catch (IOException e) {
            // Only IOException is caught, so a failed write or URI lookup leaves the user with no
            // share sheet.
            e.printStackTrace();
        }
    }

    private void saveImageToStorage() {
        // Without the write permission this requests it with code 0; onRequestPermissionsResult
        // then calls saveImage if it is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        } else {
            saveImage();
        }
    }

    private void saveImage() {
        try {

            // After confirmation it loads the current step's image as a bitmap through Glide. When
            // that arrives, it snapshots the canvas, saves it and reports success or failure in a
            // toast.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.save_drawing);
            builder.setMessage(R.string.save_to_gallery);
            builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Without steps (offline, or the request failed) there is no step image to load.
                    if (data == null) return;
                    // The step file name is taken from data at the pager's current index and
                    // appended to the steps folder path.
                    String url = String.format("%simages/steps/%s", "http://howtodraw.example/Inhouse/howtodraw/", data.get(vp_images.getCurrentItem()));
                    Glide.with(Detail.this).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            canvasView.invalidate();
                            canvasView.setDrawingCacheEnabled(true);
                            canvasView.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
                            Bitmap bitmap = Bitmap.createBitmap(canvasView.getDrawingCache());
                            // Save this bitmap to a file.
                            boolean saved = saveImageToExternalStorage(bitmap);
                            Toast.makeText(Detail.this, saved ? R.string.saved_success : R.string.save_failed, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.show();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    private boolean saveImageToExternalStorage(Bitmap finalBitmap) {
        // Saves under a folder named after the app at the root of external storage, creating it
        // when missing.
        String myDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name) + "/";
        try {
            File path = new File(myDir);
            if (!path.exists()) {
                Boolean result = path.mkdirs();
                Log.w(getLocalClassName(), "" + result);
            }
            // A random UUID name makes each save a new file; the exists check only matters on a
            // name collision.
            String fileName = UUID.randomUUID().toString();

            File file = new File(myDir, "Editor" + fileName + ".png"); // the File to save to
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

            // Asks the media scanner to index the file so the gallery can list it.
            galleryAddPic(file.getAbsolutePath());

            fos.flush();
            fos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a missing folder or a write error, returns false and leads to
            // the failure toast.
            return false;
        }


    }

    private void galleryAddPic(String path) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(path);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);

    }

    @Override
    public void onColorSelected(int dialogId, @ColorInt int color) {
        // Applies the picked color, including the alpha from the slider, to the canvas stroke.
        canvasView.setPaintStrokeColor(color);

    }

    @Override
    public void onDialogDismissed(int dialogId) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // grantResults can be empty when the request is interrupted, so its length is checked;
        // code 0 matches saveImageToStorage.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == 0) {
            saveImage();
        }
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // The picked width is applied directly as the new stroke width.
        canvasView.setPaintStrokeWidth(newVal);
    }
}
