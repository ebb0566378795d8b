/*
 * Shows a bottom confirm/cancel panel that closes with a slide-down animation. Confirm or cancel
 * runs the matching handler, if one is set, and then starts the slide; a tap on the root area
 * starts the slide without any handler. dismiss is called only from the animation's end callback,
 * so the dialog stays up while the panel moves.
 */
package com.oblator.base.feverhealthy.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.util.AnimationUtil;

public class FragmentDeleteWeight extends DialogFragment {

	private View          root;
	private TextView      tv_cancel;
	private TextView      tv_confirm;
	private LinearLayout  ll_content;
	private RelativeLayout rl_root;

	private Handler cancelHandler;
	public interface Handler {
		void process();
	}

	private Handler confirmHandler;

	/**
	 * Duration handed to AnimationUtil for the slide-down on every close path.
	 */
	private int  animationTime = 200;

	private void init() {
		tv_confirm = root.findViewById(R.id.tv_confirm);
		tv_cancel = root.findViewById(R.id.tv_cancel);
		ll_content = root.findViewById(R.id.ll_content);
		rl_root = root.findViewById(R.id.rl_root);
	}

	private void setListener() {

		tv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The handler runs before the panel starts sliding away, so the dialog is still
				// shown while it runs.
				if (confirmHandler != null) {
					confirmHandler.process();
					hideSlideMenu(animationTime);
				} else {
					hideSlideMenu(animationTime);
				}
			}
		});

		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (cancelHandler != null) {
					cancelHandler.process();
					hideSlideMenu(animationTime);
				} else {
					hideSlideMenu(animationTime);
				}
			}
		});

		// A tap on the background closes the panel without calling either handler.
		rl_root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSlideMenu(animationTime);
			}
		});
	}

	public void setCancelHandler(Handler handler) {
		this.cancelHandler = handler;
	}


	public void setConfirmHandler(Handler handler) {
		this.confirmHandler = handler;
	}

	/**
	 * ll_content is set only in init, so this works only after onCreateView has run. The caller
	 * supplies its own duration.
	 */
	public void showSliderMenu(int animationTime) {
		AnimationUtil.slideInFromBottom(ll_content, animationTime);
	}

	/**
	 * dismiss runs from the animation's end callback rather than here, so the panel finishes
	 * sliding before the dialog closes.
	 */
	public void hideSlideMenu(int animationTime) {
		AnimationUtil.slideDown(ll_content, animationTime,
				new AnimationUtil.AnimationEndCallback() {
					@Override
					public void end() {
						dismiss();
					}
				});

	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// Re-created by the system, the dialog has lost its handlers, so it closes.
		if (savedInstanceState != null) {
			dismiss();
			return null;
		}
		root = inflater.inflate(R.layout.fr_weight_delete_layout, container, false);
		init();
		setListener();
		return root;
	}

}
