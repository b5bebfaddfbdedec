// Stand-in for the AppUpdater library's UpdateFrom: where the stand-in AppUpdater would look for
// an update.
package com.github.javiersantos.appupdater.enums;

public enum UpdateFrom {
    GOOGLE_PLAY
}
