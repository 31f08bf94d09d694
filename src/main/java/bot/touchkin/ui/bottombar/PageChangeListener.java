/*
 * Forwards each page selection from a ViewPager to the navigation activity, which logs a tab event
 * for that position; scroll progress and scroll state changes are ignored.
 */
package bot.touchkin.ui.bottombar;

import androidx.viewpager.widget.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final NavigationActivity outer;

    PageChangeListener(NavigationActivity navigationActivity) {
        this.outer = navigationActivity;
    }

    @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
    public void onPageScrollStateChanged(int state) {
    }

    @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
    public void onPageSelected(int position) {
        // The tab source is read from the activity when the page is selected, so the event carries
        // whatever source is set at that moment.
        outer.logTabEvent(position, NavigationActivity.getTabSource(this.outer));
    }
}
