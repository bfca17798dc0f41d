/*
 * Feeds a ViewPager from two caller-owned lists held by reference, so later changes to them show
 * up on the next adapter query; the fragment list alone decides the page count.
 */
package com.example.xotucher.obu.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class ViewPageAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private List<String> titles;

    public ViewPageAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments=fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo wraps titles: with 3 titles, position 4 gets titles.get(1); an empty titles
        // list throws ArithmeticException.
        return titles.get(position % titles.size());
    }
}
