/*
 * Shows a two-button confirmation dialog whose message, title and callbacks are set by the caller
 * before it is shown, and which onCreateView reads once when it inflates the layout. Each button
 * first closes the dialog and then runs its callback if one was set, so a missing callback simply
 * closes it.
 */
package com.oblator.base.feverhealthy.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.oblator.base.feverhealthy.R;

public class ConfirmToDeleteFragment extends DialogFragment {
    public static boolean exit = false;
    private View root;
    private TextView tv_confirm;
    private TextView tv_cancel;
    private TextView tv_exit_app;
    /**
     * Empty means not set: onCreateView then leaves the layout's own message text and the window
     * title as they are.
     */
    private String content = "";
    private String title = "";
    private Handler confirmHandler;
    private Handler cancelHandler;

    private void init() {
        tv_confirm = root.findViewById(R.id.tv_confirm);
        tv_cancel = root.findViewById(R.id.tv_cancel);
        tv_exit_app = root.findViewById(R.id.tv_exit_app);
    }

    private void setListener() {
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing comes before the callback, so the callback runs after the close has been
                // requested.
                dismiss();

                if (confirmHandler != null) {
                    confirmHandler.process();
                }
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();

                if(cancelHandler!=null){
                    cancelHandler.process();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Re-created by the system, the dialog has lost its text and handlers, so it closes.
        if (savedInstanceState != null) {
            dismiss();
            return null;
        }
        root = inflater.inflate(R.layout.confirm_to_delete_fragment, container, false);
        init();
        setListener();
        // The message is read only here, so setContent has an effect only when called before the
        // view is created.
        if (!content.equals("")) {
            tv_exit_app.setText(content);
        }

        // getDialog() can be null when the fragment is not shown as a dialog, and the title is
        // then skipped.
        if (!title.equals("") && getDialog() != null) {
            getDialog().setTitle(title);
        }

        return root;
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

    public void setTitle(String title) {
        this.title = title;
    }

    public interface Handler {
        void process();
    }
}
