/*
 * Stand-in for com.fxn.pix.Pix (Pix image picker, not served here). Like the library, Pix is the
 * picker's own screen (it must be declared in the manifest) and start() opens it for a result. The
 * library shows a camera and gallery grid; this stand-in lists the images in the device's DCIM and
 * Pictures folders, newest first, lets the user tick up to the given count and hands their paths
 * back under IMAGE_RESULTS.
 */
package com.fxn.pix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Picks images from the device and returns their paths.
 */
public class Pix extends AppCompatActivity {

    /**
     * The extra of the result that holds the picked paths, a String ArrayList.
     */
    public static final String IMAGE_RESULTS = "image_results";

    private static final String EXTRA_COUNT = "count";

    private final List<File> mImages = new ArrayList<File>();
    private ListView mList;
    private int mCount;

    /**
     * Opens the picker for up to count images; the caller gets their paths in onActivityResult.
     */
    public static void start(Activity context, int requestCode, int count) {
        context.startActivityForResult(new Intent(context, Pix.class).putExtra(EXTRA_COUNT, count), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCount = getIntent().getIntExtra(EXTRA_COUNT, 1);
        setTitle("Pick up to " + mCount);
        addImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        addImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        Collections.sort(mImages, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        List<String> names = new ArrayList<String>();
        for (File image : mImages) {
            names.add(image.getName());
        }

        mList = new ListView(this);
        mList.setId(android.R.id.list);
        mList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
        mList.setOnItemClickListener((parent, view, position, id) -> {
            if (mList.getCheckedItemCount() > mCount) {
                mList.setItemChecked(position, false);
                Toast.makeText(this, "You can pick up to " + mCount, Toast.LENGTH_SHORT).show();
            }
        });
        Button done = new Button(this);
        done.setId(android.R.id.button1);
        done.setText(android.R.string.ok);
        done.setOnClickListener(v -> finishWithPicks());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(mList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(done);
        setContentView(root);
    }

    private void addImages(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                addImages(file);
            } else if (file.getName().matches("(?i).+\\.(jpe?g|png|webp|gif|bmp)")) {
                mImages.add(file);
            }
        }
    }

    private void finishWithPicks() {
        ArrayList<String> paths = new ArrayList<String>();
        SparseBooleanArray checked = mList.getCheckedItemPositions();
        for (int i = 0; i < mImages.size(); i++) {
            if (checked.get(i)) {
                paths.add(mImages.get(i).getAbsolutePath());
            }
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(IMAGE_RESULTS, paths));
        finish();
    }
}
