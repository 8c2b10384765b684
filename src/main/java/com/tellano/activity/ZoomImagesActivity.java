/*
 * Shows a horizontal Gallery of image resources and, on a tap, shows the chosen image in the
 * larger image1 view along with a "picN selected" toast. Both the gallery cells and the large view
 * index the same imageIDs array by position. While imageIDs is null, the adapter reports zero
 * items.
 */
package com.tellano.activity;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.tellano.R;
import com.tellano.app.BaseActivity;

public class ZoomImagesActivity extends BaseActivity {

    private ImageView imageView;
    /**
     * Drawable resource ids, where a gallery position is the index into this array.
     */
    private int[] imageIDs;
    private Bundle mBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_images);

        mBundle=this.getIntent().getBundleExtra("bundle");

        Gallery g = (Gallery) findViewById(R.id.gallery1);
        g.setAdapter(new ImageAdapter(this));

        g.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // position is zero-based, so tapping the first item shows "pic1 selected".
                Toast.makeText(getBaseContext(), "pic" + (position + 1) + " selected", Toast.LENGTH_SHORT).show();
                // display the images selected
                ImageView img = (ImageView) findViewById(R.id.image1);
                // This uses the same index as the adapter, so position must be below
                // imageIDs.length.
                img.setImageResource(imageIDs[position]);
            }
        });
    }

    public class ImageAdapter extends BaseAdapter {
        /** The parent context */
        private Context myContext;
        private int itemBackground;

        /** Constructor saving the 'parent' context and reading the item background. */
        ImageAdapter(Context c) {
            myContext = c;
            // Reads the first attribute of the MyGallery styleable as a resource id, with 0 as the
            // default. The TypedArray is recycled once the value is copied out.
            TypedArray attr = obtainStyledAttributes(R.styleable.MyGallery);
            itemBackground = attr.getResourceId(0, 0);
            attr.recycle();
        }

        @Override
        public int getCount() {
            return imageIDs == null ? 0 : imageIDs.length;
        }
        // Required for an Adapter
        @Override
        public Object getItem(int position) {
            return position;
        }
        // Required for an Adapter
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Declare an imageview to show the picture
            ImageView i = new ImageView(myContext);
            // Creates a new ImageView on each call without reusing convertView, and sizes it to
            // 100 by 100 pixels inside the Gallery.
            i.setImageResource(imageIDs[position]);
            // Gallery ImageView layout prerequisites
            i.setLayoutParams(new Gallery.LayoutParams(100, 100));
            i.setBackgroundResource(itemBackground);
            // Return the view to be rendered
            return i;
        }
    }
}
