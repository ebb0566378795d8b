/*
 * Shows the training-plan screen with three entries (a preset running plan, a custom plan and a
 * keep-fit plan) and starts the matching activity when one is tapped. The layout is inflated once
 * in onCreate and reused, onCreateView binds its views and click listener, and onResume reloads
 * the user's running plan from the database so the entries can be dimmed. Taps check that loaded
 * plan first: picking the entry of the other kind shows a tip dialog instead of opening anything.
 * The preset entry then reads the plan held in SportsPlanHolder to choose between making a new
 * plan and viewing an existing one.
 */
package com.oblator.base.feverhealthy.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.hyUtils.camera.SportsPlanHolder;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.loseWeight.LoseWeightPlanActivity;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.runPlan.CustomPlanActivity;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.runPlan.MakePlanActivity;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.runPlan.SportsPlanActivity;

import ixdevia.databaselib.dataOperator.SportsPlanOperator;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.SportsPlan;

public class FragmentTrainingPlan extends HyTrainingBaseFragment implements View.OnClickListener {
    /**
     * Inflated once and kept across view recreations, so onCreateView returns the same instance
     * each time.
     */
    private View view = null;
    private AlertDialog unbindDialog = null;

    private LinearLayout ll_discover_run_plan;
    private LinearLayout ll_custom_plan;
    private LinearLayout ll_keep_fit;
    /**
     * Running plan of the logged-in user, reloaded on every onResume; null when the database
     * returns none, in which case the tap checks in onClick are skipped.
     */
    SportsPlan sportsPlan;

    private TextView tv_fix_1;
    private TextView tv_fix_2;
    private TextView tv_custom_1;
    private TextView tv_custom_2;
    private TextView tv_diet_custom_1;
    private TextView tv_diet_custom_2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard limits inflation to the first onCreate; the parent is passed only to build
        // layout params, and attachToRoot false leaves the view unattached.
        if (view == null) {
            view = getActivity().getLayoutInflater().inflate(R.layout.fragment_ly_training_plan, (ViewGroup) getActivity().findViewById(R.id.main_social_viewpager), false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view may still sit inside an earlier parent, and a view that has a parent
        // cannot be handed back again. Removing it from that parent detaches it first.
        ViewGroup viewParent = (ViewGroup) view.getParent();
        if (viewParent != null) {
            viewParent.removeView(view);
        }
        // Runs on every onCreateView, so lookups and listeners are set again on the same cached
        // view; init must come first because setListener and initViewData use the fields it fills.
        init();
        setListener();
        return view;
    }

    private void init() {
        ll_discover_run_plan = view.findViewById(R.id.ll_discover_run_plan);
        ll_custom_plan = view.findViewById(R.id.ll_custom_plan);
        ll_keep_fit = view.findViewById(R.id.ll_keep_fit);

        tv_fix_1 = view.findViewById(R.id.tv_fix_1);
        tv_fix_2 = view.findViewById(R.id.tv_fix_2);
        tv_custom_1 = view.findViewById(R.id.tv_custom_1);
        tv_custom_2 = view.findViewById(R.id.tv_custom_2);
        tv_diet_custom_1 = view.findViewById(R.id.tv_diet_custom_1);
        tv_diet_custom_2 = view.findViewById(R.id.tv_diet_custom_2);

    }


    //注册监听
    private void setListener() {
        ll_discover_run_plan.setOnClickListener(this);
        ll_custom_plan.setOnClickListener(this);
        ll_keep_fit.setOnClickListener(this);

    }

    @Override
    public void update() {
        super.update();
    }

    // Plan types: 200 is the custom plan, 201-203 are the preset plans
    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.ll_discover_run_plan:
                // Uses the plan read from the database: when one is running and it is not one of
                // the three preset kinds, the tip is shown and nothing opens.
                if (sportsPlan != null) {
                    if (sportsPlan.getPlanType() != SportsPlan.SPORTS_PLAN_WEEK
                            && sportsPlan.getPlanType() != SportsPlan.SPORTS_PLAN_HALF_MONTH
                            && sportsPlan.getPlanType() != SportsPlan.SPORTS_PLAN_MONTH) {
                        showTip();
                        return;
                    }
                }
                // Separate from the field above, the holder's plan picks the target: with none the
                // user goes to MakePlanActivity, otherwise the screen for that plan's kind opens
                // with plan_exist set to true.
                if (SportsPlanHolder.sportsPlan == null) {
                    intent = new Intent(getActivity(), MakePlanActivity.class);
                } else {
                    // Each preset kind passes its own fixed pattern string as the type extra,
                    // while the custom kind keeps this empty string.
                    String type = "";
                    switch (SportsPlanHolder.sportsPlan.getPlanType()) {
                        case SportsPlan.SPORTS_PLAN_WEEK:
                            intent = new Intent(getActivity(), SportsPlanActivity.class);
                            type = "1101110";
                            break;
                        case SportsPlan.SPORTS_PLAN_HALF_MONTH:
                            intent = new Intent(getActivity(), SportsPlanActivity.class);
                            type = "111001111001110";
                            break;
                        case SportsPlan.SPORTS_PLAN_MONTH:
                            intent = new Intent(getActivity(), SportsPlanActivity.class);
                            type = "101010101011011101110111011011";
                            break;
                        case SportsPlan.SPORTS_PLAN_CUSTOM:
                            intent = new Intent(getActivity(), CustomPlanActivity.class);
                            break;
                        default:
                            break;
                    }
                    intent.putExtra("type", type);
                    intent.putExtra("plan_exist", true);
                }
                break;

            case R.id.ll_custom_plan:
                // Mirror of the preset check: a running plan of any kind other than custom blocks
                // this entry with the tip.
                if (sportsPlan != null) {
                    if (sportsPlan.getPlanType() != SportsPlan.SPORTS_PLAN_CUSTOM) {
                        showTip();
                        return;
                    }
                }
                intent = new Intent(getActivity(), CustomPlanActivity.class);
                intent.putExtra("type", "");
                // plan_exist follows the holder, so CustomPlanActivity gets true only when a plan
                // is held there, whatever the database returned.
                intent.putExtra("plan_exist", SportsPlanHolder.sportsPlan != null ? true : false);
                break;
            case R.id.ll_keep_fit:
                intent = new Intent(getActivity(), LoseWeightPlanActivity.class);
                break;

        }

        // intent stays null for any other view id, so nothing is started.
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Looks up the running plan by the logged-in user's account and recolors the label pairs: the
     * pair for the running plan's kind stays full white while the other pair drops to #66ffffff,
     * which is white at alpha 0x66 (102 of 255, about 40 percent).
     */
    private void initViewData() {
        SportsPlanOperator sportsPlanOperator = new SportsPlanOperator(getActivity());
        sportsPlan = sportsPlanOperator.getRunningPlan(HyUserUtil.loginUser.getUserAccount());
        if (sportsPlan != null) {
            if (sportsPlan.getPlanType() == SportsPlan.SPORTS_PLAN_CUSTOM) {
                tv_fix_1.setTextColor(Color.parseColor("#66ffffff"));
                tv_fix_2.setTextColor(Color.parseColor("#66ffffff"));
                tv_custom_1.setTextColor(Color.parseColor("#ffffff"));
                tv_custom_2.setTextColor(Color.parseColor("#ffffff"));
            } else {
                tv_custom_1.setTextColor(Color.parseColor("#66ffffff"));
                tv_custom_2.setTextColor(Color.parseColor("#66ffffff"));
                tv_fix_1.setTextColor(Color.parseColor("#ffffff"));
                tv_fix_2.setTextColor(Color.parseColor("#ffffff"));
            }
        } else {
            // With no running plan, both entries are set enabled and all four labels return to
            // full white, undoing any dimming left from an earlier resume.
            ll_discover_run_plan.setEnabled(true);
            ll_custom_plan.setEnabled(true);

            tv_custom_1.setTextColor(Color.parseColor("#ffffff"));
            tv_custom_2.setTextColor(Color.parseColor("#ffffff"));
            tv_fix_1.setTextColor(Color.parseColor("#ffffff"));
            tv_fix_2.setTextColor(Color.parseColor("#ffffff"));


        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume rather than once keeps the dimming and the tap checks in step
        // with the database whenever this screen comes back into view.
        initViewData();
    }

    private void showTip() {
        if (unbindDialog == null) {
            unbindDialog = new AlertDialog.Builder(getActivity(), R.style.BaseDialog).create();
        }

        unbindDialog.setCanceledOnTouchOutside(false);
        // The tip is built only while unbindDialog is not showing; the tip itself is a new
        // default-styled AlertDialog whose single button just dismisses it.
        if (!unbindDialog.isShowing()) {
            new AlertDialog.Builder(getActivity())
                    .setMessage(getResources().getString(R.string.tips_plan_cancel))
                    .setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

}
