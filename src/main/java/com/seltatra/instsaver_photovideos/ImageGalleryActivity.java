/*
 * Rebuilds the .png list from the InstSaver folder and pages through it with a ViewPager whose
 * adapter makes one ImageView per page and loads the file into it with Glide. The title and the
 * starting page come from the intent extras the grids put there, so the page index names the right
 * file only when this scan matches the caller's. Pages the ViewPager drops are taken out of the
 * container again.
 */
package com.seltatra.instsaver_photovideos;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seltatra.instsaver_photovideos.utils.Shkeys;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the saved .png files of the InstSaver folder full screen, one a page, opened at the
 * position the list passed in "filePosition"; a swipe shows the others.
 */
public class ImageGalleryActivity extends AppCompatActivity {
    File imageRoot = new File(Environment.getExternalStorageDirectory() + "/InstSaver");
    ArrayList<File> imageFiles = new ArrayList<>();
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery);
        setTitle(getIntent().getStringExtra(Shkeys.shKeyFileName));

        // Listed in the same order and with the same filter as the screens that open it.
        File[] listFile = imageRoot.listFiles();
        for (int i = 0; listFile != null && i < listFile.length; i++) {
            if (listFile[i].getName().endsWith(".png")) {
                imageFiles.add(listFile[i]);
            }
        }

        viewPager = findViewById(R.id.galleryPager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageFiles.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key is the ImageView that instantiateItem returned, so an identity
                // check is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImageGalleryActivity.this);
                // Glide decodes off the main thread and fills the view later; fitCenter scales the
                // whole picture to fit the page.
                Glide.with(ImageGalleryActivity.this).load(imageFiles.get(position)).fitCenter().into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing the view lets the ViewPager keep only nearby pages alive.
                container.removeView((View) object);
            }
        });
        // A missing extra opens the first page; ViewPager clamps an index past the end, so
        // position 5 with three files shows the third.
        viewPager.setCurrentItem(getIntent().getIntExtra(Shkeys.shKeyFilePosition, 0));
    }
}
