/*
 * Shows a brush-size picker as a dialog: the wheel starts at a value passed in the fragment
 * arguments, runs from 1 to 30 and wraps around. OK hands the chosen number to a listener set
 * through the setter, while Cancel only closes the dialog.
 */
package macos.howtodraw.tattoos.utility;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import biz.kasual.materialnumberpicker.MaterialNumberPicker;

import macos.howtodraw.tattoos.R;

public class NumberPickerDialog extends DialogFragment {
    /**
     * Set by the host through the setter and used when OK is pressed.
     */
    private NumberPicker.OnValueChangeListener valueChangeListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The caller supplies the start size under dValue; Bundle.getInt yields 0 if the key is
        // absent, which is below the wheel's minimum of 1.
        int dValue = getArguments().getInt("dValue");
        final MaterialNumberPicker numberPicker = new MaterialNumberPicker.Builder(getActivity())
                .minValue(1)
                .maxValue(30)
                .defaultValue(dValue)
                .backgroundColor(Color.WHITE)
                .separatorColor(Color.BLACK)
                .textColor(Color.BLACK)
                .textSize(24)
                .enableFocusability(false)
                .wrapSelectorWheel(true)
                .build();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.choose_brush_size);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // The current wheel value is passed as both the old and the new value, so the
                    // listener learns only the final choice, for example 12 and 12.
                    valueChangeListener.onValueChange(numberPicker, numberPicker.getValue(), numberPicker.getValue());
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only closes the dialog; the size stays as it was.
            }
        });
        builder.setView(numberPicker);

        return builder.create();
    }

    public NumberPicker.OnValueChangeListener getValueChangeListener() {
        return valueChangeListener;
    }

    public void setValueChangeListener(NumberPicker.OnValueChangeListener valueChangeListener) {
        this.valueChangeListener = valueChangeListener;
    }
}
