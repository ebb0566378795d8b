/*
 * Bottom-sheet dialog that shows a caller-supplied list of strings in a LoopView wheel and reports
 * the chosen row by index. The caller sets the data, starting index, title and optional confirm
 * and cancel handlers before showing it, and onCreateView builds the wheel from them and slides
 * the panel in. The wheel listener keeps loopViewIndex current. A confirm handler can read it
 * through getLoopViewSelected, because the handler runs before the slide-down and dismiss.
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

public class FragmentSinglePicker extends DialogFragment{
    private TextView tv_confirm,tv_cancel,tv_title;
    private RelativeLayout rl_loop_view;
    private LinearLayout ll_content;
    private LoopView loopView;
    /**
     * Run before the panel closes on confirm or on cancel; when null, the button only closes the
     * panel.
     */
    private Handler confirmHandler;
    private Handler cancelHandler;
    private List<String> data;
    private String content = "";
    /**
     * Serves as both the wheel's starting row and the last row picked; it is 3 until
     * setPickerIndex changes it.
     */
    private int loopViewIndex = 3;
    private String title = "";
    private View root;
    private boolean showAsAnimation = true;
    private int animationTime = 200;

    public static boolean exit;

    public interface Handler{
        public void process();
    }

    private void init(){
        tv_confirm = root.findViewById(R.id.tv_confirm);
        tv_cancel = root.findViewById(R.id.tv_cancel);
        rl_loop_view = root.findViewById(R.id.rl_loop_view);
        loopView = root.findViewById(R.id.loopView);
        ll_content = root.findViewById(R.id.ll_content);
        tv_title = root.findViewById(R.id.tv_title);
    }

    private void initValue(){
        if(!title.equals("")){
            tv_title.setText(title);
        }
    }

    private void setListener(){
        rl_loop_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSlideMenu(animationTime);
            }
        });

        // setOnClickListener marks the panel clickable even when given null, so taps on it are
        // consumed there and do not reach the backdrop that closes the picker.
        ll_content.setOnClickListener(null);

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(confirmHandler!=null){
                    confirmHandler.process();
                }
                // The handler runs first, so it can still read the selection before the dialog
                // goes away.
                hideSlideMenu(animationTime);
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cancelHandler != null){
                    cancelHandler.process();
                }
                hideSlideMenu(animationTime);
            }
        });
    }

    /**
     * Returns the last row the wheel reported, or the starting index if the user never moved the
     * wheel; with no setPickerIndex call that is 3.
     */
    public int getLoopViewSelected(){
        LogUtil2.logInfo("onItemSelected loopViewIndex:" + loopViewIndex);
        return loopViewIndex;
    }

    public void hideSlideMenu(int animationTime){
        AnimationUtil.slideDown(ll_content, animationTime,new AnimationUtil.AnimationEndCallback(){
            @Override
            public void end() {
                dismiss();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Re-created by the system, the picker has lost its list and handlers, so it closes.
        if (savedInstanceState != null) {
            dismiss();
            return null;
        }
        root = inflater.inflate(R.layout.user_single_picker, container,false);
        init();
        setListener();
        loopView = root.findViewById(R.id.loopView);
        // data must be set before the dialog is shown; the list is handed to the wheel unchanged.
        loopView.setItems(data);
        loopView.setInitPosition(loopViewIndex);
        loopView.setNotLoop();
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // A selection of -1 keeps the previous index, so the value stays a row that was
                // valid earlier.
                loopViewIndex = loopView.getSelectedItem() == -1 ? loopViewIndex : loopView.getSelectedItem();
                LogUtil2.logInfo("onItemSelected:" + loopView.getSelectedItem());
            }
        });
        initValue();
        // With the flag off, no slide-in is started.
        if(showAsAnimation){
            showSliderMenu(animationTime);
        }
        return root;
    }

    public void setCancelHandler(Handler handler){
        this.cancelHandler = handler;
    }

    public void setConfirmHandler(Handler handler){
        this.confirmHandler = handler;
    }

    public void setContent(String content){
        this.content = content;
    }

    public void setData(List<String> data){
        this.data = data;
    }

    /**
     * Sets the starting row. It is read when the view is built and is overwritten by later wheel
     * selections.
     */
    public void setPickerIndex(int index){
        this.loopViewIndex = index;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public void showAsAnimation(boolean showAsAnimation,int animationTime){
        this.showAsAnimation = showAsAnimation;
        this.animationTime = animationTime;
    }

    public void showSliderMenu(int animationTime){
        AnimationUtil.slideInFromBottom(ll_content,animationTime);
    }
}
