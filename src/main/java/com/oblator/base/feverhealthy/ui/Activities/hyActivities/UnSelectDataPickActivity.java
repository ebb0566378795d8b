/*
 * Shows one pending scale reading from ScaleHolder.scaleSelectData and lets the user assign it to
 * a person, confirm its owner or discard it. onCreate runs initView, which sets isDataMark when
 * the reading already carries a nickname, then initData, which formats the weight in kg or lb,
 * fills the owner row or hint, and builds the family list and popup. Confirming a marked reading
 * goes to saveBodyData(ScaleSelectData); otherwise, or on reselect, the popup lists family members
 * and a pick goes to saveBodyData(WeightUserInfo). Both save paths compute BodyData, store the
 * owner's new weight and the record when one results, clear ScaleHolder.scaleSelectData and
 * finish, opening the report list when a record was made; cancel and discard mark the reading
 * selected without a record and finish.
 */
package com.oblator.base.feverhealthy.ui.Activities.hyActivities;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.net.NetworkManager;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;
import com.oblator.base.feverhealthy.ui.Activities.FamilyInfoActivity;
import com.oblator.base.feverhealthy.ui.Activities.HelpActivityEng;
import com.oblator.base.feverhealthy.ui.Activities.ScaleDataListActivity;
import com.oblator.base.feverhealthy.ui.adapter.CropCircleTransformation;
import com.oblator.base.feverhealthy.ui.widget.HorizontalListView;
import com.oblator.base.feverhealthy.util.BodyDataCalc;
import com.oblator.base.feverhealthy.util.ImageConfig;
import com.oblator.base.feverhealthy.util.PreferenceStore;
import com.oblator.base.feverhealthy.util.ScaleHolder;
import com.oblator.corn.hystatusbar.StatusBarCompat;
import com.oblator.lenovo.strava.utils.TokenKeys;

import ixdevia.databaselib.dataOperator.BodyDataOperator;
import ixdevia.databaselib.dataOperator.ScaleDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.databaselib.dataOperator.WeightUserDataOperator;
import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyCardPagerDataUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.UnitUtil;
import ixdevia.desaypatterns.patterns.HystUtils.WeightUsersUtil;
import ixdevia.desaypatterns.patterns.PagerDataWeight;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.ScaleSelectData;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.WeightUserInfo;
import ixdevia.dsnetwork.request.strava.UpdateWeightRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Routes the four dialog buttons and the popup's discard row through one onClick switch on the
 * view id.
 */
public class UnSelectDataPickActivity extends BaseActivity implements View.OnClickListener{
    /**
     * True when the pending reading already names a user; set once in initView, it decides whether
     * OK saves directly or opens the picker and whether the reselect button stays visible.
     */
    private boolean isDataMark = false;
    /**
     * Lets the first onResume, which directly follows onCreate, skip rebuilding the list that
     * initData just built; later resumes, such as returning from the add-member screen, rebuild
     * it.
     */
    private boolean acCreate = true;
    private TextView dialog_unselect_weight;
    private TextView dialog_unselect_weight_unit;
    private ImageView unselect_user_photo;
    private TextView unselect_user_name;
    private LinearLayout unselect_data_user;
    private RelativeLayout dialog_cancel_bt;
    private RelativeLayout dialog_help_bt;
    private RelativeLayout dialog_ok_bt;
    private RelativeLayout dialog_reselect_bt;
    private TextView scale_data_hint;
    /**
     * Inflated once in initPopView and reused as the content of each PopupWindow that showPopView
     * creates.
     */
    private View popupView;
    private PopupWindow mPopupWindow;
    private HorizontalListView unselect_data_list;
    private LinearLayout unselect_data_discard;
    private WeightUserDataOperator mWeightUserDataOperator;
    private BodyDataOperator mBodyDataOperator;
    private ScaleDataOperator mScaleDataOperator;
    private UserDataOperator mUserDataOperator;
    private NetworkManager mNetWorkManager;
    /**
     * Holds the main user first when known, then the stored members of the login account, then one
     * trailing placeholder entry; the adapter and the item click handler both treat the last index
     * as the add-member item.
     */
    private List<WeightUserInfo> familyInfoList = new ArrayList<>();
    private FamilyMemberListAdapter familyListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.status_light_blue));
        // initView must run before initData, because initData writes into the views it finds and
        // reads the isDataMark flag it sets.
        setContentView(R.layout.layout_unselect_data);
        initView();
        initData();
    }
    @Override
    protected void onNewIntent(Intent intent) {
        HyLog.e("UnSelectDataPickActivity onNewIntent");
        super.onNewIntent(intent);
    }

    private void initData() {
        // Without a pending reading there is nothing to show, so the screen closes before any data
        // operator is created.
        if (ScaleHolder.scaleSelectData == null){
            finish();
            return;
        }
        mWeightUserDataOperator = new WeightUserDataOperator(this);
        mUserDataOperator = new UserDataOperator(UnSelectDataPickActivity.this);
        mNetWorkManager = new NetworkManager(this);
        mBodyDataOperator = new BodyDataOperator(this);
        mScaleDataOperator = new ScaleDataOperator(this);

        float weight = ScaleHolder.scaleSelectData.getWeight();
        String unit = getString(R.string.info_kg);
        // The reading is converted with kgToPound and labelled lb when the metric flag is off;
        // otherwise the kilogram value is shown as is.
        if (!UnitUtil.unit_weight_Metric){
            weight = UnitUtil.kgToPound(weight);
            unit = getString(R.string.info_lb);
        }
        // Concatenation prints the float in Java's default form, so 70.5f shows as "70.5" with no
        // rounding or fixed decimals.
        dialog_unselect_weight.setText(weight+"");
        HyLog.e("显示体重："+weight);
        dialog_unselect_weight_unit.setText(unit);

		if (isDataMark){
            scale_data_hint.setVisibility(View.GONE);
            // isDataMark guarantees the reading's nickname is non-null here; the photo comes from
            // the login user when the nicknames match, else from the family member looked up by
            // that nickname, and with no URL the image keeps its layout default.
            if (ScaleHolder.scaleSelectData.getUserNikeName().equals(HyUserUtil.loginUser.getUserNikeName())) {
                if (!StringUtils.isEmpty(HyUserUtil.loginUser.getUserPortraitUrl()))
                    Glide.with(this).load(HyUserUtil.loginUser.getUserPortraitUrl())
                            .bitmapTransform(new CropCircleTransformation(this))
                            .error(R.drawable.photo_select)
                            .into(unselect_user_photo);
            }else {
                WeightUserInfo info = WeightUsersUtil.getWeightUser(ScaleHolder.scaleSelectData.getUserNikeName());
                if (info != null && !StringUtils.isEmpty(info.getUserPortraitUrl())){
                    Glide.with(this).load(info.getUserPortraitUrl())
                            .bitmapTransform(new CropCircleTransformation(this))
                            .error(R.drawable.photo_select)
                            .into(unselect_user_photo);
                }
            }
            unselect_user_name.setText(ScaleHolder.scaleSelectData.getUserNikeName());
        }else {
            unselect_data_user.setVisibility(View.GONE);
            // A reading with zero impedance gets the could-not-measure hint and a visible help
            // button; the hint is hidden again when Producter.isWeightScale accepts the bound
            // scale's name.
            if (ScaleHolder.scaleSelectData.getImpedance() == 0){
                scale_data_hint.setText(getString(R.string.weight_could_not_measure));
                UserInfo user = HyUserUtil.loginUser;
                if (user != null && user.getBindScale() != null &&
                        Producter.isWeightScale(HyUserUtil.loginUser.getBindScale().getScaleName())){
                    scale_data_hint.setVisibility(View.GONE);
                }
                dialog_help_bt.setVisibility(View.VISIBLE);
            }
        }
        // initUsers needs mWeightUserDataOperator created above, and initPopView builds the
        // adapter over the list that initUsers just filled.
        initUsers();
        initPopView();
    }

    private void initPopView(){
        popupView = getLayoutInflater().inflate(R.layout.unselect_data_pick_pop, null);
        unselect_data_list = popupView.findViewById(R.id.unselect_data_list);
        unselect_data_discard = popupView.findViewById(R.id.unselect_data_discard);
        familyListAdapter = new FamilyMemberListAdapter();
        unselect_data_list.setAdapter(familyListAdapter);
        unselect_data_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HyLog.e("onItemClick position = " + position);
                // The last position is the placeholder, so it opens the add-member screen instead
                // of saving; for example with the main user, two members and the placeholder, size
                // is 4 and position 3 adds a member.
                if (position == familyInfoList.size() - 1){
                    goToAddUser();
                }else {
                    saveBodyData(familyInfoList.get(position));
                }
                // The popup is closed after either action; the save path has already called finish
                // by this point.
                mPopupWindow.dismiss();
            }
        });
        unselect_data_discard.setOnClickListener(this);
    }

    private void initUsers() {
        if (HyUserUtil.loginUser != null){
            // Removing the list from itself empties it, so repeated calls from onResume rebuild it
            // without duplicating entries; with no login user the list is left unchanged.
            familyInfoList.removeAll(familyInfoList);
            if (HyUserUtil.mainUserWeightInfo != null)
                familyInfoList.add(HyUserUtil.mainUserWeightInfo);
            List<WeightUserInfo> infoList = mWeightUserDataOperator.getWeightUsers(HyUserUtil.loginUser.getUserAccount());
            if (infoList.size() > 0)
                familyInfoList.addAll(infoList);
            // The placeholder always goes last, labelled with the unknown-member string, and is
            // drawn by the adapter as the add-member row.
            WeightUserInfo familyInfo = new WeightUserInfo(HyUserUtil.loginUser.getUserAccount(), getString(R.string.family_member_unknown));
            familyInfoList.add(familyInfo);
        }
    }

    private void initView() {
        dialog_unselect_weight = findViewById(R.id.dialog_unselect_weight);
        dialog_unselect_weight_unit = findViewById(R.id.dialog_unselect_weight_unit);
        dialog_cancel_bt = findViewById(R.id.dialog_cancel_bt);
        dialog_help_bt = findViewById(R.id.dialog_help_bt);
        dialog_ok_bt = findViewById(R.id.dialog_ok_bt);
        dialog_reselect_bt = findViewById(R.id.dialog_reselect_bt);
        unselect_user_photo = findViewById(R.id.unselect_user_photo);
        unselect_user_name = findViewById(R.id.unselect_user_name);
        unselect_data_user = findViewById(R.id.unselect_data_user);
        scale_data_hint = findViewById(R.id.scale_data_hint);

        dialog_cancel_bt.setOnClickListener(this);
        dialog_ok_bt.setOnClickListener(this);
        dialog_help_bt.setOnClickListener(this);
        dialog_reselect_bt.setOnClickListener(this);

        // A reading whose nickname is null counts as unassigned; with no reading at all the flag
        // stays false and initData later finishes the screen.
        if (ScaleHolder.scaleSelectData != null)
            isDataMark = ScaleHolder.scaleSelectData.getUserNikeName() != null;
        HyLog.e("isDataMark = " + isDataMark);
        // Unassigned readings hide reselect because OK already opens the picker for them.
        if (!isDataMark){
            dialog_reselect_bt.setVisibility(View.GONE);
        }
	}

    /**
     * Marks the reading as selected and writes it through insertScaleData, then recounts the login
     * user's still-unselected readings to set the card flag; for example two remaining pending
     * readings leave the flag true, and with no login user the empty list leaves it false.
     */
    private void updateSelectDataPick(ScaleSelectData selectData){
        if (selectData != null){
            selectData.setSelect(true);
            mScaleDataOperator.insertScaleData(selectData);
            List<ScaleSelectData> datas = new ArrayList<>();
            if (HyUserUtil.loginUser != null)
                datas = mScaleDataOperator.getUnSelectedData(HyUserUtil.loginUser.getUserAccount());
            HyCardPagerDataUtils.setWeightDataSelect(datas.size() > 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialog_cancel_bt:
                // Cancel and discard behave alike: the reading is kept as selected with no body
                // data, the shared holder is cleared and the screen closes.
                updateSelectDataPick(ScaleHolder.scaleSelectData);
                ScaleHolder.scaleSelectData = null;
                finish();
                break;
            case R.id.dialog_help_bt:
                gotoHelp();
                break;
            case R.id.dialog_ok_bt:
                // A marked reading is saved for its named owner at once; an unmarked one first
                // needs a person picked from the popup.
                if (isDataMark) {
                    saveBodyData(ScaleHolder.scaleSelectData);
                }else {
                    showPopView();
                }
                break;
            case R.id.dialog_reselect_bt:
                showPopView();
                break;
            case R.id.unselect_data_discard:
                updateSelectDataPick(ScaleHolder.scaleSelectData);
                ScaleHolder.scaleSelectData = null;
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (acCreate) {
            acCreate = false;
        } else {
            initUsers();
            if (familyListAdapter != null)
                familyListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a fresh row view on every getView call without reusing convertView; the last position
     * inflates the separate add-member layout.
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
            View view;
            // the last entry is the "add member" item
            if (position != familyInfoList.size()-1) {
                final ImageView member_photo;
                final TextView member_name;
                view = View.inflate(UnSelectDataPickActivity.this, R.layout.unselect_data_user_item, null);
                member_photo = view.findViewById(R.id.unselect_data_user_photo);
                member_name = view.findViewById(R.id.unselect_data_user_name);
                WeightUserInfo info = familyInfoList.get(position);
                // Photos load with a circular crop and fall back to the photo_select drawable on
                // error; an empty URL or nickname leaves the row's layout defaults.
                if (!StringUtils.isEmpty(info.getUserPortraitUrl()))
                    Glide.with(UnSelectDataPickActivity.this).load(info.getUserPortraitUrl())
                            .bitmapTransform(new CropCircleTransformation(UnSelectDataPickActivity.this))
                            .error(R.drawable.photo_select)
                            .into(member_photo);
                if (!StringUtils.isEmpty(info.getNikeName()))
                    member_name.setText(info.getNikeName());
            } else {
                view = View.inflate(UnSelectDataPickActivity.this, R.layout.data_unselect_user_ender, null);
            }
            return view;
        }
    }
    private void goToAddUser() {
        // The list is rebuilt in onResume when this screen is returned to, so a newly added member
        // appears in the picker.
        FamilyInfoActivity.gotoFamilyInfoActivity(UnSelectDataPickActivity.this, null, 0);
    }

    private void showPopView() {
        // A new focusable PopupWindow is made on every call; the background drawable together with
        // outside-touchable lets a tap outside the popup close it.
        mPopupWindow = new PopupWindow(popupView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.anim_bottom_bar);
        View mainView = getWindow().getDecorView();
        // The shared popupView may still be attached to an earlier popup's container, and a view
        // can have only one parent, so that container is emptied before showing it again.
        if (popupView != null && popupView.getParent() != null) {
            ViewGroup viewGroup = (ViewGroup) popupView.getParent();
            viewGroup.removeAllViews();
        }
        mPopupWindow.showAtLocation(mainView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Picker path: computes body data for the chosen entry, which may be the main user's weight
     * info, using getBodyDetailWeight and a scale type that starts at 501 and is replaced by
     * Producter.getScaleModel of the bound scale name when one is bound.
     */
    private void saveBodyData(WeightUserInfo info){
        BodyData bodyData = null;
        if (mBodyDataOperator != null && HyUserUtil.loginUser != null) {
            //保存体脂信息

            int scaleType = 501;
            //获取绑定到的秤类型，用于计算体脂的秤类型
            if (HyUserUtil.loginUser.getBindScale() != null) {
                scaleType = Producter.getScaleModel(HyUserUtil.loginUser.getBindScale().getScaleName());
            }
            if(ScaleHolder.scaleSelectData != null) {
                if (info != null)
                    bodyData = BodyDataCalc.getBodyDetailWeight(scaleType, info,
                            ScaleHolder.scaleSelectData.getWeight(),
                            ScaleHolder.scaleSelectData.getImpedance(),
                            ScaleHolder.scaleSelectData.getDate());
                HyLog.e("bodyData = " + bodyData);
                if (bodyData != null) {
                    // Ownership is decided by nickname: a match updates the login user's weight,
                    // truncated to int so 70.8 becomes 70, persists it and pushes the float weight
                    // remotely; otherwise the member's stored weight is updated and the
                    // WeightUsersUtil cache is refilled with the members plus the main user.
                    if (HyUserUtil.loginUser.getUserNikeName().equals(bodyData.getUserName())) {
                        HyUserUtil.loginUser.setUserWeight( (int) bodyData.getWeight());
                        HyUserUtil.setLoginUser(HyUserUtil.loginUser);
                        mUserDataOperator.updateUserInfo(HyUserUtil.loginUser);
                        syncToStrava(bodyData.getWeight());
                    } else {
                        mWeightUserDataOperator.updateUserInfo(bodyData.getUserAccount(), bodyData.getUserName(), (int) bodyData.getWeight());
                        List<WeightUserInfo> weightUserInfos = mWeightUserDataOperator.getWeightUsers(HyUserUtil.loginUser.getUserAccount());
                        WeightUserInfo familyInfo = HyUserUtil.mainUserWeightInfo;
                        if (familyInfo != null)
                            weightUserInfos.add(familyInfo);
                        WeightUsersUtil.setWeightUserInfo(weightUserInfos);
                    }

                    initWeightPager(bodyData);
                    HyLog.e("weight = " + bodyData.getWeight() + ",user = " + bodyData.getUserName());
                    mBodyDataOperator.insertBodyData(bodyData);
                }
            }

            // The body-data upload is asked for even when no record was computed, and
            // onDataSelected then runs for the whole account rather than for this one reading.
            if (mNetWorkManager != null)
                mNetWorkManager.commitBodyData();
        }
        if(HyUserUtil.loginUser != null)
            mScaleDataOperator.onDataSelected(HyUserUtil.loginUser.getUserAccount());
        HyCardPagerDataUtils.setWeightDataSelect(false);
        ScaleHolder.scaleSelectData = null;
        if (bodyData != null) {
            HyUserUtil.setSelectWeightUser(info);
            gotoReport();
        }
        finish();
    }

    /**
     * Marked path: the owner is found by nickname, using getBodyDetail with the login UserInfo on
     * a match and getBodyDetailWeight with the looked-up member otherwise; an unknown nickname
     * yields no record, yet the reading is still marked selected through updateSelectDataPick.
     */
    private void saveBodyData(ScaleSelectData scaleSelectData){
        BodyData bodyData = null;
        if (scaleSelectData != null) {
            //保存体脂信息
            int scaleType = 501;
            //获取绑定到的秤类型，用于计算体脂的秤类型
            if (HyUserUtil.loginUser.getBindScale() != null) {
                scaleType = Producter.getScaleModel(HyUserUtil.loginUser.getBindScale().getScaleName());
            }
            if (scaleSelectData.getUserNikeName() != null && scaleSelectData.getUserNikeName().equals(HyUserUtil.loginUser.getUserNikeName())){
                bodyData = BodyDataCalc.getBodyDetail(scaleType,
                        HyUserUtil.loginUser,
                        scaleSelectData.getWeight(),
                        scaleSelectData.getImpedance(),
                        scaleSelectData.getDate());
            }else {
                WeightUserInfo info = WeightUsersUtil.getWeightUser(scaleSelectData.getUserNikeName());
                if (info != null)
                    bodyData = BodyDataCalc.getBodyDetailWeight(scaleType, info,
                            scaleSelectData.getWeight(),
                            scaleSelectData.getImpedance(),
                            scaleSelectData.getDate());
            }
            HyLog.e("saveBodyData bodyData = " + bodyData);
            if (bodyData != null) {
                // Same owner split as the picker path: the login user's truncated weight is
                // persisted and pushed remotely, or the member's weight is stored and the cached
                // member list is rebuilt with the main user appended.
                if (HyUserUtil.loginUser.getUserNikeName().equals(bodyData.getUserName())) {
                    HyUserUtil.loginUser.setUserWeight((int) bodyData.getWeight());
                    HyUserUtil.setLoginUser(HyUserUtil.loginUser);
                    mUserDataOperator.updateUserInfo(HyUserUtil.loginUser);
                    syncToStrava(bodyData.getWeight());
                } else {
                    mWeightUserDataOperator.updateUserInfo(bodyData.getUserAccount(), bodyData.getUserName(), (int) bodyData.getWeight());
                    List<WeightUserInfo> weightUserInfos = mWeightUserDataOperator.getWeightUsers(HyUserUtil.loginUser.getUserAccount());
                    WeightUserInfo familyInfo = HyUserUtil.mainUserWeightInfo;
                    if (familyInfo != null)
                        weightUserInfos.add(familyInfo);
                    WeightUsersUtil.setWeightUserInfo(weightUserInfos);
                }
                HyLog.e("weight = " + bodyData.getWeight() + ",user = " + bodyData.getUserName());
                initWeightPager(bodyData);
                mBodyDataOperator.insertBodyData(bodyData);
            }
            updateSelectDataPick(scaleSelectData);
        }
        HyCardPagerDataUtils.setWeightDataSelect(false);
        ScaleHolder.scaleSelectData = null;
        if (bodyData != null) {
            // The report opens for the member matching the record's name, falling back to the main
            // user's weight info when the name is not in the cached members.
            WeightUserInfo ownerInfo = WeightUsersUtil.getWeightUser(bodyData.getUserName());
            if (ownerInfo == null)
                ownerInfo = HyUserUtil.mainUserWeightInfo;
            HyUserUtil.setSelectWeightUser(ownerInfo);
            gotoReport();
        }
        finish();
    }

    /**
     * Runs only when the record's name resolves to a cached weight user; it selects that user,
     * updates the shared weight card in place or creates one from weight, BMI and body score, and
     * stores the nickname as the body-data view preference.
     */
    private void initWeightPager(BodyData bodyData) {
        WeightUserInfo info = WeightUsersUtil.getWeightUser(bodyData.getUserName());
        HyLog.e("HyUserUtil.selectUserWeightInfo = " + (HyUserUtil.selectUserWeightInfo == null ? null : HyUserUtil.selectUserWeightInfo.getNikeName()) + ",bodyData.getUserName() = " + bodyData.getUserName() + ",info = " + info);
        if (info != null) {
            HyUserUtil.setSelectWeightUser(info);
            if (HyCardPagerDataUtils.mPagerDataWeight != null) {
                HyCardPagerDataUtils.mPagerDataWeight.setBodyScore(bodyData.getBodyScore());
                HyCardPagerDataUtils.mPagerDataWeight.setWeight(bodyData.getWeight());
                HyCardPagerDataUtils.mPagerDataWeight.setBMI(bodyData.getBmi());
            } else {
                HyCardPagerDataUtils.setPagerDataWeight(new PagerDataWeight(bodyData.getWeight(), bodyData.getBmi(), bodyData.getBodyScore()));
            }
            PreferenceStore.getInstance(this).setBodyDataShow(info.getNikeName());
            ImageConfig.maxImageSize = 807;
        }
    }

    private void gotoHelp() {
        startActivity(new Intent(this, HelpActivityEng.class));
    }

    private void gotoReport() {
        startActivity(new Intent(this, ScaleDataListActivity.class));
    }
    private void syncToStrava(float weight){
        // Sends the weight as the untruncated float through NetworkManager.updateWeight, and only
        // when a stored token exists; without one nothing is sent.
        TokenKeys keys = PreferenceStore.getInstance(this).getStravaToken();
        if (keys != null) {
            HyLog.e("更新体重到Strava token: " + keys.getToken() + " , weight" + weight);
            UpdateWeightRequest request = new UpdateWeightRequest(keys.getToken(), weight);
            mNetWorkManager.updateWeight(request);
        }
    }
}
