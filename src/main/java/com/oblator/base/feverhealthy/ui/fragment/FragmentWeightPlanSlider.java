/*
 * Shows a dialog with a tab strip above a ViewPager. onCreateView inflates the layout, finds the
 * tab strip and the two buttons, makes each button dismiss the dialog, then fills mFragments with
 * one SimpleCardFragment per entry in mTitles and binds the pager to the tab strip. SliderAdapter
 * reads mFragments and mTitles from this enclosing instance, so each page and its tab title match
 * by index. Setters store a content string, a title and two Handler callbacks in fields.
 */
package com.oblator.base.feverhealthy.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.oblator.base.feverhealthy.R;

import java.util.ArrayList;

/**
 * 体重计划列表
 */

public class FragmentWeightPlanSlider extends DialogFragment {

    private View root;
    private TextView tv_comfirm;
    private TextView tv_cancel;
    private String content = "";
    private String title = "";
    private Handler confirmHandler;
    private Handler cancelHandler;
    private TextView tv_exit_app;
    public static boolean exit = false;

    private SlidingTabLayout stl_date;

    /**
     * Must run before initBotSlider and setListener, which use the views found here.
     */
    private void init() {
        stl_date = root.findViewById(R.id.stl_date);
        tv_comfirm = root.findViewById(R.id.tv_comfirm);
        tv_cancel = root.findViewById(R.id.tv_cancel);
    }

    private ArrayList<Fragment> mFragments = new ArrayList<>();
       /**
        * Seven tab titles, one page for each; getPageTitle indexes this array by pager position.
        */
       private final String[] mTitles = {"热门", "iOS", "Android", "前端", "后端", "设计", "工具资源"};

    /**
     * Must run after init, since stl_date is bound here, and the adapter is set on vp before
     * setViewPager so the tab strip can read the pages and their titles from it.
     */
    private void initBotSlider() {
        for (String title : mTitles) {
            mFragments.add(SimpleCardFragment.getInstance(title));
        }
        final ViewPager vp = root.findViewById(R.id.vp);
        // Pages are added through this dialog's child fragment manager.
        SliderAdapter mAdapter = new SliderAdapter(getChildFragmentManager());
        vp.setAdapter(mAdapter);
        stl_date.setViewPager(vp);
    }

    private void setListener() {

        tv_comfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentWeightPlanSlider.this.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentWeightPlanSlider.this.dismiss();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.weight_record_layout, container, false);
        init();
        setListener();
        initBotSlider();
        return root;
    }

    /**
     * These setters only store the value in a field.
     */
    public void setConfirmHandler(Handler confirmHandler) {
        this.confirmHandler = confirmHandler;
    }

    public void setCancelHandler(Handler cancelHandler) {
        this.cancelHandler = cancelHandler;
    }

    /**
     * Callback type with a single method that takes no arguments.
     */
    public interface Handler {
        void process();
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Reads mFragments and mTitles from the dialog through the inner-class reference instead of
     * holding copies of its own.
     */
    private class SliderAdapter extends FragmentPagerAdapter {
        private TextView textView = new TextView(getActivity());

        public SliderAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Page count follows mFragments. Position i gets mFragments.get(i) and mTitles[i], so
         * position 2 shows the third card under the third title.
         */
        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }
}
