/*
 * Shows a bottom dialog with one scrolling wheel of strings that slides in, then slides down and
 * dismisses when closed. A caller sets the data, start index, title, handlers and animation
 * options before showing it, because onCreateView reads those fields once to build the wheel.
 * Wheel selections are stored in loopViewIndex, which getLoopViewSelected returns. Confirm, cancel
 * and a tap on rl_loop_view all start the slide-down and dismiss only when it ends; confirm and
 * cancel first call their handler if one is set.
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

public class FragmentSingleRunPicker extends DialogFragment {

    private LoopView loopView;
    private LinearLayout ll_content;
    private RelativeLayout rl_loop_view;
    private TextView tv_confirm;
    private TextView tv_cancel;
    private TextView tv_title;
    private Handler cancelHandler;
    private Handler confirmHandler;
    private List<String> data;
    private String content = "";
    /**
     * Start position for the wheel, and afterwards the last valid selection; a -1 from the wheel
     * never overwrites it.
     */
    private int loopViewIndex = 0;
    private String title = "";
    /**
     * Read in onCreateView; with false the panel appears without the slide-in, but closing still
     * slides down over animationTime ms.
     */
    private boolean showAsAnimation = true;
    private int animationTime = 200;

    private View root;

    public static boolean exit;

    private void init() {
        tv_confirm = root.findViewById(R.id.tv_confirm);
        tv_cancel = root.findViewById(R.id.tv_cancel);
        rl_loop_view = root.findViewById(R.id.rl_loop_view);
        loopView = root.findViewById(R.id.loopView);
        ll_content = root.findViewById(R.id.ll_content);
        tv_title = root.findViewById(R.id.tv_title);
    }

    private void initValue() {
        // An empty title leaves whatever text the layout gives tv_title.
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
        // setOnClickListener marks the view clickable even for a null listener, so a tap on the
        // panel is consumed there without any action.
        ll_content.setOnClickListener(null);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (confirmHandler != null) {
                    // The handler runs before the slide-down starts, so it can still read
                    // getLoopViewSelected while the dialog is showing.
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

    public int getLoopViewSelected() {
        LogUtil2.logInfo("onItemSelected loopViewIndex:" + loopViewIndex);
        return loopViewIndex;
    }

    public void hideSlideMenu(int animationTime) {
        // dismiss waits for the animation's end callback, so the panel stays visible while it
        // slides out; dismissing first would remove it at once.
        AnimationUtil.slideDown(ll_content, animationTime, new AnimationUtil.AnimationEndCallback() {
            @Override
            public void end() {
                dismiss();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Re-created by the system, the picker has lost its list and handlers, so it closes.
        if (savedInstanceState != null) {
            dismiss();
            return null;
        }

        root = inflater.inflate(R.layout.user_single_run_picker, container,
                false);
        init();
        setListener();

        loopView = root.findViewById(R.id.loopView);
        // data must be set before the dialog is shown, since it is handed to the wheel only here.
        loopView.setItems(data);
        loopView.setCenterTextColor(getResources().getColor(R.color.run_setting_main));
        loopView.setInitPosition(loopViewIndex);
        loopView.setNotLoop();
        loopView.setListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(int index) {
                // getSelectedItem can report -1; the previous index is kept then, so this listener
                // never stores -1.
                loopViewIndex = loopView.getSelectedItem() == -1 ? loopViewIndex
                        : loopView.getSelectedItem();
                LogUtil2.logInfo("onItemSelected:" + loopView.getSelectedItem());
            }
        });

        initValue();

        if (showAsAnimation) {
            showSliderMenu(animationTime);
        }

        return root;
    }

    public void setCancelHandler(Handler pCancelHandler) {
        this.cancelHandler = pCancelHandler;
    }

    public void setConfirmHandler(Handler pConfirmHandler) {
        this.confirmHandler = pConfirmHandler;
    }

    public void setContent(String pContent) {
        content = pContent;
    }

    public void setData(List<String> data) {
        this.data = data;
    }

    public void setPickerIndex(int index) {
        loopViewIndex = index;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void showAsAnimation(boolean pShowAsAnimation, int pAnimationTime) {
        this.showAsAnimation = pShowAsAnimation;
        this.animationTime = pAnimationTime;
    }

    public void showSliderMenu(int animationTime) {
        AnimationUtil.slideInFromBottom(ll_content, animationTime);
    }

    /**
     * Callback with no arguments; the chosen position is read from getLoopViewSelected.
     */
    public interface Handler {
        public void process();
    }

}
