/*
 * Holds the category title and nested item list found once in a row layout, so an adapter can fill
 * them without looking them up again.
 */
package macos.howtodraw.tattoos.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import macos.howtodraw.tattoos.R;

public class homeViewCategoryHolder extends RecyclerView.ViewHolder {
    public final TextView tv_category;
    public final RecyclerView rv_item;

    public homeViewCategoryHolder(View itemView) {
        super(itemView);
        tv_category = itemView.findViewById(R.id.tv_category);
        rv_item = itemView.findViewById(R.id.rv_item);

    }
}
