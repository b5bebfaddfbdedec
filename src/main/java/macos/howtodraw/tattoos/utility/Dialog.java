/*
 * Builds an AlertDialog around a five-star bar centred in a wrapping layout. The positive button
 * reads the bar and passes its value on; the negative button only closes the dialog.
 */
package macos.howtodraw.tattoos.utility;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.fragment.app.DialogFragment;

import macos.howtodraw.tattoos.R;

/**
 * Rate-us dialog: a RatingBar whose rating is handed to onHighRating when the user rates.
 */
public class Dialog extends DialogFragment {
    /**
     * Called with whatever the bar holds when the positive button is pressed, low values included;
     * a RatingBar starts at 0, so 0 arrives when no star was touched.
     */
    public interface onHighRating {
        void onRatedGood(float rating);
    }

    private final onHighRating highRating;

    public Dialog(onHighRating highRating) {
        this.highRating = highRating;
    }

    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
        final RatingBar ratingBar = new RatingBar(getActivity());
        ratingBar.setNumStars(5);
        // A step of 1 snaps the rating to whole stars, so the value passed on is 0, 1, 2, 3, 4 or
        // 5.
        ratingBar.setStepSize(1);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.request_rateus);
        // Wrapped so the bar keeps its own width and shows five stars.
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setGravity(Gravity.CENTER);
        layout.addView(ratingBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        builder.setView(layout);
        builder.setPositiveButton(R.string.rate_it, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reads the bar at click time, so the listener gets the last star count the user
                // picked.
                highRating.onRatedGood(ratingBar.getRating());
            }
        });
        // A null listener makes this button dismiss the dialog without any callback.
        builder.setNegativeButton(R.string.not_now, null);
        return builder.create();
    }
}
