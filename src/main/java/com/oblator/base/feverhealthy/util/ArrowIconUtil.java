/*
 * Sets a view's background to the enabled arrow drawable when enable is true, and to the disabled
 * arrow drawable otherwise.
 */
package com.oblator.base.feverhealthy.util;

import android.view.View;

import com.oblator.base.feverhealthy.R;

public class ArrowIconUtil {
    public static void setArrowIcon(boolean enable, View view){
        if(enable){
            view.setBackgroundResource(R.drawable.info_arrow);
        }else{
            view.setBackgroundResource(R.drawable.arrow_disable);
        }
    }
}
