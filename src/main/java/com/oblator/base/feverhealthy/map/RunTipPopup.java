/*
 * Shows a short text tip centred above an anchor view and dismisses it 1.5 s later. The popup
 * wraps its content, has a transparent background and does not take focus or close on outside
 * touches. The content is measured with unspecified specs so that its size is known before it is
 * shown.
 */
package com.oblator.base.feverhealthy.map;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblator.base.feverhealthy.R;

public class RunTipPopup extends PopupWindow {
	private TextView tipText;
	private View contentView;
	private Handler handler = new Handler();

	public RunTipPopup(Context context) {
		super(context);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(false);
		setFocusable(false);
		setBackgroundDrawable(new ColorDrawable(0));

		LayoutInflater inflater = LayoutInflater.from(context);
		contentView = inflater.inflate(R.layout.run_pop_tip, null, false);
		tipText = contentView.findViewById(R.id.tv_content);

		this.setContentView(contentView);
		contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	}

	public void setTipText(String text) {
		this.tipText.setText(text);
	}

	public void showAt(View anchor) {
		if (!isShowing()) {
			contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			// With an anchor of 200×80 and content of 120×40, xOffset is 100 - 60 = 40 and yOffset
			// is -80 - 40 - 10 = -130. This lifts the tip from below the anchor to 10 px above its
			// top.
			int xOffset = anchor.getWidth()/2- getContentView().getMeasuredWidth()/2;
			int yOffset = -anchor.getHeight() - getContentView().getMeasuredHeight() - 10;
			showAsDropDown(anchor, xOffset, yOffset);

			// Clears any pending dismiss before scheduling a new one. The whole block runs only
			// when the popup is hidden, so calling this while it is shown neither moves it nor
			// extends its time.
			handler.removeCallbacksAndMessages(null);
			handler.postDelayed(dismissTask, 1500);
		}
	}

	Runnable dismissTask = new Runnable() {
		@Override
		public void run() {
			dismiss();
		}
	};
}
