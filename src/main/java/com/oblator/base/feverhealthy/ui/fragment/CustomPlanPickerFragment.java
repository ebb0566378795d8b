/*
 * Shows a single-column wheel picker over a caller-supplied list of strings, with an optional
 * title and confirm and cancel callbacks. The caller sets the list, starting index, title and
 * callbacks before showing it, and init then fills the wheel through WXWheelAdapter and styles it.
 * Either button closes the dialog and then runs its callback. The confirm callback can read the
 * chosen row through getSelectedIndex, which asks the wheel for its current position.
 */
package com.oblator.base.feverhealthy.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.ui.widget.wheelview.adapter.BaseWheelAdapter;
import com.oblator.base.feverhealthy.ui.widget.wheelview.widget.WheelView;

import java.util.List;

public class CustomPlanPickerFragment extends DialogFragment {
    public static boolean exit = false;

    private View root;
    private TextView tv_confirm;
    private TextView tv_cancel;
    private TextView tv_title;
    private List<String> pickerData;
    private int defaultIndex = 0;
    private String title;
    private Handler confirmHandler;
    private Handler cancelHandler;
    private WheelView wheelView;

    private void init() {
        tv_confirm = root.findViewById(R.id.tv_confirm);
        tv_cancel = root.findViewById(R.id.tv_cancel);
        tv_title = root.findViewById(R.id.tv_title);

        // initData runs right after the wheel is found, so pickerData and defaultIndex must
        // already be set; changing them after the view exists does not reach the wheel.
        wheelView = root.findViewById(R.id.pv);
        initData(defaultIndex, pickerData);
        // A null title keeps whatever text the layout gives tv_title.
        if (title != null) {
            tv_title.setText(title);
        }
    }

    private void initData(int defaultIndex, List<String> planList) {
        WheelView wheelView = this.wheelView;
        wheelView.setWheelAdapter(new WXWheelAdapter(getActivity())); // 文本数据源
        wheelView.setWheelSize(3); // 选项个数
        wheelView.setSkin(WheelView.Skin.Holo); // 皮肤

        wheelView.setWheelData(planList);  // 数据集合

        wheelView.setSelection(defaultIndex);  // 根据集合的下标设置选中
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.backgroundColor = Color.WHITE;
        style.textColor = Color.parseColor("#c0c0c0");
        style.selectedTextColor = Color.parseColor("#747474");
        style.holoBorderColor = Color.parseColor("#f0f0f0");
        wheelView.setStyle(style);
    }

    private void setListener() {
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The wheelView field is not cleared here, so the confirm callback can still call
                // getSelectedIndex after this line.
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
     * Reads the wheel directly, so it works only after onCreateView has set wheelView; before that
     * the field is null.
     */
    public int getSelectedIndex() {
        return wheelView.getCurrentPosition();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Re-created by the system, the picker has lost its list and handlers, so it closes.
        if (savedInstanceState != null) {
            dismiss();
            return null;
        }
        root = inflater.inflate(R.layout.plan_custom_fragment, container, false);
        init();

        setListener();
        return root;
    }

    public void setCancelHandler(Handler handler) {
        this.cancelHandler = handler;
    }

    public void setConfirmHandler(Handler handler) {
        this.confirmHandler = handler;
    }

    public void setDefaultIndex(int defaultIndex) {
        this.defaultIndex = defaultIndex;
    }

    public void setPickerData(List<String> pickerData) {
        this.pickerData = pickerData;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public interface Handler {
        void process();
    }

    /**
     * Turns each list entry into a row view for the wheel, reusing recycled rows through a
     * ViewHolder stored in the view's tag.
     */
    class WXWheelAdapter extends BaseWheelAdapter<String> {
        private Context mContext ;

        public WXWheelAdapter(Context mContext) {
            this.mContext = mContext ;
        }

        @Override
        protected View bindView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder ;
            if(view == null) {
                holder = new ViewHolder() ;
                // Inflated without a parent; the ViewHolder tag set below lets later calls with a
                // recycled view skip inflation and the id lookup.
                view = LayoutInflater.from(mContext).inflate(R.layout.wx_item_list, null);
                holder.textView = view.findViewById(R.id.item_name) ;
                view.setTag(holder);
            }else {
                holder = (ViewHolder) view.getTag();
            }

            // mList is the data held by BaseWheelAdapter and i indexes into it, so row 2 shows the
            // third string.
            holder.textView.setText(mList.get(i));
            return view;
        }

        class ViewHolder {
            TextView textView ;
        }
    }
}
