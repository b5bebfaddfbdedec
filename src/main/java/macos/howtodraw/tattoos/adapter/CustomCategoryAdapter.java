/*
 * Lists tattoo items as cells with a bold name, like and view counts and a remote image, and hands
 * each tap to the onClickRecycler callback with the tapped row's position. The Context is taken
 * from an inflated view and kept in a field, so binding, which always follows creation of at least
 * one holder, can use it for Glide and for the log tag. Each cell also passes through a
 * RecyclerViewAnimator built from the owning RecyclerView at creation and at bind.
 */
package macos.howtodraw.tattoos.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import macos.howtodraw.tattoos.R;
import macos.howtodraw.tattoos.activity.Home;
import macos.howtodraw.tattoos.animations.RecyclerViewAnimator;
import macos.howtodraw.tattoos.getset.itemGetSet;
import macos.howtodraw.tattoos.utility.onClickRecycler;
import macos.howtodraw.tattoos.viewholder.homeViewItemHolder;

public class CustomCategoryAdapter extends RecyclerView.Adapter<homeViewItemHolder> {
    private final ArrayList<itemGetSet> data;
    private final onClickRecycler onClickRecycler;
    private Context context;
    private final onRewardAdClick rewardAdClickListener ;
    private final RecyclerViewAnimator mAnimator;

    public interface onRewardAdClick {
        void onRewardAdClicked(int position);
    }

    public CustomCategoryAdapter(RecyclerView recyclerView, ArrayList<itemGetSet> data, onClickRecycler onClickRecycler, onRewardAdClick rewardAdClick) {
        this.data = data;
        this.onClickRecycler = onClickRecycler;
        this.rewardAdClickListener = rewardAdClick;
        mAnimator = new RecyclerViewAnimator(recyclerView);

    }

    @NonNull
    @Override
    public homeViewItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_home_item, parent, false);
        // Overwritten on each creation with the parent's context; binding casts it to Activity for
        // the log tag, so the list has to sit in an Activity.
        context = view.getContext();
        final homeViewItemHolder homeViewItemHolder = new homeViewItemHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter position is fetched at tap time so a recycled holder reports the row
                // it currently shows.
                onClickRecycler.onClickRecycler(view, homeViewItemHolder.getAdapterPosition());
            }
        });
        mAnimator.onCreateViewHolder(view);
        return homeViewItemHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull homeViewItemHolder holder, int position) {
        holder.tv_item.setText(data.get(position).getName());
        holder.tv_item.setTypeface(Home.tf_medium, Typeface.BOLD);
        holder.tv_likes.setText(data.get(position).getLikes());
        holder.tv_likes.setTypeface(Home.tf_medium);
        holder.tv_views.setText(data.get(position).getViews());
        holder.tv_views.setTypeface(Home.tf_medium);
        Log.e(((Activity) context).getLocalClassName(), String.format("Image Url %s/images/thumb/tattoo/%s", "http://content-server.example/app/", data.get(position).getImageName()));
        // The full-size image is loaded from images/tattoo/ under the server base, with the
        // placeholder shown until it arrives.
        Glide.with(context).load(String.format("%simages/tattoo/%s", "http://content-server.example/app/", data.get(position).getImageName())).apply(new RequestOptions().placeholder(R.drawable.placeholder)).into(holder.iv_item);
        mAnimator.onBindViewHolder(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
