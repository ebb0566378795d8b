/*
 * Shows a three-column picker that slides up from the bottom: the first two columns show
 * caller-supplied lists and the third is rebuilt from them as day numbers. The caller sets the
 * lists, starting indexes, title, callbacks and animation before showing it, and onCreateView
 * fills the wheels. Each wheel's listener stores its index in a field that the getters return.
 * Choosing in column one or two calls updateLoopViewThree, which asks DateUtil for the day count
 * of the parsed first and second values. Tapping outside the panel, confirm or cancel slides the
 * panel down and closes the dialog when the animation ends.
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
import com.oblator.base.feverhealthy.util.DateUtil;
import com.oblator.base.feverhealthy.util.LogUtil2;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class FragmentBirthdayPicker extends DialogFragment {
    public static boolean exit = false;
    private View root;
    private TextView tv_confirm;
    private TextView tv_cancel;
    private RelativeLayout rl_loop_view;
    private LoopView loopView;
    private LoopView loopView2;
    private LoopView loopView3;
    private LinearLayout ll_content;
    private TextView tv_title;

    private String content = "";
    /**
     * Indexes start at the values given to the setters and then follow the wheels; the getters
     * read these fields, not the views.
     */
    private int loopViewOneIndex = 0;
    private int loopViewTwoIndex = 0;
    private int loopViewThreeIndex = 0;
    private List<String> dataOne;
    private List<String> dataTwo;
    private List<String> dataThree;
    private Handler confirmHandler;
    private Handler cancelHandler;
    private String title = "";
    /**
     * The same animationTime is used for the slide-in and for every slide-down.
     */
    private boolean showAsAnimation = true;//默认显示动画
    private int animationTime = 200;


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
        if (!title.equals("")) {
            tv_title.setText(title);
        }
    }

    private void setListener() {
        rl_loop_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSlideMenu(animationTime);
            }
        });

        // View.setOnClickListener makes the panel clickable even with a null listener, so taps on
        // the panel are consumed and do not reach rl_loop_view behind it, which would close the
        // picker.
        ll_content.setOnClickListener(null);

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs before the slide-down starts, so it can read the getters while
                // the panel is still shown.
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
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Re-created by the system, the picker has lost its lists and handlers, so it closes.
        if (savedInstanceState != null) {
            dismiss();
            return null;
        }
        root = inflater.inflate(R.layout.user_triple_picker, container, false);
        init();
        setListener();

        loopView = root.findViewById(R.id.loopView);
        // dataOne and dataTwo must be set before showing: updateLoopViewThree below indexes them
        // at loopViewOneIndex and loopViewTwoIndex, and a null list or an out-of-range index
        // throws there.
        loopView.setItems(dataOne);
        loopView2.setItems(dataTwo);
        loopView3.setItems(dataThree);

        loopView.setNotLoop();
        loopView2.setNotLoop();
        loopView3.setNotLoop();

        loopView.setInitPosition(loopViewOneIndex);
        loopView2.setInitPosition(loopViewTwoIndex);
        loopView3.setInitPosition(loopViewThreeIndex);
        // The list passed to setDataThree is shown only until this call replaces it with generated
        // day numbers.
        updateLoopViewThree();

        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // When getSelectedItem() returns -1, the last stored index is kept instead of
                // storing -1.
                loopViewOneIndex = loopView.getSelectedItem() == -1 ? loopViewOneIndex : loopView.getSelectedItem();
                LogUtil2.logError("onItemTwoSelected  temp one:" + loopViewOneIndex);
                updateLoopViewThree();
            }
        });

        loopView2.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                loopViewTwoIndex = loopView2.getSelectedItem() == -1 ? loopViewTwoIndex : loopView2.getSelectedItem();

                updateLoopViewThree();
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

        if (showAsAnimation) {
            showSliderMenu(animationTime);
        }

        return root;
    }

    private void updateLoopViewThree() {
        // Both entries are parsed with Integer.valueOf, so the first two lists must hold numeric
        // strings or a NumberFormatException is thrown.
        int dayCount = DateUtil.getDaysInMonth(Integer.valueOf(dataOne.get(loopViewOneIndex)), Integer.valueOf(dataTwo.get(loopViewTwoIndex)));
        LogUtil2.logError("onItemTwoSelected  temp two:" + loopViewTwoIndex + "  dayCount:" + dayCount);
        List<String> days = new ArrayList<>();
        for (int i = 0; i < dayCount; i++) {
            // Days 1 to 9 get a leading zero: with dayCount 30, i = 0 gives 01, i = 8 gives 09, i
            // = 9 gives 10 and i = 29 gives 30.
            if (i < 9) {
                days.add("0" + (i + 1));
            } else {
                days.add((i + 1) + "");
            }
        }
        loopView3.setNotLoop();
        dataThree = days;
        loopView3.setItems(dataThree);
    }

    /**
     * 获取选择第一项的下标
     */
    public int getLoopViewOneSelected() {
        LogUtil2.logError("onItemSelected loopViewOneIndex one:" + loopViewOneIndex);
        return loopViewOneIndex;
    }

    /**
     * Unlike the other two getters, this returns the day text, not an index.
     */
    public String getLoopViewThreeSelected() {
        LogUtil2.logError("onItemSelected loopViewOneIndex three:" + loopViewThreeIndex);
        // The day index is not adjusted when column one or two changes the list, so it is clamped
        // here: index 30 against a 30-day list becomes 29 and returns 30.
        if (loopViewThreeIndex > dataThree.size() - 1) {
            loopViewThreeIndex = dataThree.size() - 1;
        }
        return dataThree.get(loopViewThreeIndex);
    }

    /**
     * 获取选择第二项的下标
     */
    public int getLoopViewTwoSelected() {
        LogUtil2.logError("onItemSelected loopViewOneIndex two:" + loopViewTwoIndex);
        return loopViewTwoIndex;
    }

    public void hideSlideMenu(final int animationTime) {
        // dismiss() runs from the end callback passed to AnimationUtil.slideDown, so the dialog
        // stays open until the slide-down finishes.
        AnimationUtil.slideDown(ll_content, animationTime, new AnimationUtil.AnimationEndCallback() {
            @Override
            public void end() {
                dismiss();
            }
        });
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

    public void setDataOne(List<String> data) {
        this.dataOne = data;
    }

    public void setDataThree(List<String> data) {
        this.dataThree = data;
    }

    public void setDataTwo(List<String> data) {
        this.dataTwo = data;
    }

    public void setPickerOneIndex(int loopViewOneIndex) {
        this.loopViewOneIndex = loopViewOneIndex;
    }

    public void setPickerThreeIndex(int loopViewThreeIndex) {
        this.loopViewThreeIndex = loopViewThreeIndex;
    }

    public void setPickerTwoIndex(int loopViewTwoIndex) {
        this.loopViewTwoIndex = loopViewTwoIndex;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 设置显示出来时是否要显示动画，默认时显示动画
     *
     * @param showAsAnimation true 显示，false 不显示
     */
    public void showAsAnimation(boolean showAsAnimation, int animationTime) {
        // Only the slide-in is skipped when false; closing still animates over the given time.
        this.showAsAnimation = showAsAnimation;
        this.animationTime = animationTime;
    }

    public void showSliderMenu(int animationTime) {
        AnimationUtil.slideInFromBottom(ll_content, animationTime);
    }

    public interface Handler {
        void process();
    }
}
