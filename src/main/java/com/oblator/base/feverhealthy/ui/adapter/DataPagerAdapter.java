/*
 * Keeps an ordered list of cards that drives a fragment pager, where each page shows its card's
 * fragment. Every structural edit to the list (add, remove, move, replace all) is followed by
 * notifyDataSetChanged. Cards are matched by dataType alone in dataEquals and getDataPosition, so
 * two cards of the same type count as the same entry. updateByPosition swaps a card in place
 * without a full refresh and asks the already cached fragment to update itself.
 */
package com.oblator.base.feverhealthy.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.oblator.base.feverhealthy.ui.fragment.HyBaseFragment;

import ixdevia.desaypatterns.patterns.HyLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DataPagerAdapter extends OpenPagerAdapter<CardFragment> {
    private List<CardFragment> mDatas = new ArrayList<>();

    public DataPagerAdapter(FragmentManager fm, List<CardFragment> datas) {
        super(fm);
        // The given list is copied, so later changes to the caller's list do not reach the
        // adapter. A null argument starts the adapter empty.
        if (datas != null) {
            mDatas.addAll(datas);
        }
    }

    public void addData(CardFragment data) {
        mDatas.add(data);
        notifyDataSetChanged();
    }

    public HyBaseFragment getCachedFragmentByPosition(int position) {
        return (HyBaseFragment) getFragmentByPosition(position);
    }

    public HyBaseFragment getCurrentFragmentItem() {
        return (HyBaseFragment) getCurrentPrimaryItem();
    }

    @Override
    protected CardFragment getItemData(int position) {
        return mDatas.get(position);
    }

    @Override
    protected int getDataPosition(CardFragment data) {
        if (mDatas == null)
            return 0;
        // Returns the index of the first card with the same type. When none matches it returns 0,
        // the same result as a match on the first page.
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).getDataType() == data.getDataType())
                return i;
        }
        return 0;
    }

    @Override
    protected boolean dataEquals(CardFragment dataA, CardFragment dataB) {
        return dataA.getDataType() == dataB.getDataType();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Fragment getItem(int position) {
        return mDatas.get(position).getDataFragment();
    }

    public void remove(int position) {
        mDatas.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Swaps rather than shifts: with [A, B, C], moving 0 to 2 gives [C, B, A].
     */
    public void moveData(int fromPosition, int toPosition) {
        if (fromPosition == toPosition)
            return;
        Collections.swap(mDatas, fromPosition, toPosition);
        notifyDataSetChanged();
    }

    public void moveDataToFirst(int fromPosition) {
        // Shifts the others down: with [A, B, C], moving 2 to the front gives [C, A, B].
        CardFragment data = mDatas.remove(fromPosition);
        mDatas.add(0, data);
        notifyDataSetChanged();
    }
    /***
     * data changed
     * @param datas
     */
    public void setNewData(List<CardFragment> datas) {
        mDatas = new ArrayList<>();
        mDatas.addAll(datas);
        HyLog.e("setNewData mDatas.size = " + mDatas.size());
        notifyDataSetChanged();
    }

    public void addData(int position, CardFragment data) {
        mDatas.add(position, data);
        notifyDataSetChanged();
    }

    public void updateByPosition(int position, CardFragment data) {
        // Positions outside 0 to size-1 are ignored. No notifyDataSetChanged is sent here, so if
        // no fragment is cached for the position, the new card shows only after a later refresh.
        if (position < 0 )
            return;
        if (mDatas.size() <= position)
            return;
        mDatas.set(position, data);
        HyBaseFragment cachedFragment = getCachedFragmentByPosition(position);
        if (cachedFragment != null)
            cachedFragment.update();
    }

}
