/*
 * Shows each card's fragment as a page of a FragmentStatePagerAdapter, reading pages straight from
 * the list it was given. update swaps in a new list and refreshes the pager.
 */
package com.oblator.base.feverhealthy.ui.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class FragmentViewPagerAdapter extends FragmentStatePagerAdapter {
    private FragmentManager mFragmentManager;
    private List<CardFragment> fragmentList;

    public FragmentViewPagerAdapter(FragmentManager fm, List<CardFragment> fLists) {
        super(fm);
        this.mFragmentManager = fm;
        // The list is kept by reference, so changes the caller makes to it alter the pages on the
        // next refresh.
        this.fragmentList = fLists;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages.
        return fragmentList == null ? 0 : fragmentList.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position).getDataFragment();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    public void update(List<CardFragment> lists) {
        this.fragmentList = lists;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every existing page as gone on each notifyDataSetChanged. update
        // therefore rebuilds all fragments from the new list instead of keeping old ones at their
        // former positions.
        return POSITION_NONE;
    }


}
