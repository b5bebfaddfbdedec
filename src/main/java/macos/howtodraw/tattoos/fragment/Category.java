/*
 * Loads the tattoo categories once, when the view is created and the device is online, and shows
 * them in a two-column grid through CustomCatAdapter. The server's "category" array is parsed into
 * catGetSet objects. When the adapter reports an unlock click, a rating dialog opens. After any
 * rating it records the "rate" preference, sends ratings above 2 to the Play Store page, and
 * fetches the categories again. Volley caching is turned off, so every fetch goes to the server.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.Locale;

import macos.howtodraw.tattoos.R;
import macos.howtodraw.tattoos.activity.Home;
import macos.howtodraw.tattoos.adapter.CustomCatAdapter;
import macos.howtodraw.tattoos.adapter.SpacesItemDecoration;
import macos.howtodraw.tattoos.getset.catGetSet;
import macos.howtodraw.tattoos.utility.Dialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Category extends Fragment {

    private RecyclerView rv_data;
    private Context context;
    private ProgressBar progressBar;

    public static Category newInstance() {
        return new Category();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity() != null) getActivity().setTitle(getString(R.string.category));

        View view = inflater.inflate(R.layout.fragment_category, container, false);
        context = view.getContext();
        rv_data = view.findViewById(R.id.rv_data);
        progressBar = view.findViewById(R.id.progressBar);

        // The request starts inside onCreateView, so it runs again whenever the fragment's view is
        // recreated. When offline, only the error dialog is shown and the grid stays empty.
        if (Home.isNetworkConnected(context)) {
            loadDataFromServer();
        } else {
            Home.showErrorDialog(context);
        }

        return view;
    }

    private void loadDataFromServer() {
        progressBar.setVisibility(View.VISIBLE);

        // The URL carries the language code from the "lang" preference, defaulting to "en".
        final String url = String.format(Locale.ENGLISH, "%swebservice/getcatgory.php?key=%s&code=%s",
                "http://tattoo-api.example/service/", "0", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("lang", "en"));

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

        // Disable Volley Cache
        stringRequest.setShouldCache(false);

        // Creating request queue
        RequestQueue requestQueue = Volley.newRequestQueue(context);

        // Adding request to the queue
        requestQueue.add(stringRequest);
    }

    private void handleResponse(String response) throws JSONException {
        JSONObject object = new JSONObject(response);
        // Unlike optJSONArray, getJSONArray throws JSONException when "category" is missing. The
        // response listener catches that and only prints it.
        JSONArray jsonArray = object.getJSONArray("category");
        ArrayList<catGetSet> data = new ArrayList<>();

        for (int j = 0; j < jsonArray.length(); j++) {
            catGetSet set = new catGetSet();

            JSONObject object1 = jsonArray.optJSONObject(j);
            set.setCatId(object1.optString("id"));
            set.setCatImage(object1.optString("image"));
            set.setCatName(object1.optString("name"));

            data.add(set);
        }

        // An empty category array leaves the RecyclerView untouched instead of installing an empty
        // adapter.
        if (data.size() > 0) updateUI(data);
    }

    private void updateUI(ArrayList<catGetSet> data) {
        CustomCatAdapter adapter = new CustomCatAdapter(rv_data, data, context, new CustomCatAdapter.onUnlock() {
            @Override
            public void clickToUnlock() {
                openRateDialog();
            }
        });

        rv_data.setAdapter(adapter);
        // The count check stops a reload from the rating dialog from adding the 8-unit spacing
        // decoration a second time.
        if (rv_data.getItemDecorationCount() == 0) rv_data.addItemDecoration(new SpacesItemDecoration(8));
        rv_data.setLayoutManager(new GridLayoutManager(context, 2));
    }

    private void openRateDialog() {
        Dialog dialog = new Dialog(new Dialog.onHighRating() {
            @Override
            public void onRatedGood(float rating) {
                //Rated
                context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("rate", true).apply();

                // Only ratings strictly above 2 open the store. A rating of 3.0 opens it, while
                // 2.0 does not.
                if (rating > 2) {
                    // The store address is the string resource followed by the package name, which
                    // is then opened with a generic ACTION_VIEW intent.
                    String url = getString(R.string.playStore_address) + context.getPackageName();

                    Intent intentPlay = new Intent(Intent.ACTION_VIEW);
                    intentPlay.setData(Uri.parse(url));
                    startActivity(intentPlay);
                }

                // The categories are reloaded after rating, so the adapter is rebuilt from a fresh
                // server response.
                if (Home.isNetworkConnected(context)) {
                    loadDataFromServer();
                } else {
                    Home.showErrorDialog(context);
                }
            }
        });


        // getFragmentManager returns null when the fragment is not attached, and in that case no
        // dialog is shown.
        if (getFragmentManager() != null) dialog.show(getFragmentManager(), "RateUs");
    }
}
