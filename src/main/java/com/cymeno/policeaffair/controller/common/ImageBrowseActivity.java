/*
 * Pages through a list of Attachment pictures in a ViewPager, one ImageView per page, each loaded
 * by Universal Image Loader from its photourl. onCreate reads the extras, builds the display
 * options all pages share, and sets the start page. showIndex keeps the n/total label in step and
 * is called both from onCreate and from the page listener. A tap on any page and the back key both
 * end in the overridden finish.
 */
package com.cymeno.policeaffair.controller.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cymeno.policeaffair.R;
import com.cymeno.policeaffair.base.BaseActivity;
import com.cymeno.policeaffair.service.models.Attachment;

import java.util.ArrayList;

/**
 * Shows the "images" extra (a list of Attachment) one per page, starting at the "position"
 * extra. A tap closes it, without the window transition, as its callers open it.
 */
public class ImageBrowseActivity extends BaseActivity {

    /**
     * Empty by default, so without the extra the pager has zero pages and showIndex leaves the
     * label blank.
     */
    private ArrayList<Attachment> images = new ArrayList<Attachment>();
    private DisplayImageOptions options;
    private TextView indexTv;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_browse);

        Intent intent = getIntent();
        if (intent.getSerializableExtra("images") != null) {
            images = (ArrayList<Attachment>) intent.getSerializableExtra("images");
        }
        // With no position extra, the first picture is shown.
        int position = intent.getIntExtra("position", 0);

        // Shared by every page: one placeholder for loading, an empty url and failure; caching in
        // memory and on disk; EXIF orientation honoured. RGB_565 uses two bytes a pixel instead of
        // four and drops alpha.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_image)
                .showImageForEmptyUri(R.drawable.default_image)
                .showImageOnFail(R.drawable.default_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        indexTv = (TextView) findViewById(R.id.tv_image_index);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_image);
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // setCurrentItem to any page but 0 fires onPageSelected, but staying on 0 fires nothing,
        // so the label is also set directly. Example: position 2 with five pictures shows 3/5.
        viewPager.setCurrentItem(position);
        showIndex(position);
    }

    private void showIndex(int position) {
        // A single picture needs no index.
        indexTv.setText(images.size() > 1 ? (position + 1) + "/" + images.size() : "");
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is an ImageView filling the pager and scaled to fit without cropping.
            ImageView imageView = new ImageView(ImageBrowseActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // An empty photourl shows the placeholder set in options.
            ImageLoader.getInstance().displayImage(images.get(position).photourl, imageView, options);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
