/*
 * Opens a screen that carries an int "type" extra, and its onCreate only runs the base setup
 * without setting a layout.
 */
package com.oblator.base.feverhealthy.ui.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class HelpOtaActivity extends BaseActivity {

    /**
     * Stores the given type under the "type" key before starting the activity.
     */
    public static void toHelpthis(Context context,int type){
        Intent intent = new Intent(context,HelpOtaActivity.class);
        intent.putExtra("type",type);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
