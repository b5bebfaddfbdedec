/*
 * Builds an AlertDialog titled with the language string. A press of the positive button calls the
 * listener handed to the constructor.
 */
package macos.howtodraw.tattoos.utility;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import macos.howtodraw.tattoos.R;

/**
 * Asks the user to confirm a language change. Yes reports through onConfirm; cancel only closes.
 */
public class LanguageDialog extends DialogFragment {
    public interface onConfirm {
        void confirmed();
    }

    /**
     * Given at construction and called once for each press of the positive button.
     */
    private final onConfirm confirm;

    public LanguageDialog(onConfirm confirm) {
        this.confirm = confirm;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.nav_language);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirm.confirmed();
            }
        });
        // With no listener, the button dismisses the dialog and nothing is called back.
        builder.setNegativeButton(R.string.cancel, null);
        return builder.create();
    }
}
