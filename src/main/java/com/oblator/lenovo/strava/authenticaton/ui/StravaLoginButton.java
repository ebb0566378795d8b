package com.oblator.lenovo.strava.authenticaton.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import com.oblator.lenovo.strava.R;

/**
 * Strava's "connect with" button; the type attribute picks the light (0) or orange (1) picture.
 */
public class StravaLoginButton extends AppCompatImageButton {
    public StravaLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StravaLoginButton);
        int type = a.getInt(R.styleable.StravaLoginButton_type, 0);
        a.recycle();
        setImageResource(type == 1 ? R.drawable.btn_strava_connectwith_orange : R.drawable.btn_strava_connectwith_light);
        setBackground(null);
    }
}
