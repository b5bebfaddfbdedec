package macos.howtodraw.tattoos.animations;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Entrance animation for grid cells: a cell slides up into place the first time its position is
 * shown. Cells shown again after scrolling stay where they are.
 */
public class RecyclerViewAnimator {
    private final RecyclerView recyclerView;
    private int lastAnimatedPosition = -1;

    public RecyclerViewAnimator(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void onCreateViewHolder(View item) {
        // A new cell starts below its place; onBindViewHolder decides whether it slides in.
        item.setTranslationY(recyclerView.getHeight() / 4f);
    }

    public void onBindViewHolder(View item, int position) {
        item.animate().cancel();
        if (position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            item.setTranslationY(recyclerView.getHeight() / 4f);
            item.animate().translationY(0).setInterpolator(new DecelerateInterpolator()).setDuration(400).start();
        } else {
            item.setTranslationY(0);
        }
    }
}
