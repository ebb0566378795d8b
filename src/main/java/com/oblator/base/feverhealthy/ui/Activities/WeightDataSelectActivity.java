/*
 * Lets the logged-in user assign each unassigned scale reading to a family member and then store
 * those readings. onCreate sets up the views, loads the family members and the unassigned
 * readings, and builds a bottom popup. Tapping a reading row stores its index in dataPosition and
 * opens the popup, and picking a member there writes that member's nickname into the reading.
 * Confirm saves at once when every reading has a nickname, otherwise only after a confirmation
 * dialog. Saving computes body details for each assigned reading, updates user weights, inserts
 * the records, commits them over the network, marks the readings selected and closes the screen.
 */
package com.oblator.base.feverhealthy.ui.Activities;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.util.BodyDataCalc;
import com.oblator.base.feverhealthy.util.ImageConfig;
import com.oblator.base.feverhealthy.net.NetworkManager;
import com.oblator.base.feverhealthy.ui.adapter.CropCircleTransformation;
import com.oblator.base.feverhealthy.ui.widget.HorizontalListView;
import com.oblator.corn.hystatusbar.StatusBarCompat;

import ixdevia.databaselib.dataOperator.BodyDataOperator;
import ixdevia.databaselib.dataOperator.ScaleDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.databaselib.dataOperator.WeightUserDataOperator;
import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyCardPagerDataUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.SystemContant;
import ixdevia.desaypatterns.patterns.HystUtils.WeightUsersUtil;
import ixdevia.desaypatterns.patterns.PagerDataWeight;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.ScaleSelectData;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.WeightUserInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class WeightDataSelectActivity extends BaseActivity implements View.OnClickListener {

    private ScaleDataOperator mScaleDataOperator;
    private UserDataOperator mUserDataOperator;
    private WeightUserDataOperator mWeightUserDataOperator;
    private BodyDataOperator mBodyDataOperator;
    private NetworkManager mNetWorkManager;

    private ListView weight_select_list;
    private LinearLayout weight_select_confirm;

    /**
     * Readings waiting to be assigned. They are the rows of the main list and the items
     * saveBodyData walks through, and each item's nickname stays null until a member is picked for
     * it.
     */
    List<ScaleSelectData> mScaleDataList;

    private MyListAdapter dataListAdapter;
    private FamilyMemberListAdapter familyListAdapter;

    private PopupWindow mPopupWindow;
    private View popupView;
    private HorizontalListView unselect_data_list;
    private LinearLayout unselect_data_discard;
    AlertDialog confirmDialog;
    /**
     * Set to true at the end of onCreate so the first onResume does not reload, because initData
     * has just loaded the family list. Later resumes, such as returning from FamilyInfoActivity,
     * do reload it.
     */
    private boolean acCreate = false;
    private List<WeightUserInfo> familyInfoList = new ArrayList<>();
    /**
     * Index into mScaleDataList of the row whose popup is open. It is -1 until a row is tapped,
     * and a pick from the popup is ignored while it is -1.
     */
    private int dataPosition = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.ant_sleep_color_blue));
        setContentView(R.layout.activity_weight_select);
        initView();
        initData();
        initPopView();
        acCreate = true;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (acCreate) {
            acCreate = false;
            return;
        }
        // Reloads the members so that one added through goToAddUser shows up in the popup without
        // restarting the screen.
        initUsers();
        if (null != familyListAdapter) {
            familyListAdapter.notifyDataSetChanged();
        }
    }

    private void initPopView() {
        // The popup content is inflated only once here and reused by every PopupWindow that
        // showPopView creates.
        popupView = getLayoutInflater().inflate(R.layout.unselect_data_pick_pop, null);
        unselect_data_list = popupView.findViewById(R.id.unselect_data_list);
        unselect_data_discard = popupView.findViewById(R.id.unselect_data_discard);
        familyListAdapter = new FamilyMemberListAdapter();
        unselect_data_list.setAdapter(familyListAdapter);
        unselect_data_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                HyLog.e("onItemClick position = " + position);
                // The last entry is the "unknown" entry from initUsers, but its row is drawn with
                // the ender layout, so tapping it opens the add-member screen instead of
                // assigning. For example, with the main user and two members the size is 4, and
                // position 3 goes to goToAddUser.
                if (position == familyInfoList.size() - 1) {
                    goToAddUser();
                } else if (dataPosition != -1) {
                    // Only the nickname is stored on the reading. saveBodyData later finds the
                    // member again by comparing nicknames, so two members with the same nickname
                    // cannot be told apart.
                    mScaleDataList.get(dataPosition).setUserNikeName(familyInfoList.get(position).getNikeName());
                    if (null != dataListAdapter) {
                        dataListAdapter.notifyDataSetChanged();
                    }
                }
                // The popup is dismissed in every branch, including when no row was recorded.
                mPopupWindow.dismiss();
            }
        });
        unselect_data_discard.setVisibility(View.GONE);
    }

    private void goToAddUser() {
        FamilyInfoActivity.gotoFamilyInfoActivity(WeightDataSelectActivity.this, null, FamilyInfoActivity.FAMILY_TYPE_NEW);
    }

    private void initUsers() {
        if (HyUserUtil.loginUser != null) {
            // Calling removeAll with the list itself empties it before rebuilding, so repeated
            // resumes do not add members twice. The rebuilt order is the main user, then the
            // stored members, then the "unknown" entry.
            familyInfoList.removeAll(familyInfoList);
            if (HyUserUtil.mainUserWeightInfo != null) {
                familyInfoList.add(HyUserUtil.mainUserWeightInfo);
            }
            List<WeightUserInfo> mWeightUsers = mWeightUserDataOperator.getWeightUsers(HyUserUtil.loginUser.getUserAccount());
            if (mWeightUsers.size() > 0) {
                familyInfoList.addAll(mWeightUsers);
            }
            // The "unknown" entry uses the family_member_unknown string as its nickname, and
            // saveBodyData skips any reading that carries that name.
            WeightUserInfo unknown = new WeightUserInfo(HyUserUtil.loginUser.getUserAccount(), getString(R.string.family_member_unknown));
            familyInfoList.add(unknown);
        } else {
            // With no logged-in user, the family list is left as it is and the reading list is
            // replaced with an empty one.
            mScaleDataList = new ArrayList<>();
        }
    }

    private void initData() {
        initUsers();
        if (null != HyUserUtil.loginUser) {
            // Loads the readings for this account with getUnSelectedData. saveBodyData later calls
            // onDataSelected for the same account before it closes the screen.
            mScaleDataList = mScaleDataOperator.getUnSelectedData(HyUserUtil.loginUser.getUserAccount());
        } else {
            mScaleDataList = new ArrayList<>();
        }
        // The adapter is attached only after mScaleDataList is assigned, because getCount reads
        // that list.
        dataListAdapter = new MyListAdapter();
        weight_select_list.setAdapter(dataListAdapter);
    }

    private void initView() {
        weight_select_list = findViewById(R.id.weight_select_list);
        weight_select_confirm = findViewById(R.id.weight_select_confirm);
        findViewById(R.id.weight_select_back).setOnClickListener(this);
        weight_select_confirm.setOnClickListener(this);

        // The operators and the network manager are created here, and initData uses
        // mWeightUserDataOperator and mScaleDataOperator. For this reason initView must run before
        // initData in onCreate.
        mScaleDataOperator = new ScaleDataOperator(this);
        mUserDataOperator = new UserDataOperator(this);
        mBodyDataOperator = new BodyDataOperator(this);
        mWeightUserDataOperator = new WeightUserDataOperator(this);
        mNetWorkManager = new NetworkManager(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.weight_select_back:
                this.finish();
                break;
            case R.id.weight_select_confirm:
                //判断是否未选择的为0
                //如果为0直接上传
                if (isAllDataSelected()) {
                    saveBodyData();
                } else {
                    //否则弹出dialog再选择是否保存
                    showConfirmDalog();
                }
                break;
        }
    }

    private void showConfirmDalog() {
        // One dialog is kept and reused across clicks. Its content view is inflated again on each
        // showing and set after show(), and the listeners are attached to that new view.
        if (null == confirmDialog) {
            confirmDialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();
        }
        if (null != confirmDialog && !confirmDialog.isShowing()) {
            confirmDialog.setCanceledOnTouchOutside(false);
            if (!confirmDialog.isShowing()) {
                confirmDialog.show();
                View confirmView = LayoutInflater.from(WeightDataSelectActivity.this).inflate(R.layout.layout_dialog_select_data, null);
                confirmDialog.setContentView(confirmView);
                RelativeLayout rl_cancel = confirmView.findViewById(R.id.rl_cancel);
                RelativeLayout rl_unlink = confirmView.findViewById(R.id.rl_done);
                rl_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (confirmDialog.isShowing()) {
                            confirmDialog.dismiss();
                        }
                    }
                });
                // The done button dismisses the dialog and saves anyway. Readings that still have
                // no nickname are skipped and not stored.
                rl_unlink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (confirmDialog.isShowing()) {
                            confirmDialog.dismiss();
                        }
                        saveBodyData();
                    }
                });
            }
        }
    }

    private void saveBodyData() {
        if (mBodyDataOperator != null && HyUserUtil.loginUser != null) {
            // scaleType is 501 when no scale is bound. Otherwise Producter.getScaleModel derives
            // it from the bound scale's name, and it is passed to every body-detail calculation in
            // the loop.
            int scaleType = 501;
            if(HyUserUtil.loginUser.getBindScale() != null){
                scaleType = Producter.getScaleModel(HyUserUtil.loginUser.getBindScale().getScaleName());
            }
            for (ScaleSelectData bodyData : mScaleDataList) {
                // Readings with no nickname, or with the "unknown" nickname, get no record and
                // cause no weight update.
                if ((bodyData.getUserNikeName() != null)
                        && (!bodyData.getUserNikeName().equals(this.getString(R.string.family_member_unknown)))) {
                    BodyData bodyDetail = null;

                    // The main user is matched first by nickname. Any other nickname is looked up
                    // in familyInfoList, and if several entries share it the last match wins,
                    // because the loop does not stop at the first one.
                    if (null != HyUserUtil.mainUserWeightInfo && (bodyData.getUserNikeName().equals(HyUserUtil.mainUserWeightInfo.getNikeName()))) {
                        bodyDetail = BodyDataCalc.getBodyDetailWeight(scaleType, HyUserUtil.mainUserWeightInfo, bodyData.getWeight(), bodyData.getImpedance(), bodyData.getDate());
                    } else {
                        for (WeightUserInfo info : familyInfoList) {
                            if (info != null && info.getNikeName().equals(bodyData.getUserNikeName())) {
                                //根据用户的nikename查找用户

                                bodyDetail = BodyDataCalc.getBodyDetailWeight(scaleType, info, bodyData.getWeight(), bodyData.getImpedance(), bodyData.getDate());
                            }
                        }
                    }
                    HyLog.e("bodyData = " + bodyDetail + ",bodyData.name = " + bodyDetail.getUserName());
                    // If the computed record's user name equals the login user's nickname, the
                    // login user's weight is updated and saved. The cast to int drops the
                    // fraction, so 65.8 becomes 65. Otherwise the weight-user row is updated and
                    // the WeightUsersUtil list is rebuilt from the database.
                    if (HyUserUtil.loginUser.getUserNikeName().equals(bodyDetail.getUserName())) {
                        HyUserUtil.loginUser.setUserWeight((int) bodyDetail.getWeight());
                        HyUserUtil.setLoginUser(HyUserUtil.loginUser);
                        mUserDataOperator.updateUserInfo(HyUserUtil.loginUser);
                    } else {
                        mWeightUserDataOperator.updateUserInfo(bodyDetail.getUserAccount(), bodyDetail.getUserName(), (int) bodyDetail.getWeight());

                        List<WeightUserInfo> newFamilyInfoList = mWeightUserDataOperator.getWeightUsers(HyUserUtil.loginUser.getUserAccount());
                        if (HyUserUtil.mainUserWeightInfo != null) {
                            // The main user is added after the stored members here, while
                            // initUsers puts it first.
                            newFamilyInfoList.add(HyUserUtil.mainUserWeightInfo);
                        }
                        WeightUsersUtil.setWeightUserInfo(newFamilyInfoList);
                    }

                    // The record is inserted in both branches, after the weight update.
                    mBodyDataOperator.insertBodyData(bodyDetail);

                    HyLog.e("HyUserUtil.selectUserWeightInfo = " + HyUserUtil.selectUserWeightInfo + "HyUserUtil.selectUserWeightInfo.getNikeName() = "
                            + (HyUserUtil.selectUserWeightInfo != null ? HyUserUtil.selectUserWeightInfo.getNikeName() : null));
                    // If the reading belongs to the user currently selected for the weight card,
                    // the card data shared through HyCardPagerDataUtils gets the new weight, BMI
                    // and body score.
                    if (null != HyUserUtil.selectUserWeightInfo
                            && HyUserUtil.selectUserWeightInfo.getNikeName().equals(bodyDetail.getUserName())) {
                        PagerDataWeight mPagerDataWeight = HyCardPagerDataUtils.mPagerDataWeight;
                        if (null != mPagerDataWeight) {
                            mPagerDataWeight.setWeight(bodyDetail.getWeight());
                            mPagerDataWeight.setBMI(bodyDetail.getBmi());
                            mPagerDataWeight.setBodyScore(bodyDetail.getBodyScore());
                        }
                    }
                }
            }
            // commitBodyData is called once after all readings have been inserted, not once per
            // reading.
            if (null != mNetWorkManager) {
                mNetWorkManager.commitBodyData();
            }
        }
        // The readings are marked and the screen closes even when nothing was stored. The marking
        // step is skipped only when no user is logged in.
        if (HyUserUtil.loginUser != null) {
            mScaleDataOperator.onDataSelected(HyUserUtil.loginUser.getUserAccount());
        }
        ImageConfig.maxImageSize = 807;
        // Clears the weight-data-select flag on HyCardPagerDataUtils before closing.
        HyCardPagerDataUtils.setWeightDataSelect(false);
        this.finish();
    }

    /**
     * Counts the readings whose nickname is null and returns true only when the count is zero. An
     * empty list therefore counts as all selected.
     */
    private boolean isAllDataSelected() {
        int i = 0;
        for (ScaleSelectData data : mScaleDataList) {
            if (data.getUserNikeName() == null) {
                i++;
            }
        }
        return i == 0;
    }

    /**
     * Gives the main list one row per entry in mScaleDataList, in list order, with the position
     * used as the id.
     */
    private class MyListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mScaleDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mScaleDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Every call inflates a new row and ignores convertView, so the Holder tag is set but
            // never read back. A row with no nickname keeps the layout's default name text and
            // color.
            Holder h = new Holder();
            convertView = View.inflate(WeightDataSelectActivity.this, R.layout.weight_select_item, null);
            h.time = convertView.findViewById(R.id.weight_select_list_time);
            h.weight = convertView.findViewById(R.id.weight_select_list_weight);
            h.weight_select_list_name = convertView.findViewById(R.id.weight_select_list_name);
            h.weight_select_ly = convertView.findViewById(R.id.weight_select_ly);
            convertView.setTag(h);
            ScaleSelectData gradeInfo = mScaleDataList.get(position);
            // The date is formatted with timeFormat3, and the weight gets "kg" appended, so 62.5
            // is shown as "62.5kg".
            String weightTime = SystemContant.timeFormat3.format(gradeInfo.getDate());
            String weightValues = gradeInfo.getWeight() + "kg";
            h.time.setText(weightTime);
            h.weight.setText(weightValues);
            if (gradeInfo.getUserNikeName() != null) {
                h.weight_select_list_name.setText(gradeInfo.getUserNikeName());
                h.weight_select_list_name.setTextColor(getResources().getColor(R.color.body_record_line_color));
            }
            h.weight_select_ly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HyLog.e("userData position = " + position);
                    // position is final, so each row's listener records its own index before the
                    // shared popup opens.
                    dataPosition = position;
                    showPopView();
                }
            });
            return convertView;
        }

        class Holder {
            TextView time, weight, weight_select_list_name;
            RelativeLayout weight_select_ly;
        }
    }

    private void showPopView() {

        // A new focusable PopupWindow is built around the same popupView on every tap, so its
        // settings are applied again each time.
        mPopupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //这行代码是保证点击popupwindow以外的区域让popupwindow消失
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.anim_bottom_bar);
        View rootview = getWindow().getDecorView();
        // Shows the popup at the bottom of the window's decor view, centered horizontally, with no
        // offset.
        mPopupWindow.showAtLocation(rootview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Gives the popup one cell per entry in familyInfoList. The last cell is the add-member entry,
     * not a real member.
     */
    private class FamilyMemberListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return familyInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return familyInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The last position uses the ender layout and binds no data, which matches the
            // add-member branch in the popup's click listener.
            if (position == (familyInfoList.size() - 1)) {
                convertView = View.inflate(WeightDataSelectActivity.this, R.layout.data_unselect_user_ender, null);
            } else {
                convertView = View.inflate(WeightDataSelectActivity.this, R.layout.unselect_data_user_item, null);
                ImageView unselect_data_user_photo = convertView.findViewById(R.id.unselect_data_user_photo);
                TextView unselect_data_user_name = convertView.findViewById(R.id.unselect_data_user_name);
                WeightUserInfo data = familyInfoList.get(position);
                // The portrait loads only when its URL is not empty. It is cropped to a circle and
                // shows photo_normal if loading fails; otherwise the layout's default image stays.
                if (!StringUtils.isEmpty(data.getUserPortraitUrl())) {
                    Glide.with(WeightDataSelectActivity.this).load(data.getUserPortraitUrl()).bitmapTransform(new CropCircleTransformation(WeightDataSelectActivity.this)).error(R.drawable.photo_normal).into(unselect_data_user_photo);
                }
                if (!StringUtils.isEmpty(data.getNikeName())) {
                    unselect_data_user_name.setText(data.getNikeName());
                }
            }
            return convertView;
        }
    }
}
