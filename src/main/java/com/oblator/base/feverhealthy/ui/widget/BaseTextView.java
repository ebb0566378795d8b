/*
 * Text view that applies the bundled Arial font from assets when LanguageUtil.shouldUseArialFont
 * returns true for the context. Each constructor calls init after super, so the font choice holds
 * whether the view is created in code or inflated from XML.
 */
package com.oblator.base.feverhealthy.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.oblator.base.feverhealthy.util.LanguageUtil;

@SuppressLint("AppCompatCustomView")
public class BaseTextView extends TextView {
    public BaseTextView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        if (LanguageUtil.shouldUseArialFont(context)) {
            Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Arial.ttf");
            setTypeface(font);
            // The extra top and bottom font padding is removed only when Arial is applied, so
            // views using other fonts keep the default spacing.
            setIncludeFontPadding(false);
        }
    }

    public BaseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
}
