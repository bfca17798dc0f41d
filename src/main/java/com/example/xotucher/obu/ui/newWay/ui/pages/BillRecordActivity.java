/*
 * Shows a two-tab bill history screen, one tab for recharges and one for consumption. Both tabs
 * are the same page class and differ only in the type text each is created with. onCreate sets the
 * toolbar title, builds the two pages with their titles, and gives them to a pager adapter that
 * the tab bar follows. onCardReady, initViews and the tab listener do nothing here.
 */
package com.example.xotucher.obu.ui.newWay.ui.pages;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import com.example.xotucher.obu.R;
import com.example.xotucher.obu.adapter.ViewPageAdapter;
import com.example.xotucher.obu.databinding.TabsBinding;
import com.example.xotucher.obu.ui.newWay.ui.base.BaseBindingActivity;

import java.util.ArrayList;
import java.util.List;

public class BillRecordActivity extends BaseBindingActivity<TabsBinding> {
    List<Fragment> fragments = new ArrayList<>();
    List<String> titles = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_bill_record;
    }

    @Override
    public void onCardReady() {

    }

    @Override
    public void initViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding field comes from the base class, so this runs after super.onCreate.
        setToolbarTitle(binding.appBar.toolbar, "账单记录");
        syncOnPause = false;

        // The fragment list and the title list are matched by index, so each tab's page and title
        // must be added in the same order.
        fragments.add(BillRecordFragment.newInstance("recharge"));
        fragments.add(BillRecordFragment.newInstance("consume"));
        titles.add("充值记录");
        titles.add("消费记录");

        // The tab bar is linked to the pager before the adapter is set.
        binding.tabLayout.setupWithViewPager(binding.viewPager);
        // Each page is paired with its title in the same order in both lists.
        binding.viewPager.setAdapter(new ViewPageAdapter(getSupportFragmentManager(), fragments, titles));

        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
}
