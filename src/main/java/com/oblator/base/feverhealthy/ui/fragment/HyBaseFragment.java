package com.oblator.base.feverhealthy.ui.fragment;

import androidx.fragment.app.Fragment;

/**
 * 卡片及子页面fragment基类
 */
public class HyBaseFragment extends Fragment {

	/**
	 * Empty defaults. Subclasses override only the hooks they use.
	 */
	public void update()
	{

	}

	/**
	 * 页面被选中
	 */
	public void onSelect()
	{

	}

	public void stopAnimal()
	{

	}

	public void updateAnimal()
	{

	}

	public void updateAnimal(int value)
	{

	}

	public void updateAnimal(int progress, int per)
	{

	}

	/**
	 * 同步进度
	 */
	public void updateSynProgress(int progress)
	{

	}
}
