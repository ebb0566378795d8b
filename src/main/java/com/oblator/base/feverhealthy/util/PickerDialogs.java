/*
 * Opens picker dialogs as full-screen-style DialogFragments and turns the wheel positions the user
 * confirms into listener callbacks. Each show method creates a new fragment, loads its lists,
 * starting indices and title, then attaches a confirm handler. That handler reads the fragment's
 * selected values only when the user confirms, not when the dialog opens. Every dialog gets the
 * same translucent style and is shown through the activity's support fragment manager under the
 * tag "fix_type". The time picker is the one exception: it takes its listener type from its own
 * fragment and passes it straight through.
 */
package com.oblator.base.feverhealthy.util;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.ui.fragment.FragmentBirthdayPicker;
import com.oblator.base.feverhealthy.ui.fragment.FragmentBroadcastPicker;
import com.oblator.base.feverhealthy.ui.fragment.FragmentCountryPicker;
import com.oblator.base.feverhealthy.ui.fragment.FragmentDoublePicker;
import com.oblator.base.feverhealthy.ui.fragment.FragmentScheduleTimePicker;
import com.oblator.base.feverhealthy.ui.fragment.FragmentSinglePicker;
import com.oblator.base.feverhealthy.ui.fragment.FragmentSingleRunPicker;

import java.util.List;

/**
 * 所有选择Dialog的弹出辅助类
 */
public class PickerDialogs {

    /**
     * Shows a one-wheel picker over data with selectIndex preselected. On confirm, the listener
     * gets the index of the chosen item, not its text. A null listener is allowed, and the confirm
     * then does nothing here.
     */
    public static void showSinglePicker(FragmentActivity context, List<String> data, String title, int selectIndex, final IntChoiceListener listener) {
        final FragmentSinglePicker fragment = new FragmentSinglePicker();
        fragment.setData(data);
        fragment.setPickerIndex(selectIndex);
        fragment.setTitle(title);
        // The anonymous handler captures the final fragment, so the selection it reports is the
        // wheel position at the moment of confirming.
        fragment.setConfirmHandler(new FragmentSinglePicker.Handler() {
            @Override
            public void process() {
                if(listener != null){
                    listener.onChoose(fragment.getLoopViewSelected());
                }
            }
        });
        // Applied before show so the dialog is created with this theme. DialogFragment reads the
        // style when it builds its dialog, so setting it afterwards would not take effect.
        fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Translucent_Origin);
        // All pickers in this class share this tag, so a lookup by tag in the fragment manager
        // cannot tell them apart.
        fragment.show(context.getSupportFragmentManager(), "fix_type");
    }

    /**
     * Same flow as showSinglePicker, but it builds a FragmentSingleRunPicker, and the listener
     * again receives the selected index.
     */
    public static void showSingleRunPicker(FragmentActivity context, List<String> data, String title, int selectIndex, final IntChoiceListener listener) {
        final FragmentSingleRunPicker fragment = new FragmentSingleRunPicker();
        fragment.setData(data);
        fragment.setPickerIndex(selectIndex);
        fragment.setTitle(title);
        fragment.setConfirmHandler(new FragmentSingleRunPicker.Handler() {
            @Override
            public void process() {
                if(listener != null){
                    listener.onChoose(fragment.getLoopViewSelected());
                }
            }
        });
        fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Translucent_Origin);
        fragment.show(context.getSupportFragmentManager(), "fix_type");
    }

    /**
     * Shows two independent wheels, each with its own list and starting index. On confirm, both
     * selected indexes are passed to the listener in wheel order.
     */
    public static void showDoublePicker(FragmentActivity context, List<String> dataOne, List<String> dataTwo, String title,
                                        int selectOne, int selectTwo, final IntPairChoiceListener listener) {
        final FragmentDoublePicker fragment = new FragmentDoublePicker();
        fragment.setDataOne(dataOne);
        fragment.setDataTwo(dataTwo);
        fragment.setPickerOneIndex(selectOne);
        fragment.setPickerTwoIndex(selectTwo);
        fragment.setTitle(title);
        fragment.setConfirmHandler(new FragmentDoublePicker.Handler() {
            @Override
            public void process() {
                if(listener != null){
                    listener.onChoose(fragment.getLoopViewOneSelected(), fragment.getLoopViewTwoSelected());
                }
            }
        });
        fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Translucent_Origin);
        fragment.show(context.getSupportFragmentManager(), "fix_type");
    }

    /**
     * No lists are passed, because the country fragment supplies its own data. On confirm, it
     * reports the two selections as strings rather than indexes.
     */
    public static void showCountryPicker(FragmentActivity context, String title, int selectOne,int selectTwo, final StringPairChoiceListener listener) {
        final FragmentCountryPicker fragment = new FragmentCountryPicker();
        fragment.setPickerOneIndex(selectOne);
        fragment.setPickerTwoIndex(selectTwo);
        fragment.setTitle(title);
        fragment.setConfirmHandler(new FragmentCountryPicker.Handler() {
            @Override
            public void process() {
                if(listener != null){
                    listener.onChoose(fragment.getLoopViewOneSelected(), fragment.getLoopViewTwoSelected());
                }
            }
        });
        fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Translucent_Origin);
        fragment.show(context.getSupportFragmentManager(), "fix_type");
    }

    /**
     * Takes three lists (type, dis and time) but only two starting indexes and two confirmed
     * indexes. The fragment decides how the dis list relates to the two wheels.
     */
    public static void showBroadcastPicker(FragmentActivity context, String title,
                                           List<String> dataType, List<String> dataDis, List<String> dataTime,
                                           int selectType, int selectTime, final IntPairChoiceListener listener) {
        final FragmentBroadcastPicker fragment = new FragmentBroadcastPicker();
        fragment.setDataType(dataType);
        fragment.setDataDis(dataDis);
        fragment.setDataTime(dataTime);
        fragment.setPickerOneIndex(selectType);
        fragment.setPickerTwoIndex(selectTime);
        fragment.setTitle(title);
        fragment.setConfirmHandler(new FragmentBroadcastPicker.Handler() {
            @Override
            public void process() {
                if(listener != null){
                    listener.onChoose(fragment.getLoopViewOneSelected(), fragment.getLoopViewTwoSelected());
                }
            }
        });
        fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Translucent_Origin);
        fragment.show(context.getSupportFragmentManager(), "fix_type");
    }

    /**
     * Three wheels with three lists and starting indexes. On confirm, the first two selections
     * arrive as indexes and the third as a string, which matches IntIntStringChoiceListener.
     */
    public static void showBirthdayPicker(FragmentActivity context, List<String> dataOne, List<String> dataTwo, List<String> dataThree,
           String title, int selectOne, int selectTwo, int selectThree, final IntIntStringChoiceListener listener) {
        final FragmentBirthdayPicker fragment = new FragmentBirthdayPicker();
        fragment.setDataOne(dataOne);
        fragment.setDataTwo(dataTwo);
        fragment.setDataThree(dataThree);
        fragment.setPickerOneIndex(selectOne);
        fragment.setPickerTwoIndex(selectTwo);
        fragment.setPickerThreeIndex(selectThree);
        fragment.setTitle(title);
        fragment.setConfirmHandler(new FragmentBirthdayPicker.Handler() {
            @Override
            public void process() {
                if(listener != null){
                    listener.onChoose(fragment.getLoopViewOneSelected(),
                            fragment.getLoopViewTwoSelected(), fragment.getLoopViewThreeSelected());
                }
            }
        });
        fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Translucent_Origin);
        fragment.show(context.getSupportFragmentManager(), "fix_type");
    }

    /**
     * Unlike the other methods, the listener goes to the fragment as is, and the fragment decides
     * when to call it. The hour and minutes set the initial time, and no title is set.
     */
    public static void showScheduleTimePicker(FragmentActivity context, int hour, int minutes,
                   FragmentScheduleTimePicker.onTimeChangeListener listener) {
        final FragmentScheduleTimePicker fragment = new FragmentScheduleTimePicker();
        fragment.setTimeListener(listener);
        fragment.setHour(hour);
        fragment.setMinutes(minutes);
        fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Translucent_Origin);
        fragment.show(context.getSupportFragmentManager(), "fix_type");
    }

    /**
     * Callback for the single-wheel pickers; it receives the confirmed index.
     */
    public interface IntChoiceListener{
        void onChoose(int selectIndex);
    }

    /** 三个选择值: 两个Int类型 及 一个String类型 **/
    public interface IntIntStringChoiceListener {
        void onChoose(int selectOne, int selectTwo, String selectThree);
    }

    /**
     * Used by the country picker; it receives both selections as text.
     */
    public interface StringPairChoiceListener {
        void onChoose(String selectOne, String selectTwo);
    }

    /**
     * Used by the double and broadcast pickers; it receives the two confirmed indexes in wheel
     * order.
     */
    public interface IntPairChoiceListener {
        void onChoose(int selectOne, int selectTwo);
    }
}
