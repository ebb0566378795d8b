/*
 * Shows the scale bound to the logged-in user, with its name as the title and a picture chosen
 * from that name, and offers unbinding, managing weight users and going back. The content is
 * rebuilt in onResume, not in onCreate, so returning from the unbind or user screens reloads the
 * user from UserDataOperator. When the user has no bound scale, the screen closes. onCreate finds
 * the views in initView before setListener attaches this activity as their click listener.
 */
package com.oblator.base.feverhealthy.ui.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblator.base.feverhealthy.R;

import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.BindScale;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.UserInfo;

public class ProductScaleActivity extends BaseActivity implements View.OnClickListener {


    private RelativeLayout rl_unbind, rl_family_manager;
    private UserInfo loginUser;
    private TextView tv_title;
    private ImageView iv_bg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_scale);

        initData();
        initView();
        setListener();


    }

    private void initData() {

    }

    private void initView() {
        rl_unbind = findViewById(R.id.rl_unbind);
        rl_family_manager = findViewById(R.id.rl_family_manager);
        tv_title = findViewById(R.id.title);
        iv_bg = findViewById(R.id.iv_bg);
    }

    /**
     * Picks the picture by the first model code found in the name, in the order written here, so a
     * name containing both "HS11" and "HS10" gets the HS11 picture. A name with none of the codes
     * gets the generic body-fat icon, and a null name changes nothing.
     */
    private void setImage(String scaleName, ImageView iv_bg){

        if(scaleName == null){
            return;
        }
        if (scaleName.contains("HS11")) {
            iv_bg.setImageResource(R.drawable.scanning_scales_hs11);
        } else if (scaleName.contains("HS26")) {
            iv_bg.setImageResource(R.drawable.scanning_scales_hs26);
        } else if (scaleName.contains("HS23")) {
            iv_bg.setImageResource(R.drawable.scanning_scales_hs23);
        } else if (scaleName.contains("HS25")) {
            iv_bg.setImageResource(R.drawable.scanning_scales_hs25);
        } else if (scaleName.contains("HS10")) {
            iv_bg.setImageResource(R.drawable.scanning_scales_hs10);
        } else if (scaleName.contains("HS03")) {
            iv_bg.setImageResource(R.drawable.scanning_scales_hs03);
        } else if (scaleName.contains("HS01")) {
            iv_bg.setImageResource(R.drawable.scanning_scales_hs01);
        } else if (scaleName.contains("HS02")) {
            iv_bg.setImageResource(R.drawable.scanning_scales_hs02);
        } else if (scaleName.contains("HS17")) {
            iv_bg.setImageResource(R.drawable.scanning_scales_hs17);
        } else if (scaleName.contains("HS12")) {
            iv_bg.setImageResource(R.drawable.scanning_scales_hs12);
        } else if (scaleName.contains("HS13")) {
            iv_bg.setImageResource(R.drawable.scanning_scales_hs13);
        } else {
            iv_bg.setImageResource(R.drawable.binding_bodyfat_ic);
        }

    }


    private void setListener() {
        rl_unbind.setOnClickListener(this);
        rl_family_manager.setOnClickListener(this);
        findViewById(R.id.product_scale_band_back).setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        setViewContent();
    }

    /**
     * Runs on every resume; when there is no login user, the views stay as they were.
     */
    private void setViewContent() {
        HyLog.e("setViewContent ");
        UserDataOperator userDataOperator = new UserDataOperator(this);
        loginUser = userDataOperator.getLoginUser();
        if (loginUser != null) {
            loginUser.getUserAccount();
            BindScale bindScale = loginUser.getBindScale();
            HyLog.e("mBindDevice = " + bindScale);
            // With no bound scale there is nothing to show, so the activity finishes instead of
            // showing an empty page.
            if (bindScale == null) {
                finish();
                return;
            }

            // A null or empty name is replaced with "HS10" on the BindScale object, so the title
            // reads "HS10" and setImage picks the HS10 picture.
            if (bindScale.getScaleName() == null || bindScale.getScaleName().length() == 0) {
                bindScale.setScaleName("HS10");
            }
            tv_title.setText(bindScale.getScaleName() + "");
            setImage(bindScale.getScaleName(), iv_bg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_unbind:
                Intent intent = new Intent(ProductScaleActivity.this, UnbindActivity.class);
                // UnbindActivity receives the boolean extra "scale" as true; after it closes,
                // onResume runs again and finishes this screen if the binding is gone.
                intent.putExtra("scale", true);
                startActivity(intent);
                break;
            case R.id.rl_family_manager:
                //体重用户
                SelectWeightUserActivity.gotoWeightUsersActivity(ProductScaleActivity.this);
                break;

            case R.id.product_scale_band_back:
                finish();
                break;

        }
    }
}
