/*
 * Shows a list of categories, each cell a bold name and a remote image, and opens CategoryDetail
 * with the tapped category's id and name. The click listener is attached once per created view and
 * looks up the row at tap time, while binding fills the text and image for whichever position the
 * recycled holder now stands at. A RecyclerViewAnimator built from the owning RecyclerView is
 * called from both creation and binding, so every cell goes through it.
 */
package macos.howtodraw.tattoos.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import macos.howtodraw.tattoos.R;
import macos.howtodraw.tattoos.activity.CategoryDetail;
import macos.howtodraw.tattoos.activity.Home;
import macos.howtodraw.tattoos.animations.RecyclerViewAnimator;
import macos.howtodraw.tattoos.getset.catGetSet;

public class CustomCatAdapter extends RecyclerView.Adapter<CustomCatAdapter.CatViewHolder> {
    private final ArrayList<catGetSet> data;
    private final Context context;

    private final RecyclerViewAnimator mAnimator;

    public interface onUnlock{
        void clickToUnlock();
    }
    private final onUnlock unlock;
    /**
     * The RecyclerView is used only to build the animator; the list is kept by reference, so later
     * changes to it show up through getItemCount and binding.
     */
    public CustomCatAdapter(RecyclerView recyclerView,ArrayList<catGetSet> data,Context context,onUnlock unlock) {
        this.data = data;
        this.context=context;
        this.unlock = unlock;
        mAnimator=new RecyclerViewAnimator(recyclerView);
    }
    @NonNull
    @Override
    public CatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.cell_category_item,parent,false);
        final CatViewHolder catViewHolder=new CatViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The position is read when the tap happens, not when the listener is made,
                // because the same holder is rebound to other rows as the list scrolls.
                context.startActivity(new Intent(context,CategoryDetail.class)
                        .putExtra("categoryId",data.get(catViewHolder.getAdapterPosition()).getCatId())
                        .putExtra("categoryName",data.get(catViewHolder.getAdapterPosition()).getCatName()));

            }
        });
        mAnimator.onCreateViewHolder(view);
        return catViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull CatViewHolder holder, int position) {
        holder.tv_categoryName.setTypeface(Home.tf_medium,Typeface.BOLD);
        holder.tv_categoryName.setText(data.get(position).getCatName());
        // The image path is the fixed server base followed by images/category/ and the category's
        // image name; the placeholder stays until the load finishes.
        Glide.with(context).load(String.format("%simages/category/%s","http://content-server.example/app/",data.get(position).getCatImage())).apply(new RequestOptions().placeholder(R.drawable.placeholder)).into(holder.iv_categoryImage);
        mAnimator.onBindViewHolder(holder.itemView,position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's position, so it changes when items move rather than following the
        // item.
        return position;
    }
    class CatViewHolder extends RecyclerView.ViewHolder {
        final ImageView iv_categoryImage;
        final TextView tv_categoryName;

        private CatViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_categoryImage=itemView.findViewById(R.id.iv_categoryImage);
            tv_categoryName=itemView.findViewById(R.id.tv_categoryName);
        }
    }
}
