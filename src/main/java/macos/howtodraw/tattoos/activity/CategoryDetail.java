/*
 * Shows a two-column grid of tattoos for one category, fetched as JSON from a backend, alongside
 * Facebook banner and interstitial ads. onCreate reads the category id and title from the
 * launching intent and, when online, starts a Volley GET. handleResponse turns the reply into item
 * objects and passes them to updateUI, which builds the adapter; tapping an item opens Detail with
 * that item's id, name and status. A static countBackPress, shared by every instance, counts
 * connected visits. Once it reaches Home.counter, an interstitial is preloaded, and the next back
 * press shows it and resets the count.
 */
package macos.howtodraw.tattoos.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import macos.howtodraw.tattoos.DatabaseHandler.AppDatabase;
import macos.howtodraw.tattoos.DatabaseHandler.unlock;
import macos.howtodraw.tattoos.R;
import macos.howtodraw.tattoos.adapter.CustomCategoryAdapter;
import macos.howtodraw.tattoos.adapter.SpacesItemDecoration;
import macos.howtodraw.tattoos.getset.itemGetSet;
import macos.howtodraw.tattoos.utility.LocaleHelper;
import macos.howtodraw.tattoos.utility.onClickRecycler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryDetail extends AppCompatActivity {

    private static final String TAG = "Category Detail---";
    /**
     * Set true only when the interstitial's onAdLoaded finds it loaded and not invalidated, and
     * set false when it fails to load; static, so it outlives this instance.
     */
    public static boolean adKey;
    /**
     * Static, so it keeps counting across separate openings of this screen: ads() increments it on
     * each connected onCreate, and onBackPressed resets it to 0 when it takes the ad path.
     */
    public static int countBackPress;
    private ProgressDialog progressDialog;
    private ProgressBar progressBar;
    private String categoryId;
    /**
     * Static holder for the key last reported by the adapter's reward-ad callback.
     */
    private static int tattooId;

    private AppDatabase appDatabase;
    private List<unlock> unlockData;
    /**
     * Set to "ads" when the interstitial is dismissed.
     */
    private String key;
    private InterstitialAd mInterstial;
    /**
     * The interstitial that onBackPressed may show; it is null until fB_Interstitial runs, and
     * showFB_Ad handles that case.
     */
    private InterstitialAd fb_interstitialAd;
    private LinearLayout ll_ads;


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context before any resources resolve, so strings and layouts use the
        // locale LocaleHelper supplies.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_detail);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        getSupportActionBar().setTitle(getIntent().getStringExtra("categoryName"));
        ll_ads = findViewById(R.id.ll_ads);
        // If the extra is missing this is null, and String.format later writes it into the URL as
        // the text "null".
        categoryId = getIntent().getStringExtra("categoryId");
        MobileAds.initialize(this, getString(R.string.app_id));
        appDatabase = AppDatabase.getAppDatabase(this);
        // The unlock rows are read once, here, on the calling thread.
        unlockData = appDatabase.drawDao().getUnlocks();
        progressBar = findViewById(R.id.progressBar);

        // When offline, neither the request nor ads() runs, so the visit is not counted toward the
        // interstitial threshold.
        if (Home.isNetworkConnected(this)) {
            getDataFromServer(categoryId);
            ads();
        } else {
            Home.showErrorDialog(this);
        }

    }

    private void ads() {

        // Worked example with Home.counter at 3: the first and second visits only load the banner.
        // The third raises the count to 3, so the interstitial is also loaded, and the back press
        // that follows shows it.
        countBackPress++;
        fB_Banner(getString(R.string.fb_banner_id));

        if (countBackPress >= Home.counter) {
            fB_Interstitial(getString(R.string.fb_interstitial_id));
        }
    }

    private void fB_Banner(String banner) {

        // The container is shown before the banner loads and is hidden again by onError.
        ll_ads.setVisibility(View.VISIBLE);
        mInterstial = new InterstitialAd(this, banner);
        mInterstial.loadAd();

        final AdView adView = new AdView(this, banner, AdSize.BANNER_HEIGHT_50);
        adView.loadAd();

        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                Log.e(TAG, "onError: " + error);
                ll_ads.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {

                // A view can have only one parent, and addView throws if the banner is still
                // attached elsewhere, so it is detached first.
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


    private void getDataFromServer(String categoryId) {
        // Builds the URL from the base address, a fixed key "0", the category id, and the language
        // code. The code is stored under "lang" in the app-private preferences named after the
        // package, and defaults to "en".
        String url = String.format("%s/webservice/get_tattoo.php?key=%s&cat_id=%s&code=%s",
                "http://app-backend.example/Inhouse/howtodraw/", "0", categoryId,
                getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("lang", "en"));
        Log.w(getLocalClassName(), url);
        // The spinner is hidden in the success listener, before parsing starts.
        progressBar.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.w(getLocalClassName(), response);
                progressBar.setVisibility(View.GONE);
                // A malformed body is only logged, so the grid stays empty and no snackbar
                // appears.
                try {
                    handleResponse(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG, "onResponse: " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or HTTP failure shows the same error dialog used when offline.
                Home.showErrorDialog(CategoryDetail.this);
            }
        });
        // Caching is off, so every visit fetches fresh data.
        stringRequest.setShouldCache(false);
        Volley.newRequestQueue(this).add(stringRequest);

    }

    private void handleResponse(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        // optJSONArray gives null when "tattoo" is absent or is not an array; both that case and
        // an empty array end in the same "no data" snackbar.
        JSONArray jsonArray = jsonObject.optJSONArray("tattoo");
        itemGetSet itemGetSet;
        ArrayList<itemGetSet> catData = new ArrayList<>();
        if (jsonArray != null) {

            if (jsonArray.length() > 0) {

                for (int i = 0; i < jsonArray.length(); i++) {
                    itemGetSet = new itemGetSet();
                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                    // optString yields an empty string for a missing key, so an incomplete entry
                    // still becomes an item with blank fields.
                    itemGetSet.setImageName(jsonObject1.optString("image"));
                    itemGetSet.setLikes(jsonObject1.optString("like"));
                    itemGetSet.setTattooId(jsonObject1.optString("t_id"));
                    itemGetSet.setName(jsonObject1.optString("name"));
                    itemGetSet.setViews(jsonObject1.optString("view"));
                    itemGetSet.setStatus(jsonObject1.optString("status"));
                    catData.add(itemGetSet);

                }

                // Only reached with at least one item.
                updateUI(catData);

            } else {
                RelativeLayout relativeLayout = findViewById(R.id.rel_main);
                Snackbar.make(relativeLayout, R.string.no_data, Snackbar.LENGTH_SHORT).show();
            }

        } else {
            RelativeLayout relativeLayout = findViewById(R.id.rel_main);
            Snackbar.make(relativeLayout, R.string.no_data, Snackbar.LENGTH_SHORT).show();
        }
    }


    private void updateUI(final ArrayList<itemGetSet> catData) {

        RecyclerView recyclerView = findViewById(R.id.rv_categoryDetail);

        CustomCategoryAdapter customCategoryAdapter = new CustomCategoryAdapter(recyclerView, catData, new onClickRecycler() {
            @Override
            public void onClickRecycler(View view, int position) {
                // position indexes catData, the same list handed to the adapter, so the extras
                // match the tapped cell.
                startActivity(
                        new Intent(CategoryDetail.this, Detail.class)
                                .putExtra("tattooId", catData.get(position).getTattooId())
                                .putExtra("tattooName", catData.get(position).getName())
                                .putExtra("status", catData.get(position).getStatus())
                );
            }
        }, new CustomCategoryAdapter.onRewardAdClick() {
            @Override
            public void onRewardAdClicked(int key) {
                tattooId = key;
            }
        });
        // Each cell gets 8 of spacing, and the layout manager arranges the cells in two columns.
        recyclerView.addItemDecoration(new SpacesItemDecoration(8));
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(customCategoryAdapter);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar Up arrow goes through onBackPressed, so it follows the same ad logic as the
        // system back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onBackPressed() {
        try {
            // The same threshold test as in ads(). When it is met, the ad replaces the normal back
            // navigation, which happens later in onInterstitialDismissed.
            if (countBackPress >= Home.counter) {
                showFB_Ad();
                // The reset starts a new counting cycle, whether the ad was shown or showFB_Ad
                // simply finished the activity.
                countBackPress = 0;
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            Log.e(TAG, "onBackPressed: " + e.getMessage());
        }
    }

    private void showFB_Ad() {
        // If the ad never loaded, the activity closes without one.
        if (fb_interstitialAd != null && fb_interstitialAd.isAdLoaded()) {
            fb_interstitialAd.show();
        } else {
            finish();
        }
    }

    private void fB_Interstitial(String fb_interstitial) {
        // Each call creates a new ad object, which replaces any earlier one held in the field.
        fb_interstitialAd = new InterstitialAd(this, fb_interstitial);

        fb_interstitialAd.loadAd();
        fb_interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                try {
                    // Starts loading the next ad as soon as this one is shown.
                    fb_interstitialAd.loadAd();
                } catch (Exception e) {
                    e.getMessage();
                }
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                key = "ads";
                Log.e(TAG, "Interstitial ad dismissed.");
                fb_interstitialAd.loadAd();
                // Closing the screen happens only here, after the ad is gone, because the back
                // press that showed the ad did not navigate.
                finish();
                CategoryDetail.super.onBackPressed();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                adKey = false;
                // A failed interstitial also hides the banner container.
                ll_ads.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {

                if (fb_interstitialAd.isAdLoaded() && !fb_interstitialAd.isAdInvalidated()) {
                    adKey = true;
                } else {
                    adKey = false;
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
    }
}
