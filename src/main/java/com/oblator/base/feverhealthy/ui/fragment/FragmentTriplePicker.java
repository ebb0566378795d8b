/*
 * Shows a bottom panel with three wheel pickers and returns the chosen positions. The caller sets
 * the three lists, the start indices, the title, the handlers and the animation before the dialog
 * is shown, because onCreateView reads them only once. After that, each wheel's listener writes
 * the new position into its index field. Confirm and cancel run their handler and then slide the
 * panel down and dismiss. The getters return the stored indices, so a confirm handler can read the
 * final choice before the dialog closes.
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
import com.oblator.base.feverhealthy.util.LogUtil2;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

import java.util.List;

public class FragmentTriplePicker extends DialogFragment {
    private View root;
    private LoopView loopView, loopView2, loopView3;
    private RelativeLayout rl_loop_view;
    private LinearLayout ll_content;
    private TextView tv_confirm, tv_cancel, tv_title;
    private Handler confirmHandler;
    private Handler cancelHandler;
    private String content = "";
    /**
     * Each index is seeded by its setter and then overwritten by that wheel's listener; 0 selects
     * the first item.
     */
    private int loopViewOneIndex = 0;
    private int loopViewTwoIndex = 0;
    private int loopViewThreeIndex = 0;
    public static boolean exit = false;
    private String title = "";
    private boolean showAsAnimation = true;
    /**
     * One duration is used for both the slide-in and the slide-out.
     */
    private int animationTime = 200;
    private List<String> dataOne, dataTwo, dataThree;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Re-created by the system, the picker has lost its lists and handlers, so it closes.
        if (savedInstanceState != null) {
            dismiss();
            return null;
        }
        root = inflater.inflate(R.layout.user_triple_picker, container, false);
        // init must run before setListener, which attaches listeners to the views it looks up.
        init();
        setListener();

        loopView = root.findViewById(R.id.loopView);
        loopView.setItems(dataOne);

        loopView2.setItems(dataTwo);
        loopView3.setItems(dataThree);

        // Each wheel is filled and configured before setInitPosition, so it opens at the index set
        // by the caller.
        loopView.setNotLoop();
        loopView2.setNotLoop();
        loopView3.setNotLoop();
        loopView.setInitPosition(loopViewOneIndex);
        loopView2.setInitPosition(loopViewTwoIndex);
        loopView3.setInitPosition(loopViewThreeIndex);
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // A reported -1 keeps the previous value; for example, an index of 2 stays 2
                // rather than becoming -1.
                loopViewOneIndex = loopView.getSelectedItem() == -1 ? loopViewOneIndex : loopView.getSelectedItem();
                LogUtil2.logError("onItemTwoSelected  temp one:" + loopViewOneIndex);
            }
        });

        loopView2.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                loopViewTwoIndex = loopView2.getSelectedItem() == -1 ? loopViewTwoIndex : loopView2.getSelectedItem();
                LogUtil2.logError("onItemTwoSelected  temp two:" + loopViewTwoIndex);
            }
        });

        loopView3.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                loopViewThreeIndex = loopView3.getSelectedItem() == -1 ? loopViewThreeIndex : loopView3.getSelectedItem();
                LogUtil2.logError("onItemTwoSelected  temp:" + loopViewThreeIndex);
            }
        });
        initValue();
        // When the animation is off, the panel appears in place without sliding.
        if (showAsAnimation) showSliderMenu(animationTime);
        return root;
    }


    /**
     * The callback takes no arguments; the handler reads the picker's getters for the result.
     */
    public interface Handler {
        void process();
    }

    private void init() {
        tv_confirm = root.findViewById(R.id.tv_confirm);
        tv_cancel = root.findViewById(R.id.tv_cancel);
        rl_loop_view = root.findViewById(R.id.rl_loop_view);
        loopView = root.findViewById(R.id.loopView);
        loopView2 = root.findViewById(R.id.loopView2);
        loopView3 = root.findViewById(R.id.loopView3);
        ll_content = root.findViewById(R.id.ll_content);
        tv_title = root.findViewById(R.id.tv_title);
    }

    private void initValue() {
        // An empty title leaves the text that the layout defines.
        if (!title.equals(""))
            tv_title.setText(title);
    }

    private void setListener() {
        // A tap on the outer area closes the dialog without running either handler.
        rl_loop_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSlideMenu(animationTime);
            }
        });
        // Setting even a null listener makes the content clickable, so its taps are consumed
        // instead of reaching the outer close area.
        ll_content.setOnClickListener(null);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler runs before the slide-down starts, so it sees the final indices
                // while the dialog is still attached.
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
            public void onClick(View v) {
                // Cancel does not reset the indices, so the getters still return the last scrolled
                // positions.
                if (cancelHandler != null) {
                    cancelHandler.process();
                    hideSlideMenu(animationTime);
                } else {
                    hideSlideMenu(animationTime);
                }
            }
        });

    }


    public void setConfirmHandler(Handler handler) {
        this.confirmHandler = handler;
    }

    public void setCancelHandler(Handler handler) {
        this.cancelHandler = handler;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public void showSliderMenu(int time) {
        // ll_content is bound only in onCreateView, so this works only after the view exists.
        AnimationUtil.slideInFromBottom(ll_content, time);
    }

    public void hideSlideMenu(int time) {
        // dismiss is deferred until the slide-down ends, so the panel visibly animates out first.
        AnimationUtil.slideDown(ll_content, time, new AnimationUtil.AnimationEndCallback() {

            @Override
            public void end() {
                dismiss();
            }
        });
    }

    /**
     * The lists go straight to the wheels in onCreateView, so they must be set before the dialog
     * is shown.
     */
    public void setDataOne(List<String> data) {
        this.dataOne = data;
    }

    public void setDataTwo(List<String> data) {
        this.dataTwo = data;
    }

    public void setDataThree(List<String> data) {
        this.dataThree = data;
    }


    /**
     * The start index is applied only when the view is created; a later call changes the stored
     * value but does not move the wheel.
     */
    public void setPickerOneIndex(int pickerOneIndex) {
        this.loopViewOneIndex = pickerOneIndex;

    }

    public void setPickerTwoIndex(int pickerTowIndex) {
        this.loopViewTwoIndex = pickerTowIndex;
    }

    public void setPickerThreeIndex(int pickerThreeIndex) {
        this.loopViewThreeIndex = pickerThreeIndex;
    }

    /**
     * Returns the last stored index, or the value from setPickerOneIndex if the user never
     * scrolled.
     */
    public int getLoopViewOneSelected() {
        LogUtil2.logError("onItemSelected loopViewOneIndex one:" + loopViewOneIndex);
        return loopViewOneIndex;
    }

    public int getLoopViewTwoSelected() {
        LogUtil2.logError("onItemSelected loopViewOneIndex two:" + loopViewTwoIndex);
        return loopViewTwoIndex;
    }

    public int getLoopViewThreeSelected() {
        LogUtil2.logError("onItemSelected loopViewOneIndex three:" + loopViewThreeIndex);
        return loopViewThreeIndex;
    }

    /**
     * The flag is read only in onCreateView, so this must be called before the dialog is shown.
     */
    public void showAsAnimation(boolean showAsAnimation, int animationTime) {
        this.showAsAnimation = showAsAnimation;
        this.animationTime = animationTime;
    }


}
