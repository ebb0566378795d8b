/*
 * Shows a short message in a dialog fragment whose panel slides in from the top, with the text
 * placed at the top, center or bottom of the layout. Callers set the text with setContent and the
 * placement with setPosition before the fragment is shown, because onCreateView reads both only
 * once. toastDisappear closes it at once through a handler message. hideView first slides the
 * panel up. If the activity has already saved its state, hideView sets the onSaveInstanceState
 * flag instead of closing, and onResume finishes the close.
 */
package com.oblator.base.feverhealthy.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.util.AnimationUtil;
import com.oblator.base.feverhealthy.util.DensityUtil2;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;

import ixdevia.desaypatterns.patterns.HyLog;

/**
 * 自定义TOAST
 */
public class ToastFragment extends DialogFragment implements View.OnClickListener {

    private View root;
    private TextView tv_toast;
    /**
     * Applied only while the view is built, and only when non-empty; an empty string leaves the
     * layout's own text.
     */
    private String content = "";
    public static boolean exit = false;
    private static final int TOAST_DISAPPEAR = 3;
    private RelativeLayout rl_toast, rl_root;
    public static final int TOAST_CENTER = 0;
    public static final int TOAST_TOP = 1;
    public static final int TOAST_BOTTOM = 2;
    /**
     * Expected to be TOAST_CENTER, TOAST_TOP or TOAST_BOTTOM; any other value leaves tv_toast
     * where the layout puts it.
     */
    private int position = 0;
    /**
     * Set by hideView when its animation ends after the activity saved state; onResume reads it to
     * complete the close.
     */
    public boolean onSaveInstanceState = false;

    /**
     * Uses the looper of the thread that creates the fragment, so TOAST_DISAPPEAR is handled
     * there; returning false lets the Handler's own handleMessage run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case TOAST_DISAPPEAR:
                    if (ToastFragment.this != null) {
                        ToastFragment.this.dismiss();
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    private void init() {
        tv_toast = root.findViewById(R.id.tv_toast);
        rl_toast = root.findViewById(R.id.rl_toast);
        rl_root = root.findViewById(R.id.rl_root);
    }

    private void setListener() {
        // Registering listeners makes both layouts clickable, so taps land in the empty onClick
        // and do not close the toast.
        rl_root.setOnClickListener(this);
        rl_toast.setOnClickListener(this);
    }

    /**
     * Closes only after the 200 ms slide-up callback fires; does nothing if the view was never
     * built.
     */
    public void hideView() {
        if (null != rl_toast) {
            AnimationUtil.slideUp(rl_toast, 200, new AnimationUtil.AnimationEndCallback() {
                @Override
                public void end() {
                    try {
                        // The cast expects a BaseActivity host; any other host throws, the
                        // exception is printed, and the toast stays open.
                        BaseActivity baseActivity = (BaseActivity) getActivity();
                        if (baseActivity == null) return;
                        // Dismissing after state is saved would commit a fragment transaction the
                        // FragmentManager rejects, so the close is deferred through the flag.
                        if (!baseActivity.isStateSave()) {
                            ToastFragment.this.dismiss();
                        } else {
                            ToastFragment.this.setOnSaveInstanceState(true);
                            HyLog.i("baseActivity.onSaveInstanceState:" + baseActivity.isStateSave());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Re-created by the system, the toast has lost its text and its hide call, so it closes.
        if (savedInstanceState != null) {
            dismiss();
            return null;
        }
        root = inflater.inflate(R.layout.toast_frag, container, false);
        // A failure while filling the view is printed, and the partly prepared root is still
        // returned.
        try {
            init();
            if (content.length() > 0) {
                if (tv_toast != null) {
                    tv_toast.setText(content);
                }
            }
            setPosition();
            AnimationUtil.slideInFromTop(rl_toast, 200);

            setListener();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        HyLog.i("上次的onSaveInstanceState状态为:" + onSaveInstanceState);
        // Completes a close that hideView had to postpone.
        if (onSaveInstanceState) {
            dismiss();
        }
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void toastDisappear() {
        // The dismiss runs on the handler's thread, after any messages already queued there.
        handler.sendEmptyMessage(TOAST_DISAPPEAR);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Adds one RelativeLayout rule to tv_toast's existing params; the bottom case also converts a
     * 15 dp margin to pixels with DensityUtil2.
     */
    private void setPosition() {
        switch (position) {
            case TOAST_BOTTOM:
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_toast.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.bottomMargin = DensityUtil2.dip2px(getActivity(), 15.0F);
                break;
            case TOAST_CENTER:
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) tv_toast.getLayoutParams();
                layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
                break;
            case TOAST_TOP:
                RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) tv_toast.getLayoutParams();
                layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                break;
            default:
                break;
        }
    }

    public void setOnSaveInstanceState(boolean onSaveInstanceState) {
        this.onSaveInstanceState = onSaveInstanceState;
    }
}
