/*
 * Base for main-screen fragments, with empty update and animation hooks for subclasses to
 * override.
 */
package com.oblator.base.feverhealthy.ui.fragment;

import androidx.fragment.app.Fragment;

/**
 * 主fragment基类
 */
public class HyBaseMainFragment extends Fragment {
	
	public void updateAnimal()
	{
		
	}
	
	/**
	 * 通知fragment更新
	 */
	public void update()
	{
		
	}
	
	public void updateAnimal(int warnIndex)
	{
		
	}
	
	public void stopAnimal()
	{
		
	}
}
