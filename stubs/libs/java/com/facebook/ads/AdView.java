// Stand-in for the Facebook Audience Network SDK's AdView: an empty View (the app adds it to a
// LinearLayout once loaded), but no ad ever loads and its listener is never called.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /**
     * Does nothing: no ad is requested, so the listener hears nothing.
     */
    public void loadAd() {
    }

    /**
     * The listener is accepted but never called.
     */
    public void setAdListener(AdListener listener) {
    }
}
