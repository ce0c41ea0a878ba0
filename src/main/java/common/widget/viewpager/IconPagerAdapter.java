/*
 * Adapter contract that supplies an icon resource for each page index, alongside the page count.
 */
package common.widget.viewpager;

/**
 * 滚动标签的ViewPager适配器.
 * 
 * 
 */

public interface IconPagerAdapter {

	int getIconResId(int index);

	// From PagerAdapter
	int getCount();

}
