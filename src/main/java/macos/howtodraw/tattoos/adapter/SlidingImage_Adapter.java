/*
 * Supplies ViewPager pages of step images, each a zoomable PhotoView loaded from the server with a
 * spinning progress drawable until the image arrives. The constructor inserts a copy of the last
 * path at the front of the caller's list, so that list is changed and getCount includes the extra
 * page; for example [a, b, c] becomes [c, a, b, c] and gives four pages. Each page view is
 * returned as its own key, which isViewFromObject matches and destroyItem removes.
 */
package macos.howtodraw.tattoos.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;

import macos.howtodraw.tattoos.R;

public class SlidingImage_Adapter extends PagerAdapter {


    private final ArrayList<String> data;
    private final Context context;
    private ImageView imageView;
    private int mPos;

    /**
     * The list must hold at least one path, since its last element is read before anything else.
     */
    public SlidingImage_Adapter(ArrayList<String> data, Context context) {
        // the last image is also shown first
        data.add(0,data.get(data.size()-1));
        this.data = data;
        this.context=context;
    }



    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        final View view = LayoutInflater.from(context)
                .inflate(R.layout.slidingimages_layout, container, false);
        // mPos and imageView keep only the most recently created page's values.
        mPos=position;
        imageView=view.findViewById(R.id.image);
        PhotoView photoView=view.findViewById(R.id.photo_view);
        CircularProgressDrawable circularProgress=new CircularProgressDrawable(context);
        circularProgress.setStrokeWidth(12f);
        circularProgress.setCenterRadius(50f);
        circularProgress.start();
             Glide.with(context).load(String.format("%simages/steps/%s", "http://content-server.example/app/", data.get(position))).apply(new RequestOptions().placeholder(circularProgress)).into(photoView);
        Log.e("imageUrl", String.format("%simages/steps/%s", "http://content-server.example/app/", data.get(position)));
        container.addView(view, 0);

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

}
