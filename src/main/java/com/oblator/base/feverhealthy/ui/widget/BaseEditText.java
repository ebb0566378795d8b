/*
 * Edit text that applies the bundled Arial font from assets when LanguageUtil.shouldUseArialFont
 * returns true for the context. Each constructor calls init after super, so the font choice holds
 * whether the view is created in code or inflated from XML. A new Typeface is loaded for each
 * instance.
 */
package com.oblator.base.feverhealthy.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.oblator.base.feverhealthy.util.LanguageUtil;

public class BaseEditText extends EditText {
    public BaseEditText(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        if (LanguageUtil.shouldUseArialFont(context)) {
            Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Arial.ttf");
            setTypeface(font);
        }
    }

    public BaseEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
}
