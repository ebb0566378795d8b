/*
 * Hosts two social pages in a view pager linked to a tab strip, with tab titles from string
 * resources. onCreate inflates and wires the layout once, sizes the status-bar spacer and builds
 * the pager; onCreateView hands back that same cached view. Each page is a SocialFragment pairing
 * a fragment with a type number. The adapter records a tag per type as pages are instantiated and
 * drops it when they are destroyed, so updateData can find the live fragment for a type and call
 * its update.
 */
package com.oblator.base.feverhealthy.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.util.ScreenUtil2;
import com.oblator.base.feverhealthy.ui.fragment.social.FragmentDiscovery;
import com.oblator.base.feverhealthy.ui.fragment.social.FragmentProductList;
import com.oblator.base.feverhealthy.ui.widget.H5ScrollViewPager;
import com.oblator.base.feverhealthy.ui.widget.SmoothTabLayout.SmoothTabLayout;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.SocialFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentSocial extends HyBaseMainFragment
{
    public static final String TAG = "FragmentSocial";
    private View view = null;
    private View v_status_bar;
    private H5ScrollViewPager main_social_viewpager;
    private SmoothTabLayout main_social_tab;
    /**
     * Titles by position; getPageTitle reads this list, so it must stay in step with fragmentList.
     */
    private List<String> trainingTitleList = new ArrayList<String>();
    private int currentPager = 701;

    private void initView()
    {
        trainingTitleList.add(getString(R.string.hy_st_social_hot));//热门
        trainingTitleList.add(getString(R.string.hy_st_social_product));//厂商
        // Tabs are added in list order before setupWithViewPager links them to the pages.
        for (String title : trainingTitleList)
        {
            main_social_tab.addTab(main_social_tab.newTab().setText(title));
        }

        // The second argument is the type number that keys this page in the adapter's tag list and
        // in updateData.
        SocialFragment discoveryFragment = new SocialFragment(new FragmentDiscovery(), 701);//发现/健身圈
        SocialFragment productFragment = new SocialFragment(new FragmentProductList(), 703);//产品列表
        List<SocialFragment> fragmentList = new ArrayList<SocialFragment>();
        fragmentList.add(discoveryFragment);
        fragmentList.add(productFragment);

        SocialViewPagerAdapter adapter = new SocialViewPagerAdapter(getChildFragmentManager(), fragmentList);
        main_social_viewpager.setAdapter(adapter);
        // With only two pages, a limit of 3 keeps both pages' fragments alive together.
        main_social_viewpager.setOffscreenPageLimit(3);//预加载

        main_social_tab.setupWithViewPager(main_social_viewpager);//绑定tab页互动
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        HyLog.e(TAG, "FragmentSocial onCreate");
        // The cached view survives view re-creation; this check keeps one instance from inflating
        // and adding tabs twice.
        if (view == null)
        {
            view = getActivity().getLayoutInflater().inflate(R.layout.fragment_ly_social, (ViewGroup) getActivity().findViewById(R.id.tab_main_viewpager), false);

            main_social_viewpager = view.findViewById(R.id.main_social_viewpager);
            main_social_tab = view.findViewById(R.id.main_social_tab);
            v_status_bar = view.findViewById(R.id.v_status_bar);

            // Full-width spacer whose height is the status bar height from ScreenUtil2, so the
            // content starts below it.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil2.getStatusBarHeight(getActivity()));
            v_status_bar.setLayoutParams(layoutParams);

            initView();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The cached view may still sit in an earlier container, and adding a child that has a
        // parent throws. It is removed from that old parent first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null)
        {
            parent.removeView(view);
        }
        return view;
    }

    /**
     * Pages come from fragmentList by position; tagList maps each page type to the tag the
     * fragment manager holds that page's fragment under.
     */
    public class SocialViewPagerAdapter extends FragmentPagerAdapter
    {
        private FragmentManager mFragmentManager;
        private List<SocialFragment> fragmentList;
        private List<FragmentTag> tagList = new ArrayList<FragmentTag>();

        public SocialViewPagerAdapter(FragmentManager fm, List<SocialFragment> fragmentList)
        {
            super(fm);
            this.mFragmentManager = fm;
            this.fragmentList = fragmentList;
            currentPager = 701;
        }

        @Override
        public Fragment getItem(int position)
        {
            // FragmentPagerAdapter calls getItem only when no fragment with the page's tag is in
            // the manager, so a fragment the manager already holds is reused instead of this
            // instance.
            return fragmentList.get(position).getDataFragment();
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return trainingTitleList.get(position);
        }

        @Override
        public int getCount()
        {
            // A null list counts as no pages.
            if (fragmentList == null)
            {
                return 0;
            }
            return fragmentList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            if (fragmentList != null && fragmentList.size() > 0)
            {//添加标签
                // position must be below fragmentList.size(); the tag is recorded from the page's
                // type and the name the manager will give the fragment.
                addTag(new FragmentTag(fragmentList.get(position).getDataType(), makeFragmentName(container.getId(), position)));
            }
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            if (fragmentList != null && fragmentList.size() > 0)
            {//移除标签
                // Removal matches on type only; the tag string built here is not compared.
                removeTag(new FragmentTag(fragmentList.get(position).getDataType(), makeFragmentName(container.getId(), position)));
            }
            super.destroyItem(container, position, object);
        }

        /**
         * 生成Fragment标签
         */
        private String makeFragmentName(int viewId, int index)
        {
            // Same format FragmentPagerAdapter uses for its fragments' tags, e.g.
            // "android:switcher:" + pager id + ":0" for the first page, which lets
            // findFragmentByTag in updateData find them.
            return "android:switcher:" + viewId + ":" + index;
        }

        /**
         * 添加一个标签
         */
        private void addTag(final FragmentTag tag)
        {
            if (tagList == null)
            {
                return;
            }
            boolean add = true;
            // Types stay unique: a tag whose type is already present is dropped and the first one
            // kept.
            for (int i = 0; i <= tagList.size() - 1; i++)
            {
                if (tagList.get(i).getDataType() == tag.getDataType())
                {
                    add = false;
                    break;
                }
            }
            if (add)
            {
                tagList.add(tag);
            }
        }

        /**
         * 移除标签
         */
        private void removeTag(final FragmentTag tag)
        {
            if (tagList == null || tagList.size() <= 0)
            {
                return;
            }
            int index = -1;
            for (int i = 0; i <= tagList.size() - 1; i++)
            {
                if (tagList.get(i).getDataType() == tag.getDataType())
                {
                    index = i;
                    break;
                }
            }
            if (index != -1)
            {
                tagList.remove(index);
            }
        }

        private int getTagIndex(int type)
        {
            if (tagList == null || tagList.size() <= 0)
            {
                return -1;
            }
            int index = -1;
            // Without a break the last match wins, but addTag keeps types unique, so there is at
            // most one; -1 means the type has no live page.
            for (int i = 0; i <= tagList.size() - 1; i++)
            {
                if (type == tagList.get(i).getDataType())
                {
                    index = i;
                }
            }
            return index;
        }

        /**
         * 更新某一类型fragment数据
         */
        public void updateData(int type)
        {
            int index = getTagIndex(type);
            HyBaseFragment fragment = null;
            if (index != -1)
            {
                // A page fragment must extend HyBaseFragment for this cast.
                fragment = (HyBaseFragment) mFragmentManager.findFragmentByTag(tagList.get(index).getFragmentTag());
            }
            HyLog.e("update fragment = " + fragment);
            // No tag, or no fragment under that tag, makes the call a no-op.
            if (fragment == null)
            {
                return;
            }
            fragment.update();
        }

        public void update(List<SocialFragment> list)
        {
            this.fragmentList = list;
            // Empties the tag list; instantiateItem adds tags again as pages are built.
            tagList.removeAll(tagList);
            notifyDataSetChanged();
        }


    }

    /**
     * Pairs a page type with its fragment tag; the setters are private, so both values are fixed
     * after construction.
     */
    public class FragmentTag
    {
        private int pagerType;
        private String fragmentTag;

        public FragmentTag(int dataType, String fragmentTag)
        {
            setDataType(dataType);
            setFragmentTag(fragmentTag);
        }

        private void setDataType(final int pagerType)
        {
            this.pagerType = pagerType;
        }

        private void setFragmentTag(final String fragmentTag)
        {
            this.fragmentTag = fragmentTag;
        }

        public int getDataType()
        {
            return pagerType;
        }

        public String getFragmentTag()
        {
            return fragmentTag;
        }
    }
}
