/*
 * Saves and reads string values by key in one app-private preferences file, which both static
 * methods open by the same name.
 */
package macos.howtodraw.tattoos.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class SPmanager {
    private static String preferenceName = "ShopApp";

    public static void saveValue(Context context, String key, String value) {
        SharedPreferences sharedPref = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sharedPref.edit();
        spEditor.putString(key,value);
        // apply updates memory at once and writes to disk in the background.
        spEditor.apply();
    }

    public static String getPreference(Context context, String key) {
        SharedPreferences sharedPref = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        // Yields null when nothing was saved under the key.
        return sharedPref.getString(key,null);
    }
}
