// Stand-in for AndroidPicker's OptionPicker (served only by JitPack): a dialog listing the
// options; the tapped one is handed to the listener with its index.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.List;

public class OptionPicker {
    public static abstract class OnOptionPickListener {
        public abstract void onOptionPicked(int index, String item);
    }

    private final Activity activity;
    private final List<String> options;
    private OnOptionPickListener listener;

    public OptionPicker(Activity activity, List<String> options) {
        this.activity = activity;
        this.options = options;
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        this.listener = listener;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setItems(options.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onOptionPicked(which, options.get(which));
                        }
                    }
                })
                .show();
    }
}
