/*
 * Builds the home screen as a vertical list of categories, each row a bold title over a horizontal
 * strip of that category's items driven by a new CustomHorizontalAdapter. Tapping the title, or
 * the strip's more cell, opens CategoryDetail with the row's category id and name, both read at
 * tap time. numberOfRecord and the reward-ad callback are passed on unchanged to every strip.
 */
package macos.howtodraw.tattoos.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import macos.howtodraw.tattoos.R;
import macos.howtodraw.tattoos.activity.CategoryDetail;
import macos.howtodraw.tattoos.activity.Home;
import macos.howtodraw.tattoos.getset.homeGetSet;
import macos.howtodraw.tattoos.viewholder.homeViewCategoryHolder;

public class CustomHomeAdapter extends RecyclerView.Adapter<homeViewCategoryHolder> {
    private final onUnlock unlock;
    public interface onUnlock{
        void clickToUnlock();
    }

    public interface onRewardAdClick {
        void onRewardAdClicked(int position);
    }
    private final ArrayList<homeGetSet> data;
    private Context context;
    /**
     * Row length handed to every strip; a strip holding exactly this many items treats its last
     * one as a more cell, unless it is the first row.
     */
    private final int numberOfRecord;
    private final onRewardAdClick onClick;


    public CustomHomeAdapter(ArrayList<homeGetSet> data, int numberOfRecord, onRewardAdClick onClick, onUnlock unlock) {
        this.data = data;
        this.numberOfRecord=numberOfRecord;
        this.onClick = onClick;
        this.unlock = unlock;
    }
    @NonNull
    @Override
    public homeViewCategoryHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_category,viewGroup,false);
        // Kept from the inflated view so the click handlers built in binding can start activities;
        // creation always runs before the first bind.
        context=view.getContext();
        return new homeViewCategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final homeViewCategoryHolder holder, int position) {
        holder.tv_category.setText(data.get(position).getCategoryName());
        holder.tv_category.setTypeface(Home.tf_medium, Typeface.BOLD);
        // A new listener is set on each bind, replacing the one from the row this holder showed
        // before.
        holder.tv_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                                context.startActivity(new Intent(context,CategoryDetail.class)
                                .putExtra("categoryId",data.get(holder.getAdapterPosition()).getCategoryId())
                                .putExtra("categoryName",data.get(holder.getAdapterPosition()).getCategoryName()));

            }
        });
        // the first row never shows the "more" cell
        if (holder.getAdapterPosition() == 0) {
            // A fresh strip adapter is built on every bind, so scrolling a row back into view
            // rebuilds its strip from getItemData.
            holder.rv_item.setAdapter(new CustomHorizontalAdapter(data.get(position).getItemData(), numberOfRecord, new CustomHorizontalAdapter.LoadMore() {
                @Override
                public void onLoadMore() {
                    context.startActivity(new Intent(context,CategoryDetail.class)
                            .putExtra("categoryId",data.get(holder.getAdapterPosition()).getCategoryId())
                            .putExtra("categoryName",data.get(holder.getAdapterPosition()).getCategoryName()));

                }
            },true,onClick));
        } else {
            // Same as above except skipMore is false, so a full strip ends in a more cell that
            // opens this category.
            holder.rv_item.setAdapter(new CustomHorizontalAdapter(data.get(position).getItemData(), numberOfRecord, new CustomHorizontalAdapter.LoadMore() {
                @Override
                public void onLoadMore() {
                    context.startActivity(new Intent(context, CategoryDetail.class)
                            .putExtra("categoryId", data.get(holder.getAdapterPosition()).getCategoryId())
                            .putExtra("categoryName", data.get(holder.getAdapterPosition()).getCategoryName()));
                }
            }, false, onClick));
        }
            }

    @Override
    public int getItemCount() {
        return data.size();
    }
    
}
