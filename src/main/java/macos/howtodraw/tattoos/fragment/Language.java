/*
 * Fetches the available languages from a web service, lists them with the currently saved one
 * marked, and switches the app language when a tap is confirmed. onCreateView checks connectivity
 * and starts the request. The success listener hands the body to updateUI, which builds the list,
 * reverses it, and binds CustomLanguageAdapter together with a click listener. Confirming the
 * dialog writes the chosen code under "lang" in the package-named preferences, relaunches Home in
 * a cleared task and ends the process. The adapter's check mark and the Popular and Trending
 * requests read that same "lang" key.
 */
package macos.howtodraw.tattoos.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import macos.howtodraw.tattoos.R;
import macos.howtodraw.tattoos.activity.Home;
import macos.howtodraw.tattoos.getset.langGetSet;
import macos.howtodraw.tattoos.utility.LanguageDialog;
import macos.howtodraw.tattoos.utility.LocaleHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Language extends Fragment {


    /*
     * Containers
     * */
    private ProgressBar progressBar;
    /**
     * Taken from the inflated view in onCreateView. The request listeners, the dialog callback and
     * the adapter's getView all read it, so none of them may run before the view has been created.
     */
    private Context context;
    private ListView lv_language;

    public static Language newInstance() {
        return new Language();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title is set only while the fragment is attached to an activity, because getActivity
        // returns null otherwise.
        if (getActivity() != null)
            getActivity().setTitle(getString(R.string.nav_language));
        View view = inflater.inflate(R.layout.fragment_language, container, false);
        context = view.getContext();
        lv_language = view.findViewById(R.id.lv_language);
        progressBar = view.findViewById(R.id.progressBar);
        // Without a connection no request is queued, so the list stays empty and only the error
        // dialog appears.
        if (Home.isNetworkConnected(context)) {
            getDataFromServer();
        } else {
            Home.showErrorDialog(context);
        }
        return view;
    }

    private void getDataFromServer() {
        // The bar is hidden by the success listener, or by the error dialog if the request fails.
        progressBar.setVisibility(View.VISIBLE);
        String url = String.format("%swebservice/language.php?key=%s", "http://content.example/service/", "0");
        Log.e("Constraints", "getDataFromServer: " + url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressBar.setVisibility(View.GONE);
                        // A body that is not a JSON object is only logged, and the list is left
                        // without an adapter.
                        try {
                            updateUI(response);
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
        // Caching is turned off, so each opening of the screen asks the server again instead of
        // reusing an earlier body.
        stringRequest.setShouldCache(false);
        // A new request queue is created on each call rather than shared.
        Volley.newRequestQueue(context).add(stringRequest);
    }

    /**
     * Expects an object whose "language" array holds objects with "code" and "name". optJSONArray
     * yields null when the key is absent or is not an array, and that case falls through to the
     * toast just as an empty array does.
     */
    private void updateUI(String json) throws JSONException {
        JSONArray ja = new JSONObject(json).optJSONArray("language");
        if (ja != null && ja.length() > 0) {
            ArrayList<langGetSet> languages = new ArrayList<>();
            for (int i = 0; i < ja.length(); i++) {
                langGetSet langGetSet = new langGetSet();
                JSONObject jo = ja.optJSONObject(i);
                // optString returns an empty string when a key is missing, so an entry without a
                // code still gets a row.
                langGetSet.setLanguageCode(jo.optString("code"));
                langGetSet.setLanguageName(jo.optString("name"));
                languages.add(langGetSet);
            }
            // Rows appear in reverse server order, so a response of en, fr, de is shown as de, fr,
            // en. The click listener indexes this same reversed list, which keeps tapped positions
            // aligned with the rows.
            Collections.reverse(languages);
            CustomLanguageAdapter customLanguageAdapter = new CustomLanguageAdapter(languages, context);
            lv_language.setAdapter(customLanguageAdapter);
            lv_language.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Nothing is saved until the dialog reports confirmation. When it does, the
                    // position captured here selects the entry.
                    LanguageDialog languageDialog = new LanguageDialog(new LanguageDialog.onConfirm() {
                        @Override
                        public void confirmed() {
                            // The preferences file is named after the package. The adapter below
                            // and the Popular and Trending requests read the same "lang" key from
                            // it.
                            SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("lang", languages.get(position).getLanguageCode());
                            editor.apply();
                            LocaleHelper.setLanguage(context, languages.get(position).getLanguageCode());
                            Intent intent = new Intent(context, Home.class);
                            // CLEAR_TASK only takes effect together with NEW_TASK. Combined, they
                            // drop the current activity stack so that Home starts as the only
                            // activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            // Ends the running process right after the Home launch has been
                            // requested.
                            Runtime.getRuntime().exit(0);
                            ((Activity) context).finish();
                        }
                    });
                    // getFragmentManager is null once the fragment is detached, and in that case
                    // the tap does nothing.
                    if (getFragmentManager() != null) {
                        languageDialog.show(getFragmentManager(), "Confirm");
                    }
                }
            });
        } else {
            // Reached when the "language" array is missing or empty.
            Toast.makeText(context, context.getString(R.string.later), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * An inner class, so getView reads the fragment's context field for preferences, while
     * inflation uses the context passed to the constructor.
     */
    class CustomLanguageAdapter extends BaseAdapter {
        final Context contextCurr;
        final List<langGetSet> data;

        CustomLanguageAdapter(List<langGetSet> data, Context context) {
            this.data = data;
            this.contextCurr = context;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions, so an id changes whenever the list order changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is. Only the text and the check visibility are reset
            // below, so both must be set on every call.
            if (convertView == null) {
                convertView = LayoutInflater.from(contextCurr).inflate(R.layout.cell_lang, parent, false);
            }
            ImageView iv_check = convertView.findViewById(R.id.iv_check);
            TextView tv_language = convertView.findViewById(R.id.tv_language);
            tv_language.setTypeface(Home.tf_medium);
            // Builds "name (code) " with the code lowercased and a trailing space. For name
            // English and code EN the text is "English (en) ".
            Spannable wordtoSpan = new SpannableString(String.format("%s (%s) ", data.get(position).getLanguageName(), data.get(position).getLanguageCode().toLowerCase()));
            // Only the name turns black: for English the span covers characters 0 to 7, and the
            // bracketed code keeps the TextView's own color.
            wordtoSpan.setSpan(new ForegroundColorSpan(Color.BLACK), 0, data.get(position).getLanguageName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_language.setText(wordtoSpan);
            SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            // Falls back to "en" when nothing is saved yet, so an entry with code en is marked
            // before any choice is made.
            String lang = sharedPreferences.getString("lang", "en");
            // The comparison is case-sensitive and uses the raw server code, unlike the lowercased
            // display. A saved "EN" marks only a row whose code is exactly "EN".
            if (data.get(position).getLanguageCode().equals(lang)) {
                iv_check.setVisibility(View.VISIBLE);
            } else {
                iv_check.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
