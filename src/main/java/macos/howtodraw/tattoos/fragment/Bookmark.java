/*
 * Shows the user's bookmarked tattoos. Each time the fragment resumes it reads the saved Draw rows
 * from the local database and joins their tattoo ids into one comma-separated string. It then asks
 * the web service for those items and parses the "steps" array into itemGetSet objects. The items
 * appear in a two-column grid, and tapping one opens Detail. onCreateView must run first, because
 * it binds the views and the context that onResume and the Volley callbacks use.
 */
package macos.howtodraw.tattoos.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import macos.howtodraw.tattoos.DatabaseHandler.AppDatabase;
import macos.howtodraw.tattoos.DatabaseHandler.Draw;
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

public class Bookmark extends Fragment {
    private RecyclerView rv_data;
    private Context context;
    private View view;
    private ProgressBar progressBar;
    private TextView tv_noData;

    public static Bookmark newInstance() {
        return new Bookmark();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity() != null) getActivity().setTitle(getString(R.string.bookmark));

        view = inflater.inflate(R.layout.fragment_bookmark, container, false);
        context = view.getContext();
        rv_data = view.findViewById(R.id.rv_data);
        progressBar = view.findViewById(R.id.progressBar);
        tv_noData = view.findViewById(R.id.tv_noData);
        tv_noData.setTypeface(Home.tf_medium, Typeface.BOLD);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The table is reread on every resume rather than once in onCreateView, so the grid
        // follows the current table contents each time the fragment becomes visible.
        List<Draw> data = AppDatabase.getAppDatabase(context).drawDao().getAll();
        if (data.size() > 0) {
            StringBuilder tattooId = new StringBuilder();
            for (Draw dataList : data) {
                tattooId.append(dataList.getTattooId()).append(",");
            }
            // Drops the trailing comma left by the loop. For ids 3 and 7 the builder holds "3,7,"
            // and becomes "3,7". This is only reached when data has at least one row, so the
            // length is at least 2 and the substring cannot go negative.
            tattooId = new StringBuilder(tattooId.substring(0, tattooId.toString().length() - 1));

            // Check availability of network
            if (Home.isNetworkConnected(context)) {
                // Fetch data from server
                loadDataFromServer(tattooId.toString());
            } else {
                // Show dialog
                Home.showErrorDialog(context);
            }
        } else {
            // With no bookmarks, the adapter is removed so items shown on an earlier resume
            // disappear, and the empty message is shown instead.
            if (rv_data != null) rv_data.setAdapter(null);
            tv_noData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the empty message and shows the progress bar; the response, or the error dialog, hides
     * the bar again.
     */
    private void loadDataFromServer(String tattooId) {
        tv_noData.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // Builds the GET URL from the joined ids and the language code stored under "lang" in the
        // app's private preferences, with "en" as the default when nothing is saved.
        final String url = String.format(Locale.ENGLISH, "%swebservice/bookmark.php?key=%s&tattoo_id=%s&code=%s",
                "http://tattoo-api.example/service/", "0", tattooId, context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("lang", "en"));

        Log.w(context.getClass().getSimpleName(), url);

        //Creating a string request
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Hiding the progress bar after the response arrives
                progressBar.setVisibility(View.GONE);

                // Print response
                Log.w(context.getClass().getSimpleName(), response);
                try {
                    handleResponse(response);
                } catch (JSONException e) {
                    // A body that is not valid JSON is only printed. The progress bar is already
                    // hidden at this point and the grid keeps whatever it showed before.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Home.showErrorDialog(context);
            }
        });

        // Creating request queue
        RequestQueue requestQueue = Volley.newRequestQueue(context);

        // Adding request to the queue
        requestQueue.add(stringRequest);
    }

    private void handleResponse(String response) throws JSONException {
        JSONObject object = new JSONObject(response);
        // optJSONArray returns null when "steps" is missing, so a missing array and an empty array
        // both take the Snackbar branch below, which leaves the existing grid in place.
        JSONArray jsonArray = object.optJSONArray("steps");
        ArrayList<itemGetSet> data = new ArrayList<>();

        if (jsonArray != null && jsonArray.length() > 0) {
            for (int j = 0; j < jsonArray.length(); j++) {
                itemGetSet set = new itemGetSet();

                JSONObject object1 = jsonArray.optJSONObject(j);
                set.setName(object1.optString("name"));
                set.setViews(object1.optString("view"));
                set.setLikes(object1.optString("like"));
                set.setImageName(object1.optString("images"));
                set.setTattooId(object1.optString("t_id"));
                set.setStatus(object1.optString("status"));
                // Every item built here is passed to the adapter with locked set to false.
                set.setLocked(false);

                data.add(set);
            }

            updateUI(data);
        } else {
            Snackbar.make(view, R.string.no_data, Snackbar.LENGTH_SHORT).show();
        }
    }

    private void updateUI(final ArrayList<itemGetSet> data) {
        // The click listener indexes into the same list given to the adapter, so the clicked
        // position maps directly to the item whose id, name and status go to Detail. The reward-ad
        // callback is given an empty body.
        CustomCategoryAdapter adapter = new CustomCategoryAdapter(rv_data, data, new onClickRecycler() {
            @Override
            public void onClickRecycler(View v, int position) {
                startActivity(new Intent(context, Detail.class)
                        .putExtra("tattooId", data.get(position).getTattooId())
                        .putExtra("tattooName", data.get(position).getName())
                        .putExtra("status", data.get(position).getStatus()));
            }
        }, new CustomCategoryAdapter.onRewardAdClick() {
            @Override
            public void onRewardAdClicked(int tattooId) {
            }
        });

        // updateUI can run on every resume, so the count check keeps the 8-unit spacing decoration
        // from being added more than once.
        if (rv_data.getItemDecorationCount() == 0) rv_data.addItemDecoration(new SpacesItemDecoration(8));
        rv_data.setLayoutManager(new GridLayoutManager(context, 2));
        rv_data.setAdapter(adapter);
    }
}
