/*
 * Numeric text field limited to two decimal places, using an Arial font from assets when the
 * locale is English. Its text watcher rewrites the text in place: it trims extra decimals, turns a
 * lone "." into "0.", cuts a leading 0 not followed by "." down to just "0", and reports typing
 * and deletes to an actionListener. Only the two-argument constructor, the one layout inflation
 * uses, installs the watcher and the key listener.
 */
package com.oblator.base.feverhealthy.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.oblator.base.feverhealthy.util.LanguageUtil;

public class CustomEditText extends AppCompatEditText {

    private int digits = 2; //最多输入2位小数
    private actionListener actionListener;

    public CustomEditText(Context context) {
        super(context);
        init(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);

        this.addTextChangedListener(new TextWatcher()
        {
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // count is the number of characters just inserted, so a single typed character
                // reports onComplete with this view's id.
                if (count == 1) {
                    if (actionListener != null) actionListener.onComplete(getId());
                }

                if (actionListener != null) actionListener.onTextChanged();

                //判断是否大于2位小数
                if (s.toString().contains(".") && s.length()-1-s.toString().indexOf(".") > digits)
                {
                    s = s.toString().subSequence(0,
                            s.toString().indexOf(".") + digits+1);
                    CustomEditText.this.setText(s);
                    CustomEditText.this.setSelection(s.length());
                }

                //如果第一个字符为"."，则自动补零
                if (s.toString().trim().substring(0).equals("."))
                {
                    s = "0"+s;
                    CustomEditText.this.setText(s);
                    CustomEditText.this.setSelection(2);
                }

                //如果第一个字符为0且之后的字符不为"."，只保留开头的0
                if (s.toString().startsWith("0")
                        && s.toString().trim().length()>1)
                {
                    // "05" becomes "0", while "0.5" is kept.
                    if(!s.toString().substring(1, 2).equals("."))
                    {
                        s = s.subSequence(0, 1);
                        CustomEditText.this.setText(s);
                        CustomEditText.this.setSelection(1);
                        return;
                    }
                }

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {}

            public void afterTextChanged(Editable s)
            {

            }
        });

        this.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of delete is handled, and returning false still lets the
                // default deletion run. A single remaining character is cleared here instead of
                // reporting onDelete.
                if (keyCode == KeyEvent.KEYCODE_DEL&&event.getAction() == KeyEvent.ACTION_DOWN) {
                    //此处填写点击delete后需要实现的动作
                    if (getText().toString().length() == 1) {
                        setText("");
                    } else {
                        if (actionListener != null) actionListener.onDelete(getId());
                    }
                }
                return false;
            }
        });

    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setActionListener(CustomEditText.actionListener listener) {
        actionListener = listener;
    }

    private void init(Context context) {
        if (LanguageUtil.isEnglish(context)) {
            Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/Arial.ttf");
            setTypeface(face);
        }
    }

    public interface actionListener {
        void onComplete(int id );
        void onDelete(int id);
        void onTextChanged();
    }

}
