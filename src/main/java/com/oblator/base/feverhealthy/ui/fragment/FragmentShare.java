/*
 * Bottom sheet listing share targets. Tapping a target passes a fixed index to the
 * OnShareClickListener that the caller set, and tapping the outer area slides the sheet down and
 * dismisses it. init looks up the views, and all of them are routed to the one onClick. Picking a
 * target leaves the sheet open.
 */
package com.oblator.base.feverhealthy.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.util.AnimationUtil;

public class FragmentShare extends DialogFragment implements View.OnClickListener{
    private LinearLayout ll_content;
    private RelativeLayout rl_share_face_book,rl_share_qq,rl_share_weibo,rl_share_twitter;
    private RelativeLayout rl_share_weixin, rl_all;

    private OnShareClickListener onShareClickListener;

    /**
     * Read when the view is built: with the flag on, the panel slides in over animationTime ms.
     */
    private boolean showAsAnimation = true;
    private int animationTime = 200;

    private View root;

    public static boolean exit;

    public interface Handler{
        public void process();
    }

    public interface OnShareClickListener {
        public void share(int index);
    }

    private void init() {
        ll_content = root.findViewById(R.id.ll_content);

        rl_share_face_book = root.findViewById(R.id.rl_share_face_book);
        rl_share_qq = root.findViewById(R.id.rl_share_qq);

        rl_share_weibo = root.findViewById(R.id.rl_share_weibo);
        rl_share_twitter = root.findViewById(R.id.rl_share_twitter);
        rl_share_weixin = root.findViewById(R.id.rl_share_weixin);
        rl_all = root.findViewById(R.id.rl_all);
    }

    /**
     * With no listener set, taps on a target do nothing.
     */
    private void invokeShare(int index) {
        if (onShareClickListener != null) {
            onShareClickListener.share(index);
        }
    }

    private void setListener() {
        // The panel is routed to onClick but matches no case, so taps on it are consumed and do
        // not close the sheet.
        ll_content.setOnClickListener(this);
        rl_share_face_book.setOnClickListener(this);
        rl_share_qq.setOnClickListener(this);
        rl_share_weibo.setOnClickListener(this);
        rl_share_twitter.setOnClickListener(this);
        rl_share_weixin.setOnClickListener(this);
        rl_all.setOnClickListener(this);
    }

    /**
     * Dismisses only after the slide-down ends.
     */
    public void hideSlideMenu(int animationTime) {
        AnimationUtil.slideDown(ll_content, animationTime, new AnimationUtil.AnimationEndCallback() {
            @Override
            public void end() {
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each target sends its own fixed index, and the meaning of an index is left to the
        // listener.
        switch (v.getId()) {
            case R.id.rl_share_face_book:
                invokeShare(3);
                break;
            case R.id.rl_share_qq:
                invokeShare(1);
                break;
            case R.id.rl_share_weibo:
                invokeShare(0);
                break;
            case R.id.rl_share_twitter:
                invokeShare(4);
                break;
            case R.id.rl_share_weixin:
                invokeShare(2);
                break;
            case R.id.rl_all:
                hideSlideMenu(animationTime);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Re-created by the system, the menu has lost its share listener, so it closes.
        if (savedInstanceState != null) {
            dismiss();
            return null;
        }
        root = inflater.inflate(R.layout.fra_share_layout, container,false);
        init();
        setListener();
        if (showAsAnimation) {
            showSliderMenu(animationTime);
        }
        showAsAnimation(true, animationTime);
        return root;
    }

    public void setOnShareClickListener(OnShareClickListener onShareClickListener) {
        this.onShareClickListener = onShareClickListener;
    }

    /**
     * Must be called before the dialog is shown to change the entrance or the closing duration.
     */
    public void showAsAnimation(boolean showAsAnimation, int animationTime) {
        this.showAsAnimation = showAsAnimation;
        this.animationTime = animationTime;
    }

    public void showSliderMenu(int animationTime) {
        AnimationUtil.slideInFromBottom(ll_content, animationTime);
    }
}
