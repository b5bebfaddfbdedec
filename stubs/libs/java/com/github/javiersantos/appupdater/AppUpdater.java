// Stand-in for the AppUpdater library's AppUpdater: it stands in for an app store check that
// finds no update, so start() shows nothing.
package com.github.javiersantos.appupdater;

import android.content.Context;

import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;

public class AppUpdater {

    public AppUpdater(Context context) {
    }

    /**
     * The store to ask. There is no store here, so it is not used.
     */
    public void setUpdateFrom(UpdateFrom updateFrom) {
    }

    /**
     * How an update would be shown. No update is ever found, so it is not used.
     */
    public void setDisplay(Display display) {
    }

    /**
     * Finds no update and shows nothing.
     */
    public void start() {
    }
}
