/*
 * Home screen that fetches page 1 of a category listing, where each category carries its own
 * tattoo items. The page size comes from an integer resource. The result is shown as a vertical
 * list through CustomHomeAdapter. The adapter reports two events. A reward-ad click shows the
 * rewarded video if one is loaded and records the clicked tattoo id in a static field. An unlock
 * click opens the rating dialog, which stores the "rate" preference, may open the Play Store, and
 * reruns the first-page fetch. The static fields tattooId and numRecord are shared by every
 * instance of this fragment.
 */
package macos.howtodraw.tattoos.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import macos.howtodraw.tattoos.DatabaseHandler.AppDatabase;
import macos.howtodraw.tattoos.DatabaseHandler.unlock;
import macos.howtodraw.tattoos.R;
import macos.howtodraw.tattoos.activity.Home;
import macos.howtodraw.tattoos.adapter.CustomHomeAdapter;
import macos.howtodraw.tattoos.getset.homeGetSet;
import macos.howtodraw.tattoos.getset.itemGetSet;
import macos.howtodraw.tattoos.utility.Dialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    private static final String TAG = "---Home Fragment---";

    private RecyclerView rv_data;
    private Context context;
    private InterstitialAd interstitialAd;
    private RewardedVideoAd mRewardedVideoAd;
    private com.facebook.ads.RewardedVideoAd rewardedVideoAd;
    private int isADs;
    /**
     * Static, so it holds the id from the last reward-ad click across all instances, even when no
     * ad was actually shown.
     */
    private static int tattooId;
    /**
     * Static page size, read from R.integer.numberOfRecord. It is used both as the Record query
     * value and as a parameter to CustomHomeAdapter.
     */
    private static int numRecord;
    private AppDatabase appDatabase;
    private List<unlock> unlockData;
    private ProgressBar progressBar;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity() != null) getActivity().setTitle(getString(R.string.home));

        View view = inflater.inflate(R.layout.fragment_home, container, false);
        context = view.getContext();
        rv_data = view.findViewById(R.id.rv_data);
        progressBar = view.findViewById(R.id.progressBar);

        appDatabase = AppDatabase.getAppDatabase(context);
        // The unlock rows are read once for each view creation and kept in a field.
        unlockData = appDatabase.drawDao().getUnlocks();

        // Get number Of Record Which need to load
        numRecord = getResources().getInteger(R.integer.numberOfRecord);

        if (Home.isNetworkConnected(context)) {
            // Fetch data from server
            loadDataFromServer(numRecord, 1);
        } else {
            // Show dialog
            Home.showErrorDialog(context);
        }

        return view;
    }

    private void loadDataFromServer(int numOfRecord, int pageNo) {
        progressBar.setVisibility(View.VISIBLE);

        // Locale.ENGLISH keeps %d in ASCII digits whatever the device locale. For example, a page
        // size of 10 on page 1 produces Record=10&PageNo=1.
        final String url = String.format(Locale.ENGLISH, "%swebservice/get_details.php?key=%s&Record=%d&PageNo=%d&code=%s",
                "http://tattoo-api.example/service/", "0", numOfRecord, pageNo,
                context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("lang", "en"));

        Log.w(context.getClass().getSimpleName(), url);

        // Creating a string request
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Hiding the progress bar after the response arrives
                progressBar.setVisibility(View.GONE);

                // Print response
                Log.w(context.getClass().getSimpleName(), response);
                try {
                    handleResponse(response);
                } catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                    Log.e(TAG, "onResponse: " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: " + error.getMessage());
                Home.showErrorDialog(context);
            }
        });

        // Disable Volley Cache
        stringRequest.setShouldCache(false);
        // wait for 60 seconds
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 1, 1.0f));

        // Creating request queue
        RequestQueue requestQueue = Volley.newRequestQueue(context);

        // Adding request to the queue
        requestQueue.add(stringRequest);
    }

    private void handleResponse(String response) throws JSONException, NullPointerException {
        JSONObject object = new JSONObject(response);
        JSONArray jsonArray = object.optJSONArray("List");

        // When "List" is absent, optJSONArray returns null and length() throws a
        // NullPointerException. The response listener catches and logs it.
        if (jsonArray.length() > 0) {
            // loop for categories
            ArrayList<homeGetSet> categories = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {
                homeGetSet set = new homeGetSet();
                JSONObject object1 = jsonArray.optJSONObject(i);

                set.setCategoryName(object1.optString("cat_name"));
                set.setCategoryId(object1.optString("id"));

                JSONArray jsonArray1 = object1.optJSONArray("tattoo");
                ArrayList<itemGetSet> itemData = new ArrayList<>();

                // Only categories that carry a "tattoo" array reach the add-and-refresh steps.
                // Each time one does, updateUI rebuilds the adapter from the categories collected
                // so far.
                if (jsonArray1 != null) {

                    if (jsonArray1.length() > 0) {
                        // Loop list items
                        for (int j = 0; j < jsonArray1.length(); j++) {
                            itemGetSet set1 = new itemGetSet();
                            JSONObject object2 = jsonArray1.optJSONObject(j);

                            // Entries that are not JSON objects are skipped, so itemData can end
                            // up shorter than the array.
                            if (object2 != null) {
                                set1.setImageName(object2.optString("images"));
                                set1.setLikes(object2.optString("is_like"));
                                set1.setTattooId(object2.optString("t_id"));
                                set1.setName(object2.optString("name"));
                                set1.setViews(object2.optString("is_view"));
                                set1.setStatus(object2.optString("status"));
                                itemData.add(set1);
                            }
                        }

                        // A category whose entries were all skipped keeps no item list and is not
                        // added to categories.
                        if (itemData.size() > 0) {
                            set.setItemData(itemData);
                        }
                    }

                    // Add the category only if it has items
                    if (itemData.size() > 0) categories.add(set);

                    // Load data in RecyclerView
                    updateUI(categories);
                }
            }
        }
    }

    private void updateUI(final ArrayList<homeGetSet> data) {
        for (homeGetSet get : data) {
            Log.e("Check", get.getCategoryName());
        }

        // Each call installs a new layout manager and a new adapter, replacing whatever the list
        // showed before.
        rv_data.setLayoutManager(new LinearLayoutManager(context));
        rv_data.setAdapter(new CustomHomeAdapter(data, numRecord, new CustomHomeAdapter.onRewardAdClick() {
            @Override
            public void onRewardAdClicked(int tId) {
                // The rewarded video is shown only when the field is set and reports that an ad is
                // loaded. Otherwise a "try later" Snackbar appears instead.
                if (mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                } else {
                    Snackbar.make(rv_data, getString(R.string.try_later), Snackbar.LENGTH_SHORT).show();
                }
                // The id is stored after the show attempt whatever the outcome, so it always
                // reflects the most recent click.
                tattooId = tId;
            }
        }, new CustomHomeAdapter.onUnlock() {
            @Override
            public void clickToUnlock() {
                openRateDialog();
            }
        }));
    }

    private void openRateDialog() {
        Dialog dialog = new Dialog(new Dialog.onHighRating() {
            @Override
            public void onRatedGood(float rating) {
                //Rated
                context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("rate", true).apply();

                // Ratings strictly above 2 open the store page. The "rate" flag above is written
                // for any rating.
                if (rating > 2) {
                    String url = getString(R.string.playStore_address) + context.getPackageName();

                    Intent intentPlay = new Intent(Intent.ACTION_VIEW);
                    intentPlay.setData(Uri.parse(url));
                    startActivity(intentPlay);
                }

                if (Home.isNetworkConnected(context)) {
                    // Get number Of Record Which need to load
                    numRecord = getResources().getInteger(R.integer.numberOfRecord);
                    // Fetch data from server
                    loadDataFromServer(numRecord, 1);
                } else {
                    Home.showErrorDialog(context);
                }
            }
        });

        // No dialog is shown when the fragment is not attached, because getFragmentManager is null
        // then.
        if (getFragmentManager() != null) dialog.show(getFragmentManager(), "RateUs");
    }
}
