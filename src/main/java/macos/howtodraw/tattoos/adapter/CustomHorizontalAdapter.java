/*
 * Fills one horizontal strip of tattoo thumbnails for a home row and opens Detail with the tapped
 * item's id, name and status. When the constructor sets isMore, the item at the last position is
 * drawn as a more icon without a caption and its tap calls back through LoadMore instead of
 * opening Detail; every other position behaves normally. Context is taken from the view inflated
 * in onCreateViewHolder and kept in a field for binding and for the click handlers.
 */
package macos.howtodraw.tattoos.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import macos.howtodraw.tattoos.R;
import macos.howtodraw.tattoos.activity.Detail;
import macos.howtodraw.tattoos.activity.Home;
import macos.howtodraw.tattoos.getset.itemGetSet;
import macos.howtodraw.tattoos.viewholder.homeViewItemHolder;

class CustomHorizontalAdapter extends RecyclerView.Adapter<homeViewItemHolder> {
    public interface LoadMore {
        void onLoadMore();

    }

    private final ArrayList<itemGetSet> data;
    private final CustomHomeAdapter.onRewardAdClick onRewardAdClick;
    private final LoadMore loadMore;
    private Context context;
    private boolean isMore;

    /**
     * Example: numberOfRecord 10 with 10 items and skipMore false gives isMore true, so positions
     * 0 to 8 open Detail and position 9 calls onLoadMore; with 7 items, or for the first row, all
     * cells open Detail.
     */
    CustomHorizontalAdapter(ArrayList<itemGetSet> data, int numberOfRecord, LoadMore loadMore, Boolean skipMore, CustomHomeAdapter.onRewardAdClick onRewardAdClick) {
        this.data = data;
        // a full row turns its last cell into a "more" button
        isMore=data.size()==numberOfRecord && !skipMore;
        this.loadMore = loadMore;
        this.onRewardAdClick = onRewardAdClick;

    }
    @NonNull
    @Override
    public homeViewItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_home,viewGroup,false);
        context=view.getContext();
        final homeViewItemHolder homeViewItemHolder=new homeViewItemHolder(view);
        // The listener type is chosen once per holder from isMore, which is fixed at construction,
        // so every cell in a strip shares the same decision.
        if (isMore){
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the last position, data.size() - 1, acts as the more cell; the check
                    // runs on the current adapter position at tap time.
                    if (homeViewItemHolder.getAdapterPosition() < data.size() - 1) {
                        context.startActivity(new Intent(context, Detail.class)
                                .putExtra("tattooId",data.get(homeViewItemHolder.getAdapterPosition()).getTattooId())
                                .putExtra("tattooName",data.get(homeViewItemHolder.getAdapterPosition()).getName())
                                .putExtra("status",data.get(homeViewItemHolder.getAdapterPosition()).getStatus()));

                    } else {
                        loadMore.onLoadMore();
                    }
                }
            });
        }
        else {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context,Detail.class)
                            .putExtra("tattooId",data.get(homeViewItemHolder.getAdapterPosition()).getTattooId())
                            .putExtra("tattooName",data.get(homeViewItemHolder.getAdapterPosition()).getName())
                            .putExtra("status",data.get(homeViewItemHolder.getAdapterPosition()).getStatus()));
                }
            });
        }

        return homeViewItemHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final homeViewItemHolder holder, final int position) {
        holder.tv_item.setTypeface(Home.tf_medium);
        try {
            if (isMore) {
                if (holder.getAdapterPosition() < data.size() - 1) {
                    // Visibility is reset to VISIBLE because a recycled holder may come from the
                    // more cell, which hid the caption.
                    holder.tv_item.setVisibility(View.VISIBLE);
                    holder.tv_item.setText(data.get(position).getName());

                    // Thumbnails come from images/tattoo/thumb/ under the server base, with the
                    // placeholder shown until loaded.
                    Glide.with(context).load(String.format("%simages/tattoo/thumb/%s", "http://content-server.example/app/", data.get(position).getImageName())).apply(new RequestOptions().placeholder(R.drawable.placeholder)).into(holder.iv_item);

                } else {
                    // The more cell loads a local drawable through Glide into the same ImageView,
                    // replacing any thumbnail a recycled holder still showed.
                    Glide.with(context).load(context.getResources().getDrawable(R.drawable.more)).into(holder.iv_item);
                    holder.tv_item.setVisibility(View.GONE);
                }
            } else {
                holder.tv_item.setVisibility(View.VISIBLE);
                holder.tv_item.setText(data.get(position).getName());

                Glide.with(context).load(String.format("%simages/tattoo/thumb/%s", "http://content-server.example/app/", data.get(position).getImageName())).apply(new RequestOptions().placeholder(R.drawable.placeholder)).into(holder.iv_item);

            }
        }catch (Exception e){
            e.getMessage();
        }
    }

    @Override
    public int getItemCount() {
        // With the more cell its position is the last one; without it every item of data is shown.
        return data.size();
    }
}
