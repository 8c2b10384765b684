/*
 * Pages through a list of image URL strings in a ViewPager, building the view for each page when
 * the pager asks for it. Entries containing ".gif" load through Glide into a plain ImageView. All
 * others load through Picasso into a zoomable TouchImageView with a placeholder. instantiateItem
 * returns the view it added, isViewFromObject matches a page by that identity, and destroyItem
 * removes that same view.
 */
package com.tellano.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.tellano.R;
import com.tellano.interfaces.CountListner;
import com.tellano.utils.TouchImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ImageViewerAdapter extends PagerAdapter implements View.OnClickListener {

    private Activity context;
    private ArrayList<String> mImageList;
    private CountListner mCountListner;

    /**
     * Stores the caller's list reference, so getCount follows its current size.
     */
    public ImageViewerAdapter(Activity context, ArrayList<String> imageList) {
        this.context = context;
        this.mImageList = imageList;
    }

    @Override
    public int getCount() {
        return mImageList.size();
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the view itself, so identity is enough to match a page.
        return view==object;
    }


    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // Both views are built on every call, but only the one matching the URL's type is added
        // and returned.
        final ImageView mImageView = new ImageView(context);
        final TouchImageView image = new TouchImageView(context);
        System.out.println("@@@@"+Uri.parse(mImageList.get(position)));
        // Matches ".gif" anywhere in the string, so a URL that contains it before a query part
        // also goes to Glide.
        if (mImageList.get(position).contains(".gif")){
           Glide.with(context)
                    .load(mImageList.get(position))
                    .into(mImageView);
            container.addView(mImageView, 0);
            return mImageView;
        }else {
            final ProgressBar progressBar = new ProgressBar(context);
            progressBar.setVisibility(View.VISIBLE);
            // The string is parsed into a Uri for Picasso; onSuccess hides the progress bar and
            // onError only prints.
            Picasso.with(context).load(Uri.parse(mImageList.get(position)))
                    .placeholder(R.drawable.bg)
                    .into(image, new Callback() {
                    @Override
                    public void onSuccess() {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        System.out.print("Error");
                    }
                });

            container.addView(image, 0);
            return image;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem returned for this page, since that view is the
        // page object.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public void onClick(View v) {

    }

    private void showImageCount(int currentPosition){
        try {
            if(mCountListner==null){
                mCountListner=new CountListner() {
                    @Override
                    public void onItemSelected(int position) {
                        mCountListner.onItemSelected(position);
                    }
                };
            }
            mCountListner.onItemSelected(currentPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
