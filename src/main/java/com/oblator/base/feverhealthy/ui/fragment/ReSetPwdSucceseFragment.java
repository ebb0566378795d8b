/*
 * Shows the final screen of the password reset flow. When its view is created it calls
 * setCanBack(false) on the host FindPwdActivity, and its Finish button closes that activity.
 */
package com.oblator.base.feverhealthy.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.ui.Activities.FindPwdActivity;

/**
 * 重设密码成功
 *
 */
public class ReSetPwdSucceseFragment extends Fragment {

	private FindPwdActivity act;
	private View rootView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceStatey) {
		// The cast requires a FindPwdActivity host; onViewCreated dereferences act without a null
		// check.
		act = (FindPwdActivity) getActivity();
		rootView = inflater.inflate(R.layout.fragment_forgetpsw_three, null);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		//不能再返回
		act.setCanBack(false);
		
		view.findViewById(R.id.btn_finish).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//关闭当前页面
				act.finish();
			}
		});
	}

}
