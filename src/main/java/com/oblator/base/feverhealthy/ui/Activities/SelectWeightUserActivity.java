/*
 * Lists the logged-in account's weight profiles and lets the user pick, edit, add or delete one;
 * the main user is always pinned at index 0, and family members from WeightUserDataOperator follow
 * it. initView builds the list on first creation and reInitData rebuilds it on every later resume,
 * so changes made in the family or profile screens show up on return. Choosing a row stores its
 * nickname as the shown body data, makes it the selected weight user in HyUserUtil, rebuilds the
 * weight pager data and closes the screen. Deleting removes the member locally, refreshes the
 * shared user list and, on success, asks the server to delete it too.
 */
package com.oblator.base.feverhealthy.ui.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.net.NetworkManager;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.UserInfoActivity;
import com.oblator.base.feverhealthy.ui.adapter.CropCircleTransformation;
import com.oblator.base.feverhealthy.util.ImageConfig;
import com.oblator.base.feverhealthy.util.PagerDataFactory;
import com.oblator.base.feverhealthy.util.PreferenceStore;

import ixdevia.databaselib.dataOperator.WeightUserDataOperator;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyCardPagerDataUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.WeightUsersUtil;
import ixdevia.desaypatterns.patterns.WeightUserInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class SelectWeightUserActivity extends BaseActivity implements View.OnClickListener {

    private NetworkManager mNetWorkManager;
    /**
     * Backing list for the adapter. Reloads replace it rather than clear it, and the adapter
     * always reads this field, so notifyDataSetChanged shows the new contents.
     */
    private List<WeightUserInfo> userInfoList = new ArrayList<>();
    private ImageView as_add_user_img;
    public final static int FAMILY_SELECT = 311, FAMILY_OPRATE = 312;
    private WeightUserDataOperator mWeightUserDataOperator;
    private UsersListAdapter mUsersListAdapter;
    /**
     * onCreate sets this so the first onResume, which follows right after it, skips reInitData;
     * initView has already loaded the list at that point.
     */
    private boolean firstIn = false;
    private ListView as_users_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_user);
        firstIn = true;
        mNetWorkManager = new NetworkManager(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!firstIn) {
            reInitData();
        } else {
            firstIn = false;
        }
    }

    /**
     * Intent extra key. When the launching Intent sets it to true, initView hides the add-user
     * section; when it is missing or false, the section stays visible.
     */
    public final static String IS_HIDE_ADD = "isHideAdd";

    private void initView() {
        as_add_user_img = findViewById(R.id.as_add_user_img);
        as_users_list = findViewById(R.id.as_users_list);
        mWeightUserDataOperator = new WeightUserDataOperator(this);
        // The returned list becomes userInfoList directly, and the main user is inserted at index
        // 0, shifting every database row down by one. Example: two family members give three rows,
        // with the main user first.
        List<WeightUserInfo> weightUserInfoList = mWeightUserDataOperator.getWeightUsers(HyUserUtil.loginUser.getUserAccount());
        userInfoList = weightUserInfoList;
        // Uses the cached main-user weight profile when it exists; only when it is null is a new
        // profile built from the login user's account and nickname.
        WeightUserInfo weightUserInfo = null;
        if(HyUserUtil.mainUserWeightInfo != null){
            weightUserInfo = HyUserUtil.mainUserWeightInfo;
        }
        if(weightUserInfo == null){
            WeightUserInfo mainUser = new WeightUserInfo(HyUserUtil.loginUser.getUserAccount(),
                    HyUserUtil.loginUser.getUserNikeName());
            weightUserInfo = mainUser;
        }
        userInfoList.add(0, weightUserInfo);
        mUsersListAdapter = new UsersListAdapter();
        as_users_list.setAdapter(mUsersListAdapter);
        as_add_user_img.setOnClickListener(this);
        findViewById(R.id.as_users_back).setOnClickListener(this);
        if(getIntent() != null && getIntent().getBooleanExtra(IS_HIDE_ADD, false)){
            findViewById(R.id.ll_add).setVisibility(View.GONE);
        }
    }

    private void gotoProfile() {
        Intent intent = new Intent(this, UserInfoActivity.class);
        intent.putExtra("showTitle", getString(R.string.family_member_title));
        startActivity(intent);
    }

    /**
     * Passing null with FAMILY_TYPE_NEW opens the family screen for a new member; onResume
     * refreshes the list when the user comes back.
     */
    private void goToAddUser() {
        FamilyInfoActivity.gotoFamilyInfoActivity(this, null, FamilyInfoActivity.FAMILY_TYPE_NEW);
    }

    private void onFamilyDelete(WeightUserInfo familyMember) {
        // Deletion is skipped for a null member, an empty nickname or no logged-in user, because
        // the nickname is compared and sent to the server below.
        if (familyMember != null && !StringUtils.isEmpty(familyMember.getNikeName()) && HyUserUtil.loginUser != null) {
            boolean success = mWeightUserDataOperator.deleteUser(familyMember);
            // The shared list handed to WeightUsersUtil is reloaded after the delete and gets the
            // main user appended at the end, unlike userInfoList, where the main user sits at
            // index 0.
            List<WeightUserInfo> weightUserInfoList = mWeightUserDataOperator.getWeightUsers(HyUserUtil.loginUser.getUserAccount());
            if(HyUserUtil.mainUserWeightInfo != null){
                weightUserInfoList.add(HyUserUtil.mainUserWeightInfo);
            }
            WeightUsersUtil.setWeightUserInfo(weightUserInfoList);
            if (success) {
                // If the removed member was the selected one (matched by nickname), the selection
                // falls back to the main user, and the stored body-data name and the weight pager
                // data are reset to match, so the stored selection no longer names the deleted
                // profile.
                if(familyMember.getNikeName().equals(HyUserUtil.selectUserWeightInfo.getNikeName())){
                    HyUserUtil.setSelectWeightUser(HyUserUtil.mainUserWeightInfo);
                    PreferenceStore.getInstance(SelectWeightUserActivity.this)
                            .setBodyDataShow(HyUserUtil.mainUserWeightInfo.getNikeName());

                    HyCardPagerDataUtils.setPagerDataWeight(PagerDataFactory.createWeightData(SelectWeightUserActivity.this,
                            HyUserUtil.loginUser));
                    ImageConfig.maxImageSize = 810;
                }
                // The server delete runs only after the local delete reports success; when the
                // local delete fails, nothing is sent.
                mNetWorkManager.deleteFamilyInfo(familyMember.getNikeName());
            }
        }
    }

    private void reInitData() {
        // Builds the list the same way initView does: database rows first, then the main user
        // inserted at index 0, taken from the cache or built from the login user.
        List<WeightUserInfo> weightUserInfoList = mWeightUserDataOperator.getWeightUsers(
                HyUserUtil.loginUser.getUserAccount());
        userInfoList = weightUserInfoList;
        WeightUserInfo weightUserInfo = null;
        if(HyUserUtil.mainUserWeightInfo != null){
            weightUserInfo = HyUserUtil.mainUserWeightInfo;
        }
        if(weightUserInfo ==null){
            WeightUserInfo mainUser = new WeightUserInfo(HyUserUtil.loginUser.getUserAccount(),
                    HyUserUtil.loginUser.getUserNikeName());
            weightUserInfo = mainUser;
        }
        userInfoList.add(0, weightUserInfo);
        HyLog.e("userInfoList.size = " + userInfoList.size());
        for (WeightUserInfo temp:userInfoList) {
            HyLog.e("userInfo name = "  + temp.getNikeName() + ",url = " + temp.getUserPortraitUrl());
        }
        if (mUsersListAdapter != null) {
            mUsersListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the screen and returns true to mark the key as handled; every
        // other key goes to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.as_add_user_img:
                goToAddUser();
                break;
            case R.id.as_users_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Adapter over userInfoList in which row 0 is the main user: its delete button is hidden, its
     * edit button opens the profile screen, and its portrait comes from the login user.
     */
    private class UsersListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return userInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return userInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            // A new row is inflated on every call and the passed-in view is never reused, so the
            // listeners below are always bound fresh to this position.
            view = View.inflate(SelectWeightUserActivity.this, R.layout.weight_user_item, null);
            Holder holder = new Holder();
            holder.user_item_portrait = view.findViewById(R.id.user_item_portrait);
            holder.user_item_nikeName = view.findViewById(R.id.user_item_nikeName);
            holder.user_item_selected = view.findViewById(R.id.user_item_selected);
            holder.tv_weight = view.findViewById(R.id.tv_weight);
            holder.user_delete_bt = view.findViewById(R.id.user_delete_bt);
            holder.user_edit_bt = view.findViewById(R.id.user_edit_bt);
            holder.user_item_ly = view.findViewById(R.id.user_item_ly);
            // Hiding delete on row 0 keeps the main user from being removed through this list.
            if(position == 0){
                holder.user_delete_bt.setVisibility(View.GONE);
            }
            WeightUserInfo tempUserInfo = userInfoList.get(position);
            if(tempUserInfo != null){
                // The remote portrait loads only when the URL is non-empty, cropped to a circle,
                // with photo_select shown if loading fails; otherwise the layout's default image
                // stays.
                if(!StringUtils.isEmpty(tempUserInfo.getUserPortraitUrl())) {
                    Glide.with(SelectWeightUserActivity.this)
                            .load(tempUserInfo.getUserPortraitUrl())
                            .bitmapTransform(new CropCircleTransformation(SelectWeightUserActivity.this))
                            .error(R.drawable.photo_select)
                            .into(holder.user_item_portrait);
                }
                holder.user_item_nikeName.setText(tempUserInfo.getNikeName());
                holder.user_delete_bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The member is read before the list is reloaded, because onFamilyDelete
                        // needs it. reInitData then rebuilds the list from the database and
                        // rebinds all rows, so later rows pick up their shifted positions.
                        onFamilyDelete(userInfoList.get(position));
                        reInitData();
                    }
                });

                holder.user_edit_bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Row 0 opens UserInfoActivity titled as a family member; other rows open
                        // the family screen for that existing member, identified by nickname.
                        if (position == 0) {
                            gotoProfile();
                        } else {
                            FamilyInfoActivity.gotoFamilyInfoActivity(SelectWeightUserActivity.this
                                    , userInfoList.get(position).getNikeName()
                                    , FamilyInfoActivity.FAMILY_TYPE_EXIST);
                        }
                    }
                });
                holder.user_item_ly.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HyLog.e("onItemClick position = " + position);
                        // A non-null row records its nickname for body data and becomes the
                        // selected weight user; pager data is rebuilt only when a user is logged
                        // in. finish runs even when the entry is null.
                        if (userInfoList.get(position) != null) {
                            PreferenceStore.getInstance(SelectWeightUserActivity.this)
                                    .setBodyDataShow(userInfoList.get(position).getNikeName());
                            HyLog.e("userInfoList.get(position).url = " + userInfoList.get(position).getUserPortraitUrl());
                            HyUserUtil.setSelectWeightUser(userInfoList.get(position));
                            if(HyUserUtil.loginUser != null){
                                HyCardPagerDataUtils.setPagerDataWeight(PagerDataFactory
                                        .createWeightData(SelectWeightUserActivity.this, HyUserUtil.loginUser));
                            }
                            ImageConfig.maxImageSize = 810;
                        }
                        finish();
                    }
                });
            }
            // This runs after the per-item load, so for row 0 a non-empty login-user portrait
            // replaces any portrait from the main user's weight profile.
            if(position == 0 &&
                    !StringUtils.isEmpty(HyUserUtil.loginUser.getUserPortraitUrl())) {
                Glide.with(SelectWeightUserActivity.this)
                        .load(HyUserUtil.loginUser.getUserPortraitUrl())
                        .bitmapTransform(new CropCircleTransformation(SelectWeightUserActivity.this))
                        .error(R.drawable.photo_select)
                        .into(holder.user_item_portrait);
            }
            return view;
        }

        /**
         * Holds the row's views for a single getView call; it is not stored on the view, so the
         * lookups are repeated on each call.
         */
        class Holder {
            ImageView user_item_portrait;
            TextView user_item_nikeName, tv_weight;
            ImageView user_item_selected;
            Button user_delete_bt, user_edit_bt;
            RelativeLayout user_item_ly;
        }
    }


    /**
     * Static entry point that starts this screen from the given context with no extras, so the add
     * section stays visible.
     */
    public static void gotoWeightUsersActivity(Context context) {
        context.startActivity(new Intent(context, SelectWeightUserActivity.class));
    }
}
