package com.oblator.base.feverhealthy.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Fragment pager whose pages follow their data: after the data is reordered, added or removed,
 * notifyDataSetChanged moves each shown fragment to the position of its data, and drops those
 * whose data is gone.
 */
public abstract class OpenPagerAdapter<T> extends PagerAdapter {
    private final FragmentManager mFragmentManager;
    private FragmentTransaction mCurTransaction;
    private Fragment mCurrentPrimaryItem;
    /** The data each shown fragment was made for. */
    private final Map<Fragment, T> mShown = new HashMap<>();

    public OpenPagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    protected abstract T getItemData(int position);

    protected abstract int getDataPosition(T data);

    protected abstract boolean dataEquals(T dataA, T dataB);

    /** The shown fragment of the page, or null when that page is not instantiated. */
    public Fragment getFragmentByPosition(int position) {
        if (position < 0 || position >= getCount()) return null;
        T data = getItemData(position);
        for (Map.Entry<Fragment, T> entry : mShown.entrySet()) {
            if (dataEquals(entry.getValue(), data)) return entry.getKey();
        }
        return null;
    }

    public Fragment getCurrentPrimaryItem() {
        return mCurrentPrimaryItem;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = getItem(position);
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        if (!fragment.isAdded()) {
            mCurTransaction.add(container.getId(), fragment);
        }
        if (fragment != mCurrentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        mShown.put(fragment, getItemData(position));
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        mCurTransaction.remove(fragment);
        mShown.remove(fragment);
        if (fragment == mCurrentPrimaryItem) {
            mCurrentPrimaryItem = null;
        }
    }

    @Override
    public int getItemPosition(Object object) {
        T data = mShown.get(object);
        if (data == null) return POSITION_NONE;
        int position = getDataPosition(data);
        if (position >= 0 && position < getCount() && dataEquals(getItemData(position), data)
                && getItem(position) == object) {
            return position;
        }
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
