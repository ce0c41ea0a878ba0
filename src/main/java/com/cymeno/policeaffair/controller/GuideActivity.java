/*
 * Shows PAGE_TEXTS as full-screen coloured text pages in a ViewPager, each page built in code by
 * GuidePagerAdapter. A page listener toggles the start button. Its click routes to
 * PoliceAffairMainActivity and finishes this screen.
 */
package com.cymeno.policeaffair.controller;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lorvinix.framework.route.Route;
import com.cymeno.policeaffair.R;
import com.cymeno.policeaffair.base.BaseActivity;

/**
 * First-launch guide: a few plain pages, the last one leads to the main screen.
 */
public class GuideActivity extends BaseActivity {

    /**
     * Parallel arrays: page i shows PAGE_TEXTS[i] on PAGE_COLORS[i]. The page count comes from
     * PAGE_TEXTS alone, so PAGE_COLORS needs at least as many entries or instantiateItem throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] PAGE_TEXTS = {"社区警情 随时掌握", "咨询建议 民警回复", "警务服务 就在身边"};
    private static final int[] PAGE_COLORS = {R.color.theme_color, R.color.green_01, R.color.orange_01};

    private Button startBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        initView();
    }

    private void initView() {
        startBtn = (Button) findViewById(R.id.btn_guide_start);
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Route.nextController(GuideActivity.this, PoliceAffairMainActivity.class);
                // Finishing here keeps back on the main screen from returning to the guide.
                finish();
            }
        });

        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_guide);
        viewPager.setAdapter(new GuidePagerAdapter());
        // onPageSelected fires only when the page changes, not for the first page shown. The
        // button's state on page 0 therefore comes from the layout.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The start button shows on the last page only.
                startBtn.setVisibility(position == PAGE_TEXTS.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    private class GuidePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return PAGE_TEXTS.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity is the match.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a TextView made here with no layout file: centred 24sp opaque white
            // text on that page's background colour.
            TextView page = new TextView(GuideActivity.this);
            page.setGravity(Gravity.CENTER);
            page.setTextSize(24);
            page.setTextColor(0xFFFFFFFF);
            page.setText(PAGE_TEXTS[position]);
            page.setBackgroundResource(PAGE_COLORS[position]);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Called for pages that fall outside the pager's kept range. instantiateItem rebuilds
            // a page when it comes back.
            container.removeView((View) object);
        }
    }
}
