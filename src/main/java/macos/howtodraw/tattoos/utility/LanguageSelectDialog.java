/*
 * Shows the given languages as a plain list dialog with one row per entry, in list order. The
 * tapped row index maps straight back to that entry's code. The tap handler then runs its steps in
 * a fixed order: the first-run flag, then the language, then Home, then the listener.
 */
package macos.howtodraw.tattoos.utility;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

import macos.howtodraw.tattoos.R;
import macos.howtodraw.tattoos.activity.Home;
import macos.howtodraw.tattoos.getset.langGetSet;

/**
 * First-run language list. A pick stores its code as "lang", ends the first run ("isFirst"
 * false), applies the language, opens Home and then reports through onComplete.
 */
public class LanguageSelectDialog extends DialogFragment {
    public interface onComplete {
        void onFinish();
    }

    private final ArrayList<langGetSet> languages;
    private final onComplete complete;

    public LanguageSelectDialog(ArrayList<langGetSet> languages, onComplete complete) {
        this.languages = languages;
        this.complete = complete;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Names are copied in list order, so the index which passed to the click handler lines up
        // with languages.get(which). An empty list gives a dialog with no rows.
        String[] names = new String[languages.size()];
        for (int i = 0; i < languages.size(); i++) {
            names[i] = languages.get(i).getLanguageName();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.nav_language);
        builder.setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Context context = getActivity();
                String code = languages.get(which).getLanguageCode();
                // This is the same preference file that LocaleHelper reads and writes, so the flag
                // and the language code end up side by side.
                context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
                        .putBoolean("isFirst", false)
                        .apply();
                // Stores the code as "lang" too.
                LocaleHelper.setLanguage(context, code);
                // Started after the language is applied, so Home is built with the chosen
                // language.
                startActivity(new Intent(context, Home.class));
                // Called last, after Home has been asked to start.
                complete.onFinish();
            }
        });
        return builder.create();
    }
}
