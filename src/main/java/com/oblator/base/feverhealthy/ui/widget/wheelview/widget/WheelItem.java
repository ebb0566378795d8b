/*
 * Builds one row of a wheel list in code. A fixed-height horizontal LinearLayout inside this
 * FrameLayout holds an icon and a single-line, centered, black text label. Every constructor calls
 * init() to create these child views, and setImage and setText then fill them in. The icon stays
 * GONE until setImage is first called.
 */
package com.oblator.base.feverhealthy.ui.widget.wheelview.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblator.base.feverhealthy.ui.widget.wheelview.util.WheelUtils;

public class WheelItem extends FrameLayout {

    private ImageView mImage;
    private TextView mText;

    public WheelItem(Context context) {
        super(context);
        init();
    }

    public WheelItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WheelItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LinearLayout linear = new LinearLayout(getContext());
        // The row fills the parent's width, and its height is 45dp converted to pixels by
        // WheelUtils.dip2px.
        FrameLayout.LayoutParams linearParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                WheelUtils.dip2px(getContext(), 45)
        );
        linear.setOrientation(LinearLayout.HORIZONTAL);
        // Padding is given in raw pixels, so unlike the row height it does not scale with screen
        // density.
        linear.setPadding(20, 20, 20, 20);
        linear.setGravity(Gravity.CENTER);
        addView(linear, linearParams);

        mImage = new ImageView(getContext());
        // Tags 100 and 101 let callers find the icon and the label with findViewWithTag.
        mImage.setTag(100);
        mImage.setVisibility(GONE);

        LayoutParams imageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A 20-pixel gap separates the icon from the label.
        imageParams.rightMargin = 20;
        linear.addView(mImage, imageParams);

        mText = new TextView(getContext());
        mText.setTag(101);
        mText.setEllipsize(TextUtils.TruncateAt.END);
        mText.setSingleLine();
        mText.setIncludeFontPadding(false);
        mText.setGravity(Gravity.CENTER);
        mText.setTextColor(Color.BLACK);

        LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        linear.addView(mText, textParams);
    }

    public void setImage(int resId) {
        // The image is made visible first, so once any image has been set it takes up layout
        // space.
        mImage.setVisibility(VISIBLE);
        mImage.setImageResource(resId);
    }

    public void setText(CharSequence cs) {
        mText.setText(cs);
    }
}
