/*
 * Shows a dialog with two non-looping wheel lists and a title, and reports back the selected
 * position of each wheel. The caller sets the lists, the starting indices, the title and the
 * confirm and cancel callbacks before the dialog builds its view. Each wheel's listener then
 * writes the current selection into its index field. The index getters read those fields, so they
 * still hold the last choice after the dialog closes. The confirm and cancel buttons both dismiss
 * the dialog before running their callback.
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
import com.oblator.base.feverhealthy.util.LogUtil2;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

import java.util.List;

public class FragmentDoublePicker extends DialogFragment {
    private View root;
    private TextView tv_title;
    private TextView tv_confirm;
    private TextView tv_cancel;
    private RelativeLayout rl_loop_view;
    private Handler cancelHandler;
    private Handler confirmHandler;
    private String content = "";
    private List<String> dataOne;//第一个loopView 数据
    private List<String> dataTwo;//第二个loopView 数据
    /**
     * Defaults to 3. onCreateView passes it to setInitPosition, and every selection on the first
     * wheel overwrites it.
     */
    private int loopViewOneIndex = 3;//第一个item选择下标
    private int loopViewTwoIndex = 3;//第二个item选择下标
    private LoopView loopView;
    private LoopView loopView2;
    private String title = "";

    public static boolean exit = false;

    /**
     * Needs root to be inflated already, and must run before setListener and the wheel setup,
     * which use these fields.
     */
    private void init() {
        tv_confirm = root.findViewById(R.id.tv_confirm);
        tv_cancel = root.findViewById(R.id.tv_cancel);
        rl_loop_view = root.findViewById(R.id.rl_loop_view);
        loopView = root.findViewById(R.id.loopView);
        loopView2 = root.findViewById(R.id.loopView2);
        tv_title = root.findViewById(R.id.tv_title);
    }

    /**
     * An empty title leaves whatever text the layout gives tv_title.
     */
    private void initValue() {
        if (!title.equals("")) {
            tv_title.setText(title);
        }
    }

    private void setListener() {
        // A click on the wheel-area layout closes the dialog without running either handler.
        rl_loop_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the handler runs. The selected indices stay in
                // the fields, so a confirm handler can still call the getters.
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

    public FragmentDoublePicker() {
    }

    /**
     * Returns the value from setPickerOneIndex, or the last wheel selection if the user has moved
     * the wheel.
     */
    public int getLoopViewOneSelected() {
        LogUtil2.logInfo("onItemSelected loopViewOneIndex:" + loopViewOneIndex);
        return loopViewOneIndex;
    }

    public int getLoopViewTwoSelected() {
        LogUtil2.logInfo("onItemSelected loopViewOneIndex:" + loopViewOneIndex);
        return loopViewTwoIndex;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Re-created by the system, the picker has lost its lists and handlers, so it closes.
        if (savedInstanceState != null) {
            dismiss();
            return null;
        }
        // attachToRoot is false because the returned view is attached by the fragment itself.
        root = inflater.inflate(R.layout.user_double_picker, container, false);
        init();
        setListener();
        loopView = root.findViewById(R.id.loopView);
        // The lists are read only here, so setDataOne and setDataTwo must be called before the
        // dialog builds its view.
        loopView.setItems(dataOne);
        loopView2.setItems(dataTwo);
        loopView.setNotLoop();
        loopView2.setNotLoop();
        // The stored indices become the starting positions. Setters called after this point no
        // longer move the wheels.
        loopView.setInitPosition(loopViewOneIndex);
        loopView2.setInitPosition(loopViewTwoIndex);
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Takes the index from the wheel's getSelectedItem rather than the callback
                // argument, and stores it for getLoopViewOneSelected.
                loopViewOneIndex = loopView.getSelectedItem();
                LogUtil2.logInfo("onItemSelected:" + loopView.getSelectedItem());
            }
        });
        loopView2.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Same as the first wheel: the latest position is kept in loopViewTwoIndex for
                // getLoopViewTwoSelected.
                loopViewTwoIndex = loopView2.getSelectedItem();
                LogUtil2.logInfo("onItemTwoSelected:" + loopView2.getSelectedItem());
            }
        });

        initValue();
        return root;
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

    public void setDataOne(List<String> dataOne) {
        this.dataOne = dataOne;
    }

    public void setDataTwo(List<String> dataTwo) {
        this.dataTwo = dataTwo;
    }

    /**
     * Has an effect only if called before onCreateView; afterwards it changes only what the getter
     * returns.
     */
    public void setPickerOneIndex(int loopViewOneIndex) {
        this.loopViewOneIndex = loopViewOneIndex;
    }

    public void setPickerTwoIndex(int loopViewTwoIndex) {
        this.loopViewTwoIndex = loopViewTwoIndex;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * A callback with no arguments. Results are read through the getters instead.
     */
    public interface Handler {
        public void process();
    }
}
