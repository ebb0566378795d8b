/*
 * Dialog with a LoopView scroll wheel for picking an entry from a list the caller supplies.
 * setData, and optionally the title, the two content lines and the handlers, must be set before
 * the view is created, because onCreateView reads them only once. The wheel's listener stores the
 * chosen index in loopViewIndex, which a confirm handler reads through getLoopViewSelected.
 * Tapping the outer area or either button dismisses the dialog, but only the buttons run handlers.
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
import com.oblator.base.feverhealthy.util.LogUtil2;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

import java.util.List;

/**
 * PAI 心率选择对话框
 * 
 */
public class PaiRateSelectorFragment extends DialogFragment {
	private View root;
	private LoopView loopView;
	private TextView tv_confirm;
	private TextView tv_cancel;
	private RelativeLayout rl_loop_view;
	private LinearLayout ll_content;
	private TextView tv_title;
	private TextView tv_content1;
	private TextView tv_content2;
	private String content = "";
	private String title = "";
	private String content_1 = "";
	private String content_2 = "";
	/**
	 * Starts at 15 to match setInitPosition(15), so confirming without scrolling yields index 15,
	 * the 16th entry of the list.
	 */
	private int loopViewIndex = 15;
	public static boolean exit = false;
	private Handler confirmHandler;
	private Handler cancelHandler;
	private List<String> data;

	private void init() {
		tv_confirm = root.findViewById(R.id.tv_confirm);
		tv_cancel = root.findViewById(R.id.tv_cancel);
		rl_loop_view = root.findViewById(R.id.rl_loop_view);
		ll_content = root.findViewById(R.id.ll_content);
		tv_title = root.findViewById(R.id.tv_title);
		tv_content1 = root.findViewById(R.id.tv_content_1);
		tv_content2 = root.findViewById(R.id.tv_content_2);
	}

	private void setListener() {
		// rl_loop_view is the outer area around the content; a tap there closes the dialog without
		// running any handler.
		rl_loop_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// 拦截内容区域的点击，避免关闭对话框
		ll_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (confirmHandler != null) {
					confirmHandler.process();
				}
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (cancelHandler != null) {
					cancelHandler.process();
				}
			}
		});
	}

	public int getLoopViewSelected() {
		// Logs each read, then returns the last index stored by the wheel listener, or 15 if the
		// wheel never moved.
		LogUtil2.logInfo("onItemSelected loopViewIndex:" + loopViewIndex);
		return loopViewIndex;
	}

	private void initValue() {
		// An empty string means not set, so the layout's own text stays; a null set through a
		// setter would throw here, since equals is called on the field.
		if(!title.equals("")){
			tv_title.setText(title);
		}
		if(!content_1.equals("")){
			tv_content1.setText(content_1);
		}
		if(!content_2.equals("")){
			tv_content2.setText(content_2);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Re-created by the system, the picker has lost its list and handlers, so it closes.
		if (savedInstanceState != null) {
			// The list and handlers live only in fields and are lost after a system re-creation,
			// so the dialog closes instead of showing an empty wheel.
			dismiss();
			return null;
		}
		root = inflater.inflate(R.layout.pai_heart_rate_selector, container,
				false);
		init();
		setListener();
		loopView = root.findViewById(R.id.loopView);
		// The list comes only from setData, so it has to be supplied before the dialog is shown.
		loopView.setItems(data);
		loopView.setInitPosition(15);
		loopView.setListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				// Stores the wheel's own selected item rather than the index argument; the two are
				// expected to agree.
				loopViewIndex = loopView.getSelectedItem();
				LogUtil2.logInfo("onItemSelected:" + loopView.getSelectedItem());
			}
		});
		initValue();
		return root;
	}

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

	public void setContent1(String content_1) {
		this.content_1 = content_1;
	}

	public void setContent2(String content_2) {
		this.content_2 = content_2;
	}

	public void setData(List<String> data) {
		this.data = data;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
