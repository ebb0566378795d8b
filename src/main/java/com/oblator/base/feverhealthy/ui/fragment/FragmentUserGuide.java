/*
 * Shows a three-step guide as a dialog. A tap on the current step's layout hides it and reveals
 * the next one, and a tap on the third step dismisses the dialog. The static show flag is true
 * from view creation until onDestroy, and other code can read it to see whether the guide is up.
 */
package com.oblator.base.feverhealthy.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.oblator.base.feverhealthy.R;

import ixdevia.desaypatterns.patterns.HyLog;

public class FragmentUserGuide extends DialogFragment implements View.OnClickListener {
    /**
     * Static, so all instances share it; onCreateView sets it and onDestroy clears it, while
     * dismiss itself leaves it alone until destruction follows.
     */
    public static boolean show = false;
    private View root;
    private LinearLayout ll_first_guide;
    private LinearLayout ll_second_guide;
    private LinearLayout ll_three_guide;

    private void initView() {
        ll_first_guide = root.findViewById(R.id.ll_first_guide);
        ll_second_guide = root.findViewById(R.id.ll_second_guide);
        ll_three_guide = root.findViewById(R.id.ll_three_guide);
    }

    private void setListener() {
        ll_first_guide.setOnClickListener(this);
        ll_second_guide.setOnClickListener(this);
        ll_three_guide.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView and setListener both read root, so inflating it has to come first.
        root = inflater.inflate(R.layout.frag_user_guide, container, false);
        initView();
        setListener();
        show = true;
        return root;
    }

    @Override
    public void onDestroy() {
        HyLog.e("FragmentUserGuide onDestroy");
        show = false;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Steps move first to second, then second to third, and a tap on the third dismisses;
        // which layout is visible at the start is set by the layout file.
        switch (v.getId()) {
            case R.id.ll_first_guide:
                ll_first_guide.setVisibility(View.GONE);
                ll_second_guide.setVisibility(View.VISIBLE);
                ll_three_guide.setVisibility(View.GONE);
                break;
            case R.id.ll_second_guide:
                ll_first_guide.setVisibility(View.GONE);
                ll_second_guide.setVisibility(View.GONE);
                ll_three_guide.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_three_guide:
                dismiss();
                break;
        }
    }
}
