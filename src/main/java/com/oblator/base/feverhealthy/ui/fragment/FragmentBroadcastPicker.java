/*
 * Shows a two-wheel picker dialog for choosing how broadcasts are spaced. The first wheel picks a
 * mode from the type list, and the second wheel shows either the distance list or the time list
 * for that mode. Callers set the lists, the starting indices and the title before the view is
 * created, and onCreateView loads them into the wheels. Each wheel's listener writes its selection
 * into loopViewOneIndex or loopViewTwoIndex. The confirm and cancel handlers run just after
 * dismiss and can read those indices back through the two getters.
 */
package com.oblator.base.feverhealthy.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.oblator.base.feverhealthy.R;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

import java.util.Arrays;
import java.util.List;

public class FragmentBroadcastPicker extends DialogFragment {

	private TextView tv_cancel;

	private TextView tv_confirm;

	private TextView tv_title;

	private RelativeLayout rl_loop_view;

	private LoopView loopView;

	private LoopView loopView2;



	public static boolean exit = false;

	private View root;

	// Loop view 1
	private String content = "";

	private List<String> list_type;


	/**
	 * Index into the type list: 0 gives the second wheel the distance list and 1 gives it the time
	 * list. Because it starts at 1, the dialog opens on the time list unless setPickerOneIndex
	 * changes it first.
	 */
	private int loopViewOneIndex = 1;



	private List<String>list_distance;
	private List<String> list_time;


	// Loop view 2
	private int loopViewTwoIndex = 1;


	private String title = "";

	private Handler cancelHandler;
	public interface Handler {
		void process();
	}

	private Handler confirmHandler;

	private void init() {
		tv_confirm = root.findViewById(R.id.tv_confirm);
		tv_cancel = root.findViewById(R.id.tv_cancel);
		rl_loop_view = root.findViewById(R.id.rl_loop_view);
		loopView = root.findViewById(R.id.loopView);
		loopView2 = root.findViewById(R.id.loopView2);
		tv_title = root.findViewById(R.id.tv_title);
	}

	private void initString() {
		String[] types = {
				"按距离播报",
				"按时长播报"
		};
		String[] distances = {
				"0.5公里",
				"1公里",
				"2公里",
				"3公里"
		};
		String[] times = {
				"5分钟",
				"10分钟",
				"15分钟",
				"20分钟"
		};
		list_type = Arrays.asList(types);
		list_distance = Arrays.asList(distances);
		list_time = Arrays.asList(times);

	}

	/**
	 * An empty title leaves the layout's own title text in place. setTitle must be called before
	 * the view is created for its text to appear.
	 */
	private void initValue() {
		if (!title.equals("")) {
			tv_title.setText(title);
		}
	}

	private void setListener() {

		// A tap on the area around the wheels closes the dialog without calling either handler.
		rl_loop_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		tv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The handler runs after dismiss, but the selection fields stay set on this
				// instance, so it can still call the getters.
				dismiss();
				if (confirmHandler != null) {
					confirmHandler.process();
				}
			}
		});

		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				if (cancelHandler != null) {
					cancelHandler.process();
				}
			}
		});
	}


	/**
	 * Returns the first wheel's index, not its text. The value comes from the last wheel event, or
	 * from setPickerOneIndex if the wheel never moved.
	 */
	public int getLoopViewOneSelected() {
		if (loopViewOneIndex < list_type.size()) {
			String selected = list_type.get(loopViewOneIndex);
		}
		return loopViewOneIndex;
	}

	/**
	 * Returns only the second wheel's index, and its meaning depends on the first index. For
	 * example, first 0 with second 2 points at the third distance entry, while first 1 with second
	 * 2 points at the third time entry.
	 */
	public int getLoopViewTwoSelected() {

		switch (loopViewOneIndex){
			case 0://按距离播报
				if (loopViewTwoIndex < list_distance.size()) {
					String selected = list_distance.get(loopViewTwoIndex);
				}
				break;

			case 1://按时长播报
				if (loopViewTwoIndex < list_time.size()) {
					String selected = list_time.get(loopViewTwoIndex);
				}
				break;
		}
		return loopViewTwoIndex;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Re-created by the system, the picker has lost its lists and handlers, so it closes.
		if (savedInstanceState != null) {
			dismiss();
			return null;
		}
		// The type, distance and time lists are filled only through setDataType, setDataDis and
		// setDataTime, so those calls must come before the dialog is shown.
		root = inflater.inflate(R.layout.user_double_broadcast_picker, container, false);
		init();
		setListener();

		loopView = root.findViewById(R.id.loopView);
		loopView.setItems(list_type);
		// A first index other than 0 or 1 leaves the second wheel with no items.
		switch (loopViewOneIndex){
			case 0://按距离播报
				loopView2.setItems(list_distance);
				break;

			case 1://按时长播报
				loopView2.setItems(list_time);
				break;
		}
		loopView.setCenterTextColor(getResources().getColor(R.color.run_setting_main));
		loopView2.setCenterTextColor(getResources().getColor(R.color.run_setting_main));
		loopView.setNotLoop();
		loopView2.setNotLoop();


		// Both start positions come from the stored indices, which is how setPickerOneIndex and
		// setPickerTwoIndex preselect entries.
		loopView.setInitPosition(loopViewOneIndex);
		loopView2.setInitPosition(loopViewTwoIndex);
		loopView.setListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				// Switching mode swaps the second wheel's list and puts it back on its first entry.
				loopViewOneIndex = loopView.getSelectedItem();

				switch (index) {
					case 0://按距离播报
						loopView2.setItems(list_distance);
						break;

					case 1://按时长播报
						loopView2.setItems(list_time);
						break;

				}
				loopView2.setCurrentPosition(0);
				// Resetting the stored index together with the wheel keeps it inside the new list,
				// which may be shorter than the old one.
				loopViewTwoIndex = 0;
			}
		});
		loopView2.setListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				// Only the index is kept; its text depends on which list the first wheel chose.
				loopViewTwoIndex = loopView2.getSelectedItem();
			}
		});

		initValue();
		return root;
	}


	public void setCancelHandler(Handler handler) {
		this.cancelHandler = handler;
	}


	public void setConfirmHandler(Handler handler) {
		this.confirmHandler = handler;
	}


	public void setContent(String content) {
		this.content = content;
	}


	public void setDataType(List<String> types) {
		this.list_type = types;
	}

	public void setDataDis(List<String> types) {
		this.list_distance = types;
	}

	public void setDataTime(List<String> types) {
		this.list_time = types;
	}

	public void setPickerOneIndex(int index) {
		this.loopViewOneIndex = index;
	}

	public void setPickerTwoIndex(int index) {
		this.loopViewTwoIndex = index;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
