/*
 * Pairs a Fragment with an int type code so a screen and its tag travel together. The
 * FRAGMENT_MAIN_TYPE_ constants, 600 to 604, are the defined codes, but the setters accept any
 * value and any fragment, null included.
 */
package com.oblator.base.feverhealthy.ui.fragment;

import androidx.fragment.app.Fragment;

//表示一个主界面Fragment及其类型
public class MainFragment {
	public static final int FRAGMENT_MAIN_TYPE_HOME = 600;
	public static final int FRAGMENT_MAIN_TYPE_DATA = 601;
	public static final int FRAGMENT_MAIN_TYPE_TRAINING = 602;
	public static final int FRAGMENT_MAIN_TYPE_SOCIAL = 603;
	public static final int FRAGMENT_MAIN_TYPE_USER = 604;
	
	private Fragment dataFragment;
	private int dataType;
	
	public MainFragment(Fragment _fragment,int _type)
	{
		setDataFragment(_fragment);
		setDataType(_type);
	}
	
	public Fragment getDataFragment() {
		return dataFragment;
	}
	public int getDataType() {
		return dataType;
	}
	public void setDataFragment(Fragment dataFragment) {
		this.dataFragment = dataFragment;
	}
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}
}
