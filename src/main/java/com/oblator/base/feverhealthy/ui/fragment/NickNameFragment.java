/*
 * Dialog that asks for a nickname. Callers set the confirm and cancel handlers before showing it.
 * Each button first dismisses the dialog and then runs its handler if one is set. The entered text
 * is read through getNickName, which returns it trimmed.
 */
package com.oblator.base.feverhealthy.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.oblator.base.feverhealthy.R;

/**
 * 修改昵称
 * 
 */
public class NickNameFragment extends DialogFragment {
	private View root;
	private TextView tv_comfirm;
	private TextView tv_cancle;
	private EditText et_nickname;
	private String content = "";
	private String title = "";
	public static boolean exit = false;
	private Handler confirmHandler;
	private Handler cancelHandler;

	private void init() {
		tv_comfirm = root.findViewById(R.id.tv_confirm);
		tv_cancle = root.findViewById(R.id.tv_cancel);
		et_nickname = root.findViewById(R.id.et_nickname);
	}

	private void setListener() {
		tv_comfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the handler runs, so a handler that does nothing
				// still closes it; the EditText reference is kept, so getNickName still works
				// inside the handler.
				dismiss();
				if (confirmHandler != null) {
					confirmHandler.process();
				}
			}
		});
		tv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if(cancelHandler != null){
					cancelHandler.process();
				}
			}
		});
	}
	
	public String getNickName(){
		// et_nickname is assigned only in init, so calling this before onCreateView has built the
		// view throws NullPointerException.
		return et_nickname.getText().toString().trim();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Re-created by the system, the dialog has lost its handlers, so it closes.
		if (savedInstanceState != null) {
			// The handlers live only in fields, so after a system re-creation there is nothing to
			// call back; the dialog closes instead of returning a view.
			dismiss();
			return null;
		}
		root = inflater.inflate(R.layout.fr_nick_name_fragment, container,
				false);
		init();
		setListener();
		return root;
	}

	/**
	 * Callback with no arguments, run after a button dismisses the dialog; the entered name has to
	 * be fetched through getNickName.
	 */
	public interface Handler {
		public void process();
	}

	public void setCancelHandler(Handler cancelHandler) {
		this.cancelHandler = cancelHandler;
	}

	public void setConfirmHandler(Handler confirmHandler) {
		this.confirmHandler = confirmHandler;
	}

	public void setContent(String content) {
		this.content = content;
	}


	public void setTitle(String title) {
		this.title = title;
	}


}
