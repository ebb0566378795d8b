/*
 * Dialog listing four support phone numbers plus a cancel row. Tapping a number dismisses the
 * dialog and passes that number's fixed string to the confirm handler. dialPhone turns a number
 * into an ACTION_DIAL intent, which opens the dialer with the number filled in and does not place
 * the call. Cancel only dismisses, without calling any handler.
 */
package com.oblator.base.feverhealthy.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.oblator.base.feverhealthy.R;

/**
 * 电话
 * 
 */
public class PhoneCallFragment extends DialogFragment {
	private View root;
	private TextView tv_phone_num_cn;
	private TextView tv_phone_num_ja;
	private TextView tv_phone_num_thai;
	private TextView tv_phone_num_in;
	private TextView tv_cancle;
	private TextView tv_exit_app;
	private String content = "";
	private String title = "";
	public static boolean exit = false;
	private Handler confirmHandler;
	private Handler cancelHandler;

	private void init() {
		tv_cancle = root.findViewById(R.id.tv_cancel);
		tv_exit_app = root.findViewById(R.id.tv_exit_app);
		tv_phone_num_cn = root.findViewById(R.id.tv_phone_num_cn);
		tv_phone_num_ja = root.findViewById(R.id.tv_phone_num_ja);
		tv_phone_num_in = root.findViewById(R.id.tv_phone_num_in);
		tv_phone_num_thai = (TextView) root
				.findViewById(R.id.tv_phone_num_thai);
	}

	private void setListener() {
		tv_phone_num_cn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (confirmHandler != null) {
					// Each number row works the same way: dismiss, then hand its fixed string to
					// the handler; with no handler set the tap only closes the dialog.
					confirmHandler.process("4000000001");
				}
			}
		});
		tv_phone_num_ja.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (confirmHandler != null) {
					confirmHandler.process("0900000002");
				}
			}
		});
		tv_phone_num_in.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (confirmHandler != null) {
					confirmHandler.process("00910000000003");
				}
			}
		});
		tv_phone_num_thai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (confirmHandler != null) {
					confirmHandler.process("0066000000004");
				}
			}
		});
		tv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Re-created by the system, the dialog has lost its handler, so it closes.
		if (savedInstanceState != null) {
			// The handler lives only in a field and is lost after a system re-creation, so the
			// dialog closes instead of offering numbers that would do nothing.
			dismiss();
			return null;
		}
		root = inflater.inflate(R.layout.phone_call_fragment, container, false);
		init();
		setListener();
		// Content and title both write to tv_exit_app; title is applied last, so when both are
		// non-empty the title is what shows.
		if (!content.equals("")) {
			tv_exit_app.setText(content);
		}
		if (!title.equals("")) {
			tv_exit_app.setText(title);
		}
		return root;
	}

	/**
	 * Receives the tapped row's number string, which can be passed on to dialPhone.
	 */
	public interface Handler {
		public void process(String phoneNumber);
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

	/**
	 * The number is prefixed with "tel:" to form the URI. ACTION_DIAL needs no call permission,
	 * but startActivity goes through the host, so the fragment must still be attached.
	 */
	public void dialPhone(String phoneNumber) {
		Intent intent = new Intent(Intent.ACTION_DIAL);
		Uri data = Uri.parse("tel:" + phoneNumber);
		intent.setData(data);
		startActivity(intent);
	}
}
