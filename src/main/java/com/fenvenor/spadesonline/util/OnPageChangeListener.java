/*
 * The scroll callbacks have empty bodies, and onPageSelected stays abstract, so it is the only
 * method a subclass has to write.
 */
package com.fenvenor.spadesonline.util;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager.OnPageChangeListener for listeners that only need onPageSelected.
 */
public abstract class OnPageChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
