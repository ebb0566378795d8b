package com.oblator.base.feverhealthy.helper;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.List;

/**
 * Watches a group of inputs and tells the listener, on every change, whether all of them hold
 * text (spaces alone don't count).
 */
public class InputCompletionWatcher implements TextWatcher {
    public interface CompletionListener {
        void completeProcess();

        void unCompleteProcess();
    }

    private final List<EditText> editTexts;
    private CompletionListener listener;

    public InputCompletionWatcher(List<EditText> editTexts) {
        this.editTexts = editTexts;
        for (EditText editText : editTexts) {
            editText.addTextChangedListener(this);
        }
    }

    public void setListener(CompletionListener listener) {
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (listener == null) {
            return;
        }
        for (EditText editText : editTexts) {
            if (editText.getText().toString().trim().isEmpty()) {
                listener.unCompleteProcess();
                return;
            }
        }
        listener.completeProcess();
    }
}
