/*
 * Lists the logged-in user's food intake records for the current time and links to the screens
 * that add foods or recently eaten foods. setAdapter queries the records by account, binds them to
 * the list, and switches between the list and the empty-record text. It runs in onCreate and again
 * in every onResume, so returning from an add screen reloads the records. A delete listener from
 * the adapter hides the list once no records remain.
 */
package com.oblator.base.feverhealthy.ui.Activities.food;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.greenDao.EatFoodHistoryEntity;
import com.oblator.base.feverhealthy.greenDao.EatFoodHistoryOperator;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;
import com.oblator.base.feverhealthy.ui.adapter.food.EatFoodHistoryAdapter;
import com.oblator.corn.hystatusbar.StatusBarCompat;

import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;

import java.util.List;

/**
 * AI 饮食界面
 */
public class AIIntakeHistoryActivity extends BaseActivity implements View.OnClickListener {

    private ListView lv_eat_history;//吃饭的历史记录
    private EatFoodHistoryAdapter eatFoodHistoryAdapter;
    private RelativeLayout rl_add_detail;//添加饮食细节
    private TextView tv_no_record;//当前日期暂无饮食记录请点击+号添加
    private Button btn_add_recently_food;//添加到最近常吃
    private RelativeLayout rl_eat_history_back;//返回
    /**
     * Shown only while there is at least one record, together with the list.
     */
    private RelativeLayout rl_recently_food;//最近常吃区域


    /**
     * 添加FindView
     *
     */
    private void initView() {
        rl_eat_history_back = findViewById(R.id.rl_eat_history_back);
        lv_eat_history = findViewById(R.id.lv_eat_history);
        rl_add_detail = findViewById(R.id.rl_add_detail);
        tv_no_record = findViewById(R.id.tv_no_record);
        btn_add_recently_food = findViewById(R.id.btn_add_recently_food);
        rl_recently_food = findViewById(R.id.rl_recently_food);
    }

    /**
     * 设置adapter
     *
     */
    private void setAdapter() {
        eatFoodHistoryAdapter = new EatFoodHistoryAdapter(this);
        // Requires HyUserUtil.loginUser to be set. The query receives the account and the current
        // time, and a new adapter is built on every call.
        List<EatFoodHistoryEntity> eatFoodHistoryEntityList = EatFoodHistoryOperator.getAllEatFoodHistoryEntityByDay(HyUserUtil.loginUser.getUserAccount(), System.currentTimeMillis());
        eatFoodHistoryAdapter.setData(eatFoodHistoryEntityList);
        lv_eat_history.setAdapter(eatFoodHistoryAdapter);
        eatFoodHistoryAdapter.notifyDataSetChanged();
        // An empty result shows the empty-record text. Hiding the list after deletions is handled
        // by the delete listener.
        if (eatFoodHistoryEntityList.size() > 0) {
            tv_no_record.setVisibility(View.GONE);
            lv_eat_history.setVisibility(View.VISIBLE);
            rl_recently_food.setVisibility(View.VISIBLE);
        } else {
            rl_recently_food.setVisibility(View.GONE);
            tv_no_record.setVisibility(View.VISIBLE);
            lv_eat_history.setVisibility(View.GONE);
        }
        eatFoodHistoryAdapter.setOnDeleteItemListener(new EatFoodHistoryAdapter.OnDeleteItemListener() {
            @Override
            public void onDelete(List<EatFoodHistoryEntity> dataEntity) {
                // Only the empty case is handled, because a delete can only shrink the list; views
                // are restored on the next setAdapter call.
                if (dataEntity.size() == 0) {
                    rl_recently_food.setVisibility(View.GONE);
                    tv_no_record.setVisibility(View.VISIBLE);
                    lv_eat_history.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 添加监听事件
     *
     */
    private void setListener() {
        rl_eat_history_back.setOnClickListener(this);
        rl_add_detail.setOnClickListener(this);
        btn_add_recently_food.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_eat_history_back://点击回退
                finish();
                break;
            case R.id.rl_add_detail://添加饮食细节
                startActivity(new Intent(this, AISelectFoodActivity.class));
                break;
            case R.id.btn_add_recently_food://添加到最近常吃
                startActivity(new Intent(this, AIRecentlyFoodActivity.class));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first launch this follows the onCreate call, so the query runs twice; on later
        // resumes it picks up records added by the other screens.
        setAdapter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.activity_ai_detect));
        setContentView(R.layout.activity_ai_intake_food_history);
        initView();
        setListener();
        // Initial binding before the activity becomes visible; onResume repeats it.
        setAdapter();
    }
}
