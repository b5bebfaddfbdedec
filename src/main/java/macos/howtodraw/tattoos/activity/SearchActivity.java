/*
 * Runs a tattoo search screen: it fetches a page of popular items to use as search-box
 * suggestions, and on submit it fetches matching items and shows them in a two-column grid. A tap
 * on an item opens Detail. A reward-ad click plays a rewarded video from Google or Facebook,
 * chosen by the stored "isAd" preference. The item id for that click is kept in a static field.
 * When the reward callback fires, that id is saved as an unlock row in the local database and the
 * last query is run again. Every network call goes through a new Volley queue, and each response
 * updates the views on the main thread.
 */
package macos.howtodraw.tattoos.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.material.snackbar.Snackbar;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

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

public class SearchActivity extends AppCompatActivity implements RewardedVideoAdListener, com.facebook.ads.RewardedVideoAdListener {

    private MaterialSearchView searchView;
    private ProgressBar progressBar;
    private String searchQuery;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Static, so every instance of this activity shares it. It holds the id passed to the last
     * reward-ad click, and both reward callbacks read it later.
     */
    private static int tattooId;
    /**
     * 1 selects the Google rewarded video and 2 the Facebook one; with any other value neither ad
     * object is created. Read once in onCreate.
     */
    private int isADs = 0;
    private com.facebook.ads.RewardedVideoAd rewardedVideoAd;
    private AppDatabase appDatabase;
    /**
     * Reloaded after each unlock insert, but not read anywhere in this activity.
     */
    private List<unlock> unlockData;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context before any resources load, so strings and layouts resolve through the
        // context LocaleHelper.onAttach returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.search);
        setSupportActionBar(toolbar);

        Drawable upArrow = getResources().getDrawable(R.drawable.ic_action_navigation_arrow_back_inverted);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        progressBar = findViewById(R.id.progressBar);
        searchView = findViewById(R.id.search_view);
        searchView.setVoiceSearch(false);

        // This query runs on the calling thread, here the main thread.
        appDatabase = AppDatabase.getAppDatabase(this);
        unlockData = appDatabase.drawDao().getUnlocks();

        SharedPreferences sharedPref = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        isADs = sharedPref.getInt("isAd", 0);

        if (isADs == 1) {
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
            mRewardedVideoAd.setRewardedVideoAdListener(this);
            loadRewardedVideoAd();
        } else if (isADs == 2) {
            // The placement id comes from preferences, and the facebook_video string resource is
            // used when that key is missing.
            rewardedVideoAd = new com.facebook.ads.RewardedVideoAd(this, getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("facebookRewardedVideo", getString(R.string.facebook_video)));
            rewardedVideoAd.setAdListener(this);
            loadFacebookRewardedAds();
        }

        // The page size for the suggestion request comes from an integer resource.
        int number = getResources().getInteger(R.integer.numberOfRecordOther);

        if (Home.isNetworkConnected(SearchActivity.this)) {
            // Requests page 1 only. The result is used purely as suggestion text, never as grid
            // content.
            loadSuggestionsFromServer(number, 1);
        } else {
            Home.showErrorDialog(SearchActivity.this);
        }

        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Stored so that a completed reward can rerun the same search.
                searchQuery = query;
                if (Home.isNetworkConnected(SearchActivity.this)) {
                    getDataFromServer(query);
                } else {
                    Home.showErrorDialog(SearchActivity.this);
                }
                // Returning false leaves the search view's own submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
                // Shows whatever suggestions the earlier server call has set; before it answers,
                // the list is empty.
                searchView.showSuggestions();
            }

            @Override
            public void onSearchViewClosed() {

            }
        });
    }

    private void loadFacebookRewardedAds() {
        rewardedVideoAd.loadAd();
    }

    private void loadRewardedVideoAd() {
        // The ad unit id comes from preferences, and the test_video resource is used when the key
        // is missing.
        mRewardedVideoAd.loadAd(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("googleRewardedVideo", getString(R.string.test_video)),
                new AdRequest.Builder().build());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Triggers back navigation but still falls through to super, so the item is not reported
        // as consumed here.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.search, menu);

        MenuItem item = menu.findItem(R.id.action_search);
        // The search view needs this menu item before it can open. showSearch(true) then opens it
        // at once with animation, so the screen starts in search mode.
        searchView.setMenuItem(item);
        searchView.showSearch(true);

        return true;
    }

    private void loadSuggestionsFromServer(int number, int pageNo) {
        progressBar.setVisibility(View.VISIBLE);

        // Locale.ENGLISH keeps the %d values as ASCII digits whatever the app locale is. For
        // example, number 20 and page 1 give Record=20&PageNo=1, and code is the stored "lang"
        // value, defaulting to "en".
        String url = String.format(Locale.ENGLISH, "%swebservice/mostlike.php?key=%s&Record=%d&PageNo=%d&code=%s",
                "http://sketch-api.example/Inhouse/howtodraw/",
                "0",
                number,
                pageNo,
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("lang", "en")
        );

        Log.w(getClass().getSimpleName(), url);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressBar.setVisibility(View.GONE);

                Log.w(getClass().getSimpleName(), response);

                try {
                    // A JSONException is only printed, so a malformed body leaves the suggestions
                    // as they were; the progress bar is already hidden.
                    handleSuggestionsResponse(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error, the progress bar is left visible.
                Home.showErrorDialog(SearchActivity.this);
            }
        });

        // Caching is off, so each launch asks the server again.
        stringRequest.setShouldCache(false);

        Volley.newRequestQueue(SearchActivity.this).add(stringRequest);
    }

    private void handleSuggestionsResponse(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        // getJSONArray throws when "steps" is absent; the listener catches that. An empty array
        // skips the update, so existing suggestions stay.
        JSONArray jsonArray = jsonObject.getJSONArray("steps");
        ArrayList<itemGetSet> catData = new ArrayList<>();
        if (jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                itemGetSet getSet = new itemGetSet();
                getSet.setName(jsonObject1.optString("name"));
                getSet.setViews(jsonObject1.optString("view"));
                getSet.setLikes(jsonObject1.optString("like"));
                // Suggestion rows use the "images" key; search rows in handleResponse use "image".
                getSet.setImageName(jsonObject1.optString("images"));
                getSet.setTattooId(jsonObject1.optString("t_id"));
                catData.add(getSet);
            }
            updateSuggestions(catData);
        }
    }

    private void updateSuggestions(ArrayList<itemGetSet> catData) {
        // Suggestions keep the server order, one name per item. Duplicate names stay in the list.
        String[] suggestions = new String[catData.size()];
        for (int i = 0; i < catData.size(); i++) {
            suggestions[i] = catData.get(i).getName();
        }
        searchView.setSuggestions(suggestions);
        searchView.showSuggestions();
    }

    private void getDataFromServer(String query) {
        progressBar.setVisibility(View.VISIBLE);

        // Uri.encode escapes the query, so "rose tattoo" becomes "rose%20tattoo".
        String url = String.format(
                "%s/webservice/search.php?key=%s&search=%s&code=%s",
                "http://sketch-api.example/Inhouse/howtodraw/",
                "0",
                Uri.encode(query),
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("lang", "en")
        );

        Log.w(getLocalClassName(), url);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.w(getLocalClassName(), response);
                progressBar.setVisibility(View.GONE);
                try {
                    handleResponse(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Home.showErrorDialog(SearchActivity.this);
            }
        });

        Volley.newRequestQueue(SearchActivity.this).add(stringRequest);
    }

    private void handleResponse(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        // optJSONArray returns null when "tattoo" is absent, which leads to the "no item found"
        // toast. A present but empty array changes nothing, so the previous grid stays on screen.
        JSONArray jsonArray = jsonObject.optJSONArray("tattoo");
        ArrayList<itemGetSet> catData = new ArrayList<>();
        if (jsonArray != null) {
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    itemGetSet getSet = new itemGetSet();
                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                    getSet.setImageName(jsonObject1.optString("image"));
                    getSet.setLikes(jsonObject1.optString("like"));
                    getSet.setTattooId(jsonObject1.optString("t_id"));
                    getSet.setName(jsonObject1.optString("name"));
                    getSet.setViews(jsonObject1.optString("view"));
                    // Status is read only here, then passed to Detail as the "status" extra.
                    getSet.setStatus(jsonObject1.optString("status"));
                    catData.add(getSet);
                }
                updateUI(catData);
            }
        } else {
            Toast.makeText(this, R.string.no_item_found, Toast.LENGTH_SHORT).show();
        }

    }

    private void updateUI(final ArrayList<itemGetSet> catData) {
        final RecyclerView mRecyclerView = findViewById(R.id.my_recycler_view);
        // A new adapter is built for each result set. catData is captured final so that the click
        // callbacks index the same list the grid shows.
        CustomCategoryAdapter adapter = new CustomCategoryAdapter(
                mRecyclerView,
                catData,
                new onClickRecycler() {
                    @Override
                    public void onClickRecycler(View v, int position) {
                        startActivity(
                                new Intent(SearchActivity.this, Detail.class)
                                        .putExtra("tattooId", catData.get(position).getTattooId())
                                        .putExtra("tattooName", catData.get(position).getName())
                                        .putExtra("status", catData.get(position).getStatus())
                        );
                    }
                },
                new CustomCategoryAdapter.onRewardAdClick() {
                    @Override
                    public void onRewardAdClicked(int id) {
                        // The ad provider is chosen by isADs. When the chosen ad has not finished
                        // loading, a snackbar asks to try later instead.
                        if (isADs == 1) {

                            if (mRewardedVideoAd.isLoaded()) {
                                mRewardedVideoAd.show();

                            } else {
                                Snackbar.make(mRecyclerView, R.string.try_later, Snackbar.LENGTH_SHORT).show();
                            }
                        } else if (isADs == 2) {
                            if (rewardedVideoAd.isAdLoaded()) {
                                rewardedVideoAd.show();
                            } else {
                                Snackbar.make(mRecyclerView, R.string.try_later, Snackbar.LENGTH_SHORT).show();
                            }
                        }
                        // Stored whether or not an ad was shown, so a later reward unlocks the
                        // most recently clicked id.
                        tattooId = id;
                    }
                });
        // The count check stops repeated searches from stacking another spacing decoration on each
        // call.
        if (mRecyclerView.getItemDecorationCount() == 0) mRecyclerView.addItemDecoration(new SpacesItemDecoration(8));
        mRecyclerView.setLayoutManager(new GridLayoutManager(SearchActivity.this, 2));
        mRecyclerView.setAdapter(adapter);

    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // A Google rewarded ad can be shown only once, so a new one loads as soon as it closes,
        // ready for the next click.
        loadRewardedVideoAd();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

        unlock unlockDB = new unlock();
        unlockDB.setTattooId(String.valueOf(tattooId));
        appDatabase.drawDao().insertUnlockItem(unlockDB);
        unlockData = appDatabase.drawDao().getUnlocks();
        getDataFromServer(searchQuery);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
    }

    @Override
    public void onRewardedVideoCompleted() {

        unlock unlockDB = new unlock();
        unlockDB.setTattooId(String.valueOf(tattooId));
        appDatabase.drawDao().insertUnlockItem(unlockDB);
        unlockData = appDatabase.drawDao().getUnlocks();
        getDataFromServer(searchQuery);
    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(Ad ad) {
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onRewardedVideoClosed() {
        // Loads the next Facebook ad so the following reward click has one ready.
        loadFacebookRewardedAds();
    }

    @Override
    protected void onDestroy() {
        // Only the Facebook ad object is released and cleared here.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
        super.onDestroy();
    }
}
