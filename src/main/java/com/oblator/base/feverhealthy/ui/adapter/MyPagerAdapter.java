/*
 * Supplies a ViewPager with fragments taken from a caller-given list, while the page count comes
 * separately from the constructor.
 */
package com.oblator.base.feverhealthy.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class MyPagerAdapter extends FragmentStatePagerAdapter {

    private  int count;
    private List<Fragment> mList;

    public MyPagerAdapter(FragmentManager fm, int count, List<Fragment> mList) {
        super(fm);
        this.count = count;
        this.mList = mList;
        notifyDataSetChanged();

    }

    public MyPagerAdapter(FragmentManager fm, int count) {
        super(fm);
        this.count = count;
        notifyDataSetChanged();

    }

    /**
     * Returning POSITION_NONE makes each notifyDataSetChanged destroy and recreate all current
     * pages.
     */
    @Override
    public int getItemPosition(Object object){
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Fragment getItem(int position) {
        // The position is used directly as the list index, so count must not exceed the list size.
        return mList.get(position);
    }
}
