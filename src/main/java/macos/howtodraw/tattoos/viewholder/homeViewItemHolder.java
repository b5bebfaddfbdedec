package macos.howtodraw.tattoos.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import macos.howtodraw.tattoos.R;

/**
 * Holds one tattoo cell: its image, its name and, in the grid cell, its like and view counts.
 */
public class homeViewItemHolder extends RecyclerView.ViewHolder {
    public final TextView tv_item;
    public final TextView tv_likes;
    public final TextView tv_views;
    public final ImageView iv_item;

    public homeViewItemHolder(View itemView) {
        super(itemView);
        // The row cell has no tv_likes or tv_views, so these two are null there.
        tv_item = itemView.findViewById(R.id.tv_item);
        tv_likes = itemView.findViewById(R.id.tv_likes);
        tv_views = itemView.findViewById(R.id.tv_views);
        iv_item = itemView.findViewById(R.id.iv_item);
    }
}
