/*
 * Lists the logged-in user's run history entries between two timestamps. The caller sets the range
 * through setTime, optionally with a run-type filter, and may call setMonth. onCreateView then
 * builds RunHistoryAdapter from whatever list was last loaded. Queries go through
 * RunHistoryOperator keyed by the account of HyUserUtil.loginUser. When no user is logged in, the
 * list keeps its previous contents, which is empty at first.
 */
package com.oblator.base.feverhealthy.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.greenDao.RunHistoryEntity;
import com.oblator.base.feverhealthy.greenDao.RunHistoryOperator;
import com.oblator.base.feverhealthy.ui.adapter.RunHistoryAdapter;

import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 跑步历史记录
 *
 */
public class RunHistoryFragment extends Fragment {

    private View root;
    private ListView lv_run_history;
    private TextView tv_no_record;
    private LinearLayout ll_no_record;

    private RunHistoryAdapter runHistoryAdapter;
    /**
     * Starts as an empty list so setAdapter's size check works even when no query has run.
     */
    private List<RunHistoryEntity> runRecordEntities = new ArrayList<>();
    /**
     * Passed unchanged to RunHistoryAdapter; it is only set through setMonth.
     */
    private int month;

    /**
     * Remembered by setTime so setMonth can rerun the query over the same range.
     */
    private long start,end;

    private void initData(long start,long end) {
        UserInfo loginUser = HyUserUtil.loginUser;
        if (loginUser != null) {
            runRecordEntities = RunHistoryOperator.getRunHistoryEntityByTimeAcrea(loginUser.getUserAccount(),start,end);
        }
    }

    private void initView() {
        lv_run_history = root.findViewById(R.id.lv_run_history);
        tv_no_record = root.findViewById(R.id.tv_no_record);
        ll_no_record = root.findViewById(R.id.ll_no_record);
    }

    /**
     * isAll true loads every run type in the range; false filters by runType. The adapter is not
     * rebuilt here, so the result only appears when onCreateView runs after this call.
     */
    public void setTime(long startTime,long endTime,boolean isAll ,int runType)
    {
        start=startTime;
        end=endTime;
        UserInfo loginUser = HyUserUtil.loginUser;
        if (loginUser != null) {
            if(isAll) {
                runRecordEntities = RunHistoryOperator.getRunHistoryEntityByTimeAcrea(loginUser.getUserAccount(),start,end);
            }else{
                //根据类型查询
                runRecordEntities = RunHistoryOperator.getRunHistoryEntityByTimeAcreaWithType(loginUser.getUserAccount(), start, end, runType);
            }
        }
    }

    private void setAdapter() {
        // With no entries the list is hidden and the no-record views keep the visibility set in
        // the layout; otherwise a new adapter is set and both no-record views are hidden.
        if (runRecordEntities.size()==0) {
            lv_run_history.setVisibility(View.GONE);
        }else{
            runHistoryAdapter = new RunHistoryAdapter(month,getActivity(), runRecordEntities);
            lv_run_history.setAdapter(runHistoryAdapter);
            tv_no_record.setVisibility(View.GONE);
            ll_no_record.setVisibility(View.GONE);
        }

    }

    /**
     * 反转集合顺序，填到另一个集合内
     */
    private List<RunHistoryEntity> reverseList(List<RunHistoryEntity> originList) {
        List<RunHistoryEntity> reverseList = new ArrayList<>();
        for (int i = originList.size() - 1; i > -1; i--) {
            reverseList.add(originList.get(i));
        }
        return reverseList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fr_run_history, container, false);
        initView();
        setAdapter();
        return root;
    }

    /**
     * Reloads through initData, which always queries all types. For example, setTime(s, e, false,
     * 2) followed by setMonth(m) replaces the type-2 list with every type in s to e.
     */
    public void setMonth(int month) {
        this.month = month;
        initData(start,end);
    }

}
