// Stand-in for the AppUpdater library's Display: how the stand-in AppUpdater would show an
// update it never finds.
package com.github.javiersantos.appupdater.enums;

public enum Display {
    DIALOG
}
