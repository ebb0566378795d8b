/*
 * Shows the user how to keep the app running in the background, with steps that depend on the
 * phone's maker. onCreate finds the views, reads Build.BRAND, shows it as-is, maps it to one of
 * the BRAND_ constants, and fills the brand label and the steps text. A BrandSelectFragment opened
 * from the change-brand button lets the user pick another brand. Its listener refills both texts
 * and tells the fragment which label to mark. The order initView, initText,
 * initBrandSelectFragment matters: each step reads what the previous one set.
 */
package com.oblator.base.feverhealthy.ui.Activities.hyActivities.runInBg;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;
import com.oblator.base.feverhealthy.ui.fragment.runInBg.BrandSelectFragment;

/**
 * 后台运行
 */

public class RunInBackgroundActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Brand ids that changeBrandText switches on and that the picker fragment passes back through
     * onItemSelect; BRAND_OTHER is the fallback when no maker name matches.
     */
    public static final int BRAND_HUAWEI = 11;
    public static final int BRAND_XIAOMI = 12;
    public static final int BRAND_SAMSUNG = 13;
    public static final int BRAND_OPPO = 14;
    public static final int BRAND_VIVO = 15;
    public static final int BRAND_MEIZU = 16;
    public static final int BRAND_ONEPLUS = 17;
    public static final int BRAND_LENOVO = 18;
    public static final int BRAND_OTHER = 10;

    private RelativeLayout run_in_bg_back;
    private TextView current_brand;
    private TextView brand_text;
    private TextView setting_steps;
    /**
     * Set by initText from Build.BRAND; it only holds the detected brand, not a later manual pick
     * from the fragment.
     */
    private int currentBrand = BRAND_OTHER;
    /**
     * Created with the activity, before brandFragment exists, so the callback checks for null
     * before telling the fragment which brand label is now shown.
     */
    BrandSelectFragment.OnItemListener onItemListener = new BrandSelectFragment.OnItemListener() {
        @Override
        public void onItemSelect(int brandId) {
            changeBrandText(brandId);
            if (brandFragment != null)
                brandFragment.setMarkBrand(brand_text.getText().toString());
        }
    };
    private BrandSelectFragment brandFragment;

    /**
     * Sets the brand label and the matching steps text together from string resources; an id that
     * matches no case leaves both texts as they were.
     */
    private void changeBrandText(int brandId) {
        switch (brandId) {
            case BRAND_HUAWEI:
                brand_text.setText(getText(R.string.brand_huawei));
                setting_steps.setText(getText(R.string.run_in_bg_steps_huawei));
                break;
            case BRAND_XIAOMI:
                brand_text.setText(getText(R.string.brand_mi));
                setting_steps.setText(getText(R.string.run_in_bg_steps_xiaomi));
                break;
            case BRAND_SAMSUNG:
                brand_text.setText(getText(R.string.brand_samsung));
                setting_steps.setText(getText(R.string.run_in_bg_steps_samsung));
                break;
            case BRAND_OPPO:
                brand_text.setText(getText(R.string.brand_oppo));
                setting_steps.setText(getText(R.string.run_in_bg_steps_oppo));
                break;
            case BRAND_VIVO:
                brand_text.setText(getText(R.string.brand_vivo));
                setting_steps.setText(getText(R.string.run_in_bg_steps_vivo));
                break;
            case BRAND_MEIZU:
                brand_text.setText(getText(R.string.brand_meizu));
                setting_steps.setText(getText(R.string.run_in_bg_steps_meizu));
                break;
            case BRAND_ONEPLUS:
                brand_text.setText(getText(R.string.brand_oneplus));
                setting_steps.setText(getText(R.string.run_in_bg_steps_oneplus));
                break;
            case BRAND_LENOVO:
                brand_text.setText(getText(R.string.brand_lenovo));
                setting_steps.setText(getText(R.string.run_in_bg_steps_lenovo));
                break;
            case BRAND_OTHER:
                brand_text.setText(getText(R.string.brand_other));
                setting_steps.setText(getText(R.string.run_in_bg_steps_other));
                break;
        }
    }
    /**
     * Built once per onCreate and reused for every click on the change-brand button; it must run
     * after initText so the marked brand is the detected label, not an empty view.
     */
    private void initBrandSelectFragment() {
        brandFragment = new BrandSelectFragment();
        brandFragment.setMarkBrand(brand_text.getText().toString());
        brandFragment.setOnItemListener(onItemListener);
        brandFragment.setStyle(0, R.style.Translucent_Origin_translucent_status);
    }
    private void initText() {
        // The raw brand string is shown unchanged in current_brand; only the lowercased copy is
        // used for matching.
        String brand = Build.BRAND;
        current_brand.setText(brand);
        // Tests run in this order and the first match wins, so any brand whose lowercase name
        // contains "mi" maps to BRAND_XIAOMI before the other names are checked.
        if (brand.toLowerCase().contains("mi")) {
            currentBrand = BRAND_XIAOMI;
        } else if (brand.toLowerCase().contains("huawei")) {
            currentBrand = BRAND_HUAWEI;
        } else if (brand.toLowerCase().contains("samsung")) {
            currentBrand = BRAND_SAMSUNG;
        } else if (brand.toLowerCase().contains("oppo")) {
            currentBrand = BRAND_OPPO;
        } else if (brand.toLowerCase().contains("vivo")) {
            currentBrand = BRAND_VIVO;
        } else if (brand.toLowerCase().contains("meizu")) {
            currentBrand = BRAND_MEIZU;
        }else if (brand.toLowerCase().contains("oneplus")) {
            currentBrand = BRAND_ONEPLUS;
        }else if (brand.toLowerCase().contains("lenovo")) {
            currentBrand = BRAND_LENOVO;
        } else {
            currentBrand = BRAND_OTHER;
        }
        changeBrandText(currentBrand);
    }
    private void initView() {
        run_in_bg_back = findViewById(R.id.run_in_bg_back);
        current_brand = findViewById(R.id.current_brand);
        brand_text = findViewById(R.id.brand_text);
        setting_steps = findViewById(R.id.setting_steps);

        // Both clickable views share onClick, which tells them apart by view id.
        run_in_bg_back.setOnClickListener(this);
        findViewById(R.id.run_in_bg_change_brand).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.run_in_bg_back:
                finish();
                break;
            case R.id.run_in_bg_change_brand:
                // brandFragment is set in onCreate, which returns before any click can be
                // dispatched, so it is non-null here.
                brandFragment.show(getSupportFragmentManager(), "fix_type");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must come first because initText writes into the TextViews it looks up.
        setContentView(R.layout.activity_run_in_bg);
        initView();
        initText();
        initBrandSelectFragment();
    }
}
