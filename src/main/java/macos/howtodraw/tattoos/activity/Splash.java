/*
 * Shows a startup screen that branches on the "isFirst" preference. When it is true, the screen
 * fetches the server's language list and shows a non-cancelable selection dialog, and the dialog's
 * completion closes this activity. Otherwise it shows the splash image for 1200 ms, then opens
 * Home and finishes. Any exception during setup is swallowed.
 */
package macos.howtodraw.tattoos.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.Collections;

import macos.howtodraw.tattoos.R;
import macos.howtodraw.tattoos.getset.langGetSet;
import macos.howtodraw.tattoos.utility.LanguageSelectDialog;
import macos.howtodraw.tattoos.utility.LocaleHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends AppCompatActivity {

    private ProgressBar progressBar;
    private final static String TAG = "splash";

    @Override
    protected void attachBaseContext(Context newBase) {
        // Locale wrapping happens before onCreate, so the splash layout already uses the stored
        // locale.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Exceptions from setup are caught and dropped, which leaves the screen as far as it got.
        try {
            setContentView(R.layout.activity_splash);
            progressBar = findViewById(R.id.progressBar);
            final ImageView splash = findViewById(R.id.splash);
            // Kept hidden on the first-run path, where only the progress bar and the dialog
            // appear.
            splash.setVisibility(View.GONE);

            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }

            // The preference defaults to true, so a missing key takes the first-run language path.
            if (getSharedPreferences(getPackageName(),
                    MODE_PRIVATE).getBoolean("isFirst", true)) {
                if (Home.isNetworkConnected(Splash.this)) {
                    getDataFromServer();
                } else {
                    Home.showErrorDialog(Splash.this);
                }
            } else {
                splash.setVisibility(View.VISIBLE);
                // The delay is 1200 milliseconds. finish() removes the splash, so back from Home
                // does not return to it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent splashIntent = new Intent(Splash.this, Home.class);
                        startActivity(splashIntent);
                        finish();
                    }
                }, 1200);
            }

        } catch (Exception e) {
            e.getMessage();
        }


    }

    private void getDataFromServer() {
        progressBar.setVisibility(View.VISIBLE);

        // The host and the "key" value are fixed; unlike the search requests, no language code is
        // sent.
        String url = String.format("%swebservice/language.php?key=%s",
                "http://sketch-api.example/Inhouse/howtodraw/", "0");

        Log.e(TAG, "getDataFromServer: " + url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressBar.setVisibility(View.GONE);
                        try {
                            updateUI(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e(TAG, "onResponse: " + e.getMessage());
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: " + error.getMessage());
                // On error, the progress bar stays visible behind the error dialog.
                Home.showErrorDialog(Splash.this);
            }
        });

        // Caching is off so the language list is always fetched fresh.
        stringRequest.setShouldCache(false);

        Volley.newRequestQueue(this).add(stringRequest);

    }


    /**
     * A missing "language" array makes length() throw, which the outer catch turns into the error
     * dialog. An empty array shows nothing, and the activity stays open with no image.
     */
    private void updateUI(String response) throws JSONException {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.optJSONArray("language");
            if (jsonArray.length() > 0) {
                ArrayList<langGetSet> langGetSetArrayList = new ArrayList<>();

                for (int i = 0; i < jsonArray.length(); i++) {
                    langGetSet langGetSet = new langGetSet();
                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                    langGetSet.setLanguageCode(jsonObject1.optString("code"));
                    langGetSet.setLanguageName(jsonObject1.optString("name"));
                    langGetSetArrayList.add(langGetSet);
                }
                // The list is reversed before display, so a server order of [en, fr, de] appears
                // as [de, fr, en].
                Collections.reverse(langGetSetArrayList);
                try {
                    LanguageSelectDialog languageSelectDialog = new LanguageSelectDialog(langGetSetArrayList, new LanguageSelectDialog.onComplete() {
                        @Override
                        public void onFinish() {
                            // Only closes this activity; this code starts no next screen.
                            finish();
                        }
                    });

                    // Cannot be dismissed without finishing, so this path ends only through
                    // onFinish.
                    languageSelectDialog.setCancelable(false);
                    languageSelectDialog.show(getSupportFragmentManager(), "Select");
                } catch (Exception ex) {
                    ex.getMessage();
                }
            }
        } catch (Exception e) {
            e.getMessage();
            Home.showErrorDialog(this);
        }

    }

}
