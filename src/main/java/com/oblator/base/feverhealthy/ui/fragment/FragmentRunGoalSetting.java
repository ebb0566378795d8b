/*
 * Bottom-sheet dialog for choosing a running goal on a float ruler. The ruler reports the value
 * where scrolling stops, and getScrollResult returns it for the caller to read, typically inside
 * the confirm handler. Confirm and cancel each run their handler, if one is set, and then slide
 * the sheet down and dismiss it. Tapping the backdrop closes the sheet without calling either
 * handler. Title, handlers and animation settings must be set before onCreateView runs.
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
import com.oblator.base.feverhealthy.ui.widget.RulerFloatView;
import com.oblator.base.feverhealthy.util.AnimationUtil;
import com.oblator.base.feverhealthy.util.LogUtil2;

import java.util.List;

public class FragmentRunGoalSetting extends DialogFragment {
    public static boolean exit = false;
    private View root;
    private TextView tv_title, tv_confirm, tv_cancel;
    private RulerFloatView rv_run_goal;
    private RelativeLayout rl_loop_view;
    private LinearLayout ll_content;
    private List<String> data;
    private String content = "";
    private int loopViewIndex = 3;
    private String title = "";
    private boolean showAsAnimation = true;
    private int animationTime = 200;
    private Handler confirmHandler;
    private Handler cancelHandler;
    /**
     * Returned when the user confirms without ever finishing a scroll on the ruler.
     */
    private float scrollResult = 3f;


    private void init() {
        tv_confirm = root.findViewById(R.id.tv_confirm);
        tv_cancel = root.findViewById(R.id.tv_cancel);
        rl_loop_view = root.findViewById(R.id.rl_loop_view);
        ll_content = root.findViewById(R.id.ll_content);
        tv_title = root.findViewById(R.id.tv_title);
    }

    private void initValue() {
        if (!title.equals("")) {
            tv_title.setText(title);
        }
    }

    private void setListener() {

        // Tapping the backdrop closes the sheet without calling either handler.
        rl_loop_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击空白处，删除数据选择器
                hideSlideMenu(animationTime);
            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler runs before the slide-out starts, while the dialog is still showing,
                // so it can still read getScrollResult.
                if (confirmHandler != null) {
                    confirmHandler.process();

                }
                hideSlideMenu(animationTime);
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelHandler != null) {
                    cancelHandler.process();
                }
                hideSlideMenu(animationTime);
            }
        });
    }

    /**
     * Returns the last value where the ruler stopped, parsed from its string, or 3 if it has not
     * stopped yet.
     */
    public float getScrollResult() {
        LogUtil2.logInfo("onItemSelected loopViewIndex:" + scrollResult);
        return scrollResult;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Re-created by the system, the dialog has lost its values and handlers, so it closes.
        if (savedInstanceState != null) {
            dismiss();
            return null;
        }
        root = inflater.inflate(R.layout.fr_run_goal_setting, container, false);
        init();
        setListener();
        rv_run_goal = root.findViewById(R.id.rv_run_goal);
        rv_run_goal.setOnChooseResulterListener(new RulerFloatView.OnChooseResulterListener() {
            @Override
            public void onEndResult(String result) {
                LogUtil2.logInfo("onEndResult:" + result);
                // Scroll updates are only logged, so the stored goal changes only when scrolling
                // ends.
                scrollResult = Float.valueOf(result);
            }

            @Override
            public void onScrollResult(String result) {
                LogUtil2.logInfo("onScrollResult:" + result);
            }
        });
        // Runs after init because it needs tv_title bound. An empty title keeps the layout's
        // default text.
        initValue();
        // With animation off, the content stays where the layout puts it. Closing still slides it
        // down.
        if (showAsAnimation) {
            showSliderMenu(animationTime);
        }
        return root;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public void setPickerIndex(int initIndex) {
        this.loopViewIndex = initIndex;
    }

    public void setData(List<String> data) {
        this.data = data;
    }

    /**
     * Both values are read in onCreateView, so calls made after the dialog is shown affect only
     * later slide-outs.
     */
    public void showAsAnimation(boolean showAsAnimation, int animationTime) {
        this.showAsAnimation = showAsAnimation;
        this.animationTime = animationTime;
    }

    /**
     * 隐藏选择菜单
     */
    public void hideSlideMenu(int time) {
        // The dialog is dismissed only after the slide-down ends, and it uses the same duration as
        // the slide-in.
        AnimationUtil.slideDown(ll_content, time, new AnimationUtil.AnimationEndCallback() {
            @Override
            public void end() {
                dismiss();
            }
        });
    }

    /**
     * 展示菜单
     */
    public void showSliderMenu(int time) {
        AnimationUtil.slideInFromBottom(ll_content, time);
    }

    /**
     * No-argument callback. The caller reads the chosen value through getScrollResult.
     */
    public interface Handler {
        void process();
    }
}
