/*
 * Loads one page of tattoo items from the most-viewed web service in the saved language and shows
 * them in a two-column grid. onCreateView reads the unlock records and the "isAd" setting, checks
 * connectivity and requests page 1. The success listener passes the body to handleResponse, which
 * maps each entry to an itemGetSet and calls updateUI. Tapping an item opens Detail with its id,
 * name and status. A reward tap shows a Google rewarded ad if one is loaded and stores the tapped
 * position in the static tattooId.
 */
package macos.howtodraw.tattoos.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import macos.howtodraw.tattoos.DatabaseHandler.AppDatabase;
import macos.howtodraw.tattoos.DatabaseHandler.unlock;
import macos.howtodraw.tattoos.R;
import macos.howtodraw.tattoos.activity.Detail;
import macos.howtodraw.tattoos.activity.Home;
import macos.howtodraw.tattoos.adapter.CustomCategoryAdapter;
import macos.howtodraw.tattoos.adapter.SpacesItemDecoration;
import macos.howtodraw.tattoos.getset.itemGetSet;
import macos.howtodraw.tattoos.utility.onClickRecycler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Popular extends Fragment {

    /*
     * Containers
     * */
    private ProgressBar progressBar;
    /**
     * The root view, which the no-data snackbar is anchored to.
     */
    private View view;
    private Context context;
    private RecyclerView rv_data;
    /**
     * Read from the "isAd" preference when the view is created, and 0 when it was never stored.
     */
    private int isADs;
    /**
     * A Facebook Audience Network rewarded ad, distinct from the Google Mobile Ads one held in
     * mRewardedVideoAd.
     */
    private com.facebook.ads.RewardedVideoAd rewardedVideoAd;
    private AppDatabase appDatabase;
    /**
     * Unlock rows, loaded once in onCreateView.
     */
    private List<unlock> unlockData;
    /**
     * Checked for null and for its loaded state before being shown, so a reward tap with no ad
     * only shows a snackbar.
     */
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Holds the adapter position passed to the reward callback, not a value read from the
     * response. Because it is static, every Popular instance shares it.
     */
    private static int tattooId;

    public static Popular newInstance() {
        return new Popular();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity() != null)
            getActivity().setTitle(getString(R.string.popular));
        view = inflater.inflate(R.layout.fragment_popular, container, false);
        context = view.getContext();
        rv_data = view.findViewById(R.id.rv_data);
        progressBar = view.findViewById(R.id.progressBar);
        appDatabase = AppDatabase.getAppDatabase(context);
        // The DAO returns the list directly, so the query runs while the view is being created.
        unlockData = appDatabase.drawDao().getUnlocks();
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        isADs = sharedPreferences.getInt("isAd", 0);
        // The page size comes from an integer resource, and only page 1 is requested.
        int numberOfRecord = getResources().getInteger(R.integer.numberOfRecordOther);
        if (Home.isNetworkConnected(context))
            loadDataFromServer(numberOfRecord, 1);
        else Home.showErrorDialog(context);
        return view;
    }

    private void loadDataFromServer(int numberOfRecordOther, int pageNo) {
        progressBar.setVisibility(View.VISIBLE);
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Locale.ENGLISH keeps %d as ASCII digits whatever the device locale. With a page size of
        // 10 and no saved language, the URL ends in mostview.php?key=0&Record=10&PageNo=1&code=en.
        String url = String.format(Locale.ENGLISH, "%swebservice/mostview.php?key=%s&Record=%d&PageNo=%d&code=%s", "http://content.example/service/", "0", numberOfRecordOther, pageNo, sharedPreferences.getString("lang", "en"));
        Log.w(this.context.getClass().getSimpleName(), url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The spinner is hidden before parsing, so it also disappears when the
                        // body fails to parse.
                        progressBar.setVisibility(View.GONE);
                        Log.w(context.getClass().getSimpleName(), response);
                        try {
                            // A malformed body is only logged, and the grid stays empty.
                            handleResponse(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Home.showErrorDialog(context);
            }
        });
        stringRequest.setShouldCache(false);
        Volley.newRequestQueue(this.context).add(stringRequest);
    }

    /**
     * Expects a "steps" array. Each object's name, view, like, images, t_id and status are copied
     * as strings, and optString gives "" for any missing key. A missing or empty array shows a
     * no-data snackbar on the root view instead of a grid.
     */
    private void handleResponse(String response) throws JSONException {
        JSONObject jo = new JSONObject(response);
        JSONArray steps = jo.optJSONArray("steps");
        ArrayList<itemGetSet> data = new ArrayList<>();
        if (steps != null && steps.length() > 0) {
            for (int i = 0; i < steps.length(); i++) {
                JSONObject joInner = steps.optJSONObject(i);
                itemGetSet itemGetSet = new itemGetSet();
                itemGetSet.setName(joInner.optString("name"));
                itemGetSet.setViews(joInner.optString("view"));
                itemGetSet.setLikes(joInner.optString("like"));
                itemGetSet.setImageName(joInner.optString("images"));
                itemGetSet.setTattooId(joInner.optString("t_id"));
                itemGetSet.setStatus(joInner.optString("status"));
                data.add(itemGetSet);
            }
            updateUI(data);
        } else {
            Snackbar.make(view, R.string.no_data, Snackbar.LENGTH_SHORT).show();
        }
    }

    private void updateUI(ArrayList<itemGetSet> data) {
        CustomCategoryAdapter customCategoryAdapter = new CustomCategoryAdapter(rv_data, data, new onClickRecycler() {
            @Override
            public void onClickRecycler(View view, int position) {
                // All three extras are the raw strings taken from the response.
                startActivity(new Intent(context, Detail.class).putExtra("tattooId", data.get(position).getTattooId()).putExtra("tattooName", data.get(position).getName()).putExtra("status", data.get(position).getStatus()));
            }
        }, new CustomCategoryAdapter.onRewardAdClick() {
            @Override
            public void onRewardAdClicked(int pos) {
                if (mRewardedVideoAd != null && mRewardedVideoAd.isLoaded())
                    mRewardedVideoAd.show();
                else
                    Snackbar.make(rv_data, getString(R.string.try_later), Snackbar.LENGTH_SHORT).show();
                // The position is stored whether or not an ad was shown.
                tattooId = pos;
            }
        });
        // Items are spaced by SpacesItemDecoration with 8 and laid out two per row.
        rv_data.addItemDecoration(new SpacesItemDecoration(8));
        rv_data.setLayoutManager(new GridLayoutManager(context, 2));
        rv_data.setAdapter(customCategoryAdapter);
    }
}
