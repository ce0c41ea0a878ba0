/*
 * Page indicator contract: binds to a ViewPager, receives its page changes, forwards them to an
 * extra listener, and redraws when the adapter's data changes.
 */
package common.widget.viewpager;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

	public void setViewPager(ViewPager view);

	public void setViewPager(ViewPager view, int initialPosition);

	public void setCurrentItem(int item);

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	public void notifyDataSetChanged();
}
