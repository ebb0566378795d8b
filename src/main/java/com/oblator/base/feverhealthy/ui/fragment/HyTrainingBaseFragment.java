/*
 * Adds an empty update hook for training fragments to override.
 */
package com.oblator.base.feverhealthy.ui.fragment;

import androidx.fragment.app.Fragment;

public class HyTrainingBaseFragment extends HyBaseFragment {

	/**
	 * 通知fragment更新
	 */
	public void update() {

	}
}
