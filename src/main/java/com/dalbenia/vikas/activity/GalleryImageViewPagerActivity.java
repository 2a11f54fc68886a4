/*
 * Feeds a parcelable list of file paths to a ViewPager. Its adapter builds one ImageView per page
 * on demand and loads the image with Glide, showing a placeholder until it arrives. The view is
 * removed again when the pager discards the page. The title and starting page come from the
 * intent, and the up arrow closes the screen.
 */
package com.dalbenia.vikas.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.dalbenia.vikas.R;
import com.dalbenia.vikas.model.FilePathModelClass;

import java.util.ArrayList;

/**
 * Shows the files of the "array" extra one to a page, opening at "position" and titled "title".
 */
public class GalleryImageViewPagerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_image_view_pager);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The caller must supply this extra, because getCount reads its size directly.
        final ArrayList<FilePathModelClass> images = getIntent().getParcelableArrayListExtra("array");
        ViewPager pager = findViewById(R.id.gallery_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // check is all that is needed to match views to pages.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(GalleryImageViewPagerActivity.this);
                Glide.with(GalleryImageViewPagerActivity.this).load(images.get(position).getFilePath())
                        .placeholder(R.drawable.placeholder).into(imageView);
                // Under the PagerAdapter contract the adapter adds the page view to the container
                // itself. destroyItem undoes exactly this.
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Set after the adapter so there are pages to land on. ViewPager clamps an index outside 0
        // to count-1.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
