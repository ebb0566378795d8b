/*
 * Shows the watch faces available for the bound band, lets the user pick one, and sends that
 * choice to the watch. initData reads the bound device name from the logged-in user and builds a
 * model-specific list of DialItem entries. It restores the saved selection index from
 * PreferenceStore and binds the list to a RecyclerView whose click handler calls setDial. setDial
 * pushes the choice over Bluetooth and saves the index. A local "CHECK_DIAL_NUMBER_RESULT"
 * broadcast can append or update an extra OTA or market entry, and onResume refreshes market image
 * paths; all three paths mutate the shared dialItemList and then redraw through the same adapter.
 */
package com.oblator.base.feverhealthy.ui.Activities.hyActivities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.bluetooth.BleCommandSender;
import com.oblator.base.feverhealthy.bluetooth.devices.hw25.ColorResourceIds;
import com.oblator.base.feverhealthy.util.DisplayUtil;
import com.oblator.base.feverhealthy.util.PreferenceStore;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;
import com.oblator.base.feverhealthy.ui.Activities.DialSettings.DialCustomSettings;
import com.oblator.base.feverhealthy.ui.Activities.DialSettings.DialItem;
import com.oblator.base.feverhealthy.ui.Activities.DialSettings.DialMarketAc;
import com.oblator.base.feverhealthy.ui.adapter.BaseRecyclerAdapter;
import com.oblator.base.feverhealthy.ui.adapter.BaseViewHolder;

import band.hw25.HW25CommandHelper;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class DialMoyoungActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rv_dial;
    private TextView tv_more;
    private BleCommandSender mBtCommandExecutor;
    /**
     * Starts at 1 but is always replaced in initData by the saved index, then clamped to the list
     * size.
     */
    private int dialNumber = 1;
    /**
     * Stays empty when there is no logged-in user or bound device, and none of the literal name
     * comparisons in initData match it then.
     */
    private String deviceName = "";
    /**
     * Shared by the adapter, the item click handler, the broadcast receiver and onResume. Each
     * mutation is followed by notifyDataSetChanged so the rows match the list.
     */
    private List<DialItem> dialItemList = new ArrayList<>();
    private BaseRecyclerAdapter<DialItem> adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_dial_moyoung);
        // Must run before initData, because initData calls tv_more.setVisibility and tv_more is
        // only looked up here.
        setListener();
        initData();
        IntentFilter filter = new IntentFilter();
        filter.addAction("CHECK_DIAL_NUMBER_RESULT");
        // Registered after initData, so adapter already exists when onReceive calls
        // notifyDataSetChanged.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);


    }

    private void initData() {
        mBtCommandExecutor = new BleCommandSender(this);
        // Clearing first means a repeated call rebuilds the list rather than appending duplicate
        // entries.
        dialItemList.clear();


        UserInfo loginUser = HyUserUtil.loginUser;

        if (loginUser != null && loginUser.getBindDevice() != null) {
            deviceName = HyUserUtil.loginUser.getBindDevice().getDeviceName();
        }

        // The first matching branch wins. Each branch picks a drawable set and decides whether the
        // market link tv_more is shown. Only the HW10H and HW25S branches show that link.
        if ("HW25".equalsIgnoreCase(deviceName)) {
            tv_more.setVisibility(View.GONE);
            DialItem dialItem1 = new DialItem(false, R.drawable.hw25_1, false);
            dialItemList.add(dialItem1);
            DialItem dialItem2 = new DialItem(false, R.drawable.hw25_2, false);
            dialItemList.add(dialItem2);
            DialItem dialItem3 = new DialItem(false, R.drawable.hw25_3, false);
            dialItemList.add(dialItem3);
        } else if (Producter.isHW25P(deviceName)) {
            tv_more.setVisibility(View.GONE);
            DialItem dialItem1 = new DialItem(false, R.drawable.dial_hw25_1, false);
            dialItemList.add(dialItem1);
            DialItem dialItem2 = new DialItem(false, R.drawable.dial_hw25_2, false);
            dialItemList.add(dialItem2);
            DialItem dialItem3 = new DialItem(false, R.drawable.dial_hw25_3, false);
            dialItemList.add(dialItem3);
        } else if ("HX10".equalsIgnoreCase(deviceName)) {
            tv_more.setVisibility(View.GONE);
            DialItem dialItem1 = new DialItem(false, R.drawable.dial_1_hx10, false);
            dialItemList.add(dialItem1);
            DialItem dialItem2 = new DialItem(false, R.drawable.dial_2_hx10, false);
            dialItemList.add(dialItem2);
            DialItem dialItem3 = new DialItem(false, R.drawable.dial_3_hx10, false);
            dialItemList.add(dialItem3);
        } else if ("HX10S".equalsIgnoreCase(deviceName)) {
            tv_more.setVisibility(View.GONE);
            DialItem dialItem1 = new DialItem(false, R.drawable.dial_1_hx10s, false);
            dialItemList.add(dialItem1);
            DialItem dialItem2 = new DialItem(false, R.drawable.dial_2_hx10s, false);
            dialItemList.add(dialItem2);
            DialItem dialItem3 = new DialItem(false, R.drawable.dial_3_hx10s, false);
            dialItemList.add(dialItem3);
        } else if (Producter.isHW10H(deviceName)) {
            tv_more.setVisibility(View.VISIBLE);
            // This model gets two entries, using drawables _1 and _3. Their titles still read "1"
            // and "2", because titles come from the row position.
            DialItem dialItem1 = new DialItem(false, R.drawable.dial_hw10h_1, false);
            dialItemList.add(dialItem1);
            DialItem dialItem3 = new DialItem(false, R.drawable.dial_hw10h_3, false);
            dialItemList.add(dialItem3);
            // The HW10H, HW25H and HW25S branches each issue this battery request after building
            // their list.
            HW25CommandHelper.getInstance().requestBattery();
        } else if (Producter.isHW25H(deviceName)) {
            tv_more.setVisibility(View.GONE);
            DialItem dialItem1 = new DialItem(false, R.drawable.dial_hw25h_1, false);
            dialItemList.add(dialItem1);
            DialItem dialItem2 = new DialItem(false, R.drawable.dial_hw25h_2, false);
            dialItemList.add(dialItem2);
            DialItem dialItem3 = new DialItem(false, R.drawable.dial_hw25h_3, false);
            dialItemList.add(dialItem3);
            // The fourth entry is the custom face (last flag true). It keeps its placeholder
            // drawable unless a non-empty saved image path replaces it.
            DialItem dialItem4 = new DialItem(false, R.drawable.dial_hw25h_4_no_content, true);
            DialCustomSettings dialSettings = PreferenceStore.getInstance(this).getDialSettings();
            HyLog.e("get setDialSettings :" + dialSettings.toString());
            String imagePath = dialSettings.getImagePath();
            if (imagePath != null && imagePath.length() > 0) {
                dialItem4.setImagePath(imagePath);
            }
            dialItemList.add(dialItem4);
            HW25CommandHelper.getInstance().requestBattery();
        }
        else if (Producter.isHW25S(deviceName)) {
            tv_more.setVisibility(View.VISIBLE);
            DialItem dialItem1 = new DialItem(false, R.drawable.dial_hw25s_1, false);
            dialItemList.add(dialItem1);
            DialItem dialItem2 = new DialItem(false, R.drawable.dial_hw25s_2, false);
            dialItemList.add(dialItem2);
            DialItem dialItem3 = new DialItem(false, R.drawable.dial_hw25s_3, false);
            dialItemList.add(dialItem3);
            DialItem dialItem4 = new DialItem(false, R.drawable.dial_hw25s_4, true);
            DialCustomSettings dialSettings = PreferenceStore.getInstance(this).getDialSettings();
            HyLog.e("get setDialSettings :" + dialSettings.toString());
            String imagePath = dialSettings.getImagePath();
            if (imagePath != null && imagePath.length() > 0) {
                dialItem4.setImagePath(imagePath);
            }
            dialItemList.add(dialItem4);
            HW25CommandHelper.getInstance().requestBattery();
        }

        // The saved value is a 0-based list index written by setDial.
        dialNumber = PreferenceStore.getInstance(this).getDialCheck();
        HyLog.e("dialNumber = " + dialNumber);
        rv_dial = findViewById(R.id.rv_dial);

        if (dialItemList.size() > 0) {
            // Guards against an index saved under a longer list. For example, 3 saved while an
            // HW25S was bound becomes 0 for an HW10H list of two.
            if (dialNumber >= dialItemList.size()) {
                dialNumber = 0;
            }

            // Only one item starts selected. With an empty list, nothing is selected and the
            // adapter shows no rows.
            dialItemList.get(dialNumber).setSelect(true);
        }

        // convert rebinds every view of a recycled row from the DialItem, so the row never keeps
        // the state of an item shown earlier.
        adapter = new BaseRecyclerAdapter<DialItem>(this, R.layout.item_dial_moyoung, dialItemList) {
            @Override
            public void convert(BaseViewHolder holder, DialItem dialItem, int position) {
                CheckBox cb_select = holder.getView(R.id.cb_select);
                ImageView iv_image = holder.getView(R.id.iv_image);
                LinearLayout ll_position = holder.getView(R.id.ll_position);
                TextView tv_title = holder.getView(R.id.tv_title);
                TextView tv_edit = holder.getView(R.id.tv_edit);
                cb_select.setChecked(dialItem.isSelect());
                ll_position.setVisibility(View.GONE);

                // Only HW25S previews are resized, to 240x280 dp converted to pixels for this
                // screen.
                if (Producter.isHW25S(deviceName)) {
                    ViewGroup.LayoutParams params = iv_image.getLayoutParams();
                    params.width = DisplayUtil.dp2px(DialMoyoungActivity.this, 240.0F);
                    params.height = DisplayUtil.dp2px(DialMoyoungActivity.this, 280.0F);
                    iv_image.setLayoutParams(params);
                }


                // Caches are skipped so an image edited in DialEditActivity shows up when the list
                // redraws. If the path fails to load, the item's drawable is used instead.
                if (dialItem.isCustom()) {
                    Glide.with(DialMoyoungActivity.this).load(dialItem.getImagePath()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).error(dialItem.getImage()).into(iv_image);
                    ll_position.setVisibility(View.VISIBLE);
                    DialCustomSettings dialSettings = PreferenceStore.getInstance(DialMoyoungActivity.this).getDialSettings();
                    ImageView iv_content = holder.getView(R.id.iv_content);
                    ImageView iv_content_up = holder.getView(R.id.iv_content_up);
                    ImageView iv_content_down = holder.getView(R.id.iv_content_down);

                    // The overlay layout, both info slots and their tint all come from the same
                    // saved DialCustomSettings that the edit screen works with.
                    setPosition(ll_position, dialSettings.getTimePosition());
                    setTimeUpType(iv_content_up, dialSettings.getTimeUpContent());
                    setTimeUpType(iv_content_down, dialSettings.getTimeDownCotent());
                    // getTextColor is an index into ColorResourceIds.resourceIds, and the color
                    // resource found there is passed to setSelectColor.
                    setSelectColor(iv_content, iv_content_up, iv_content_down, ColorResourceIds.resourceIds[dialSettings.getTextColor()]);

                }

                // Market entries load from the saved path with default caching. Every other entry,
                // custom ones included, gets its drawable as the view background.
                if (dialItem.isDialMarket()) {
                    Glide.with(DialMoyoungActivity.this).load(dialItem.getImagePath()).error(dialItem.getImage()).into(iv_image);
                } else {
                    iv_image.setBackground(getResources().getDrawable(dialItem.getImage()));
                }

                // The title number is position + 1, not the drawable's number.
                tv_title.setText(getResources().getString(R.string.dial) + " " + (position + 1));

                // Only the custom entry shows an edit button, and it opens DialEditActivity.
                if (dialItem.isCustom()) {
                    tv_edit.setVisibility(View.VISIBLE);
                    tv_edit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(DialMoyoungActivity.this, DialEditActivity.class);
                            startActivity(intent);
                        }
                    });
                } else {
                    tv_edit.setVisibility(View.GONE);
                }
            }
        };

        rv_dial.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv_dial.setAdapter(adapter);
        // The click handler keeps exactly one entry selected. It redraws the list, then sends and
        // saves the choice through setDial.
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                for (int i = 0; i < dialItemList.size(); i++) {
                    if (i == position) {
                        dialItemList.get(i).setSelect(true);
                    } else {
                        dialItemList.get(i).setSelect(false);
                    }
                }

                adapter.notifyDataSetChanged();
                setDial(position);
            }
        });
    }

    /**
     * Translates a 0-based row position into the device command. HX11 models get the raw position,
     * while MoYoung-protocol models get it 1-based, so position 2 requests face 3. For other
     * models nothing is sent, but the index is still saved.
     */
    private void setDial(int position) {

        if (Producter.isModelHX11(deviceName)) {
            mBtCommandExecutor.sendDialNumber(position);
        } else if (Producter.isMoYoungProtocol(deviceName)) {
            HW25CommandHelper.getInstance().requestWatchFaceList(position + 1);
        }

        PreferenceStore.getInstance(this).setDialCheck(position);
    }


    // Adds (or refreshes) the dial-market entry once the watch reports an OTA dial
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action is checked again, with a case-insensitive comparison, before any extras
            // are read.
            if (action != null && action.equalsIgnoreCase("CHECK_DIAL_NUMBER_RESULT")) {
                boolean isOtaDial = intent.getBooleanExtra("isOtaDial", false);

                // Only these three models can gain the extra OTA entry. Broadcasts for other
                // models change nothing.
                if (Producter.isHW10H(deviceName) || Producter.isHW25H(deviceName) || Producter.isHW25S(deviceName)) {
                    // Nothing is added when the watch reports no OTA face or when the model list
                    // is empty, but the list is still redrawn below.
                    if (isOtaDial && dialItemList.size() > 0) {
                        // This fresh item is used only if the loop below finds no existing OTA
                        // entry.
                        DialItem otaDialItem = new DialItem(false, R.drawable.dial_hw10h_4, false);
                        boolean isMarketDial = false;
                        // Reuses an existing OTA entry, market or plain, the last one found, so
                        // repeated broadcasts update it in place instead of adding a second one.
                        for (int i = 0; i < dialItemList.size(); i++) {
                            if (dialItemList.get(i).isDialMarket() || dialItemList.get(i).getImage() == R.drawable.dial_hw10h_4) {
                                otaDialItem = dialItemList.get(i);
                                isMarketDial = true;
                            }
                        }
                        // A non-empty saved market path turns the entry into a market entry, so
                        // convert loads its image from that path.
                        String dialMarketPath = PreferenceStore.getInstance(DialMoyoungActivity.this).getString("DIAL_MARKET");
                        if (dialMarketPath != null && dialMarketPath.length() > 0) {
                            HyLog.e("dail path : " + dialMarketPath);
                            otaDialItem.setDialMarket(true);
                            otaDialItem.setImagePath(dialMarketPath);
                        }

                        // The new item is appended only when no existing entry was reused, so the
                        // list holds at most one OTA entry.
                        if (!isMarketDial) {
                            dialItemList.add(otaDialItem);
                        }
                    }

                    adapter.notifyDataSetChanged();
                }

            }
        }
    };

    @Override
    protected void onDestroy() {
        // Unregistering here keeps the receiver from touching this activity's list and adapter
        // after it is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from DialMarketAc may have stored a new "DIAL_MARKET" path. Only entries
        // already flagged as market get the new path; plain OTA entries are left for the receiver
        // to convert.
        if (dialItemList.size() > 0) {
            for (int i = 0; i < dialItemList.size(); i++) {
                DialItem dialItem = dialItemList.get(i);
                if (dialItem.isDialMarket()) {
                    String dialMarketPath = PreferenceStore.getInstance(this).getString("DIAL_MARKET");
                    if (dialMarketPath != null && dialMarketPath.length() > 0) {
                        dialItem.setDialMarket(true);

                        dialItem.setImagePath(dialMarketPath);
                    }


                }
            }
        }
        // The adapter is created in initData during onCreate. This check guards the redraw in case
        // it has not been set.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void setListener() {
        this.findViewById(R.id.hy_dial_back).setOnClickListener(this);
        tv_more = findViewById(R.id.tv_more);
        tv_more.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id between the back button and the market link.
        switch (view.getId()) {
            case R.id.hy_dial_back:
                this.finish();
                break;

            case R.id.tv_more:
                // Opens the dial market, which can lead to onResume refreshing the market entry's
                // image path.
                startActivity(new Intent(DialMoyoungActivity.this, DialMarketAc.class));
                break;
            default:
                break;
        }
    }


    /**
     * Moves the custom face's time block within its RelativeLayout parent. 0 removes bottom
     * alignment and 1 aligns it to the bottom. Any other value leaves the layout params unchanged.
     */
    private void setPosition(View llCameraDivL, int position) {
        if (position == 0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llCameraDivL.getLayoutParams();
            params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            llCameraDivL.setLayoutParams(params);
        } else if (position == 1) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llCameraDivL.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            llCameraDivL.setLayoutParams(params);
        }
    }


    /**
     * Maps a saved slot value to its label image: 0 hides the slot, and 1 to 4 show date, sleep,
     * heart rate or steps. Other values leave the view as it was.
     */
    private void setTimeUpType(ImageView ivTime, int position) {
        switch (position) {
            case 0:
                ivTime.setVisibility(View.GONE);
                break;
            case 1:
                ivTime.setVisibility(View.VISIBLE);
                ivTime.setImageResource(R.drawable.text_date);
                break;
            case 2:
                ivTime.setVisibility(View.VISIBLE);
                ivTime.setImageResource(R.drawable.text_sleep);
                break;
            case 3:
                ivTime.setVisibility(View.VISIBLE);
                ivTime.setImageResource(R.drawable.text_hr);
                break;
            case 4:
                ivTime.setVisibility(View.VISIBLE);
                ivTime.setImageResource(R.drawable.text_steps);
                break;
        }
    }


    /**
     * Resolves the same color resource once per view through ContextCompat, so the time image and
     * both info slots share one tint.
     */
    private void setSelectColor(ImageView ivTime, ImageView timeUp, ImageView timeDown, int color) {
        ivTime.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this, color)));
        timeUp.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this, color)));
        timeDown.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this, color)));
    }
}
