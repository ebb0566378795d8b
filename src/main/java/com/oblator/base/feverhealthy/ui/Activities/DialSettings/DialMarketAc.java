/*
 * Lists installable watch faces in a two-column grid and, on next, hands the chosen one to
 * DialTransportAc. getDialData fills the shared dataList from one of three sources chosen by
 * BandBleManager.currentBandType: face files already downloaded for Qingcheng devices, the CRP
 * watch-face store for HW25S, or the server dial list for the logged-in user's bound device.
 * initRecycleView must run first, because every source writes through recycleViewAdapter and
 * LoadingDial's views. A grid tap stores the index in dialCheck, and the next button reads it and
 * applies the Qingcheng-only limits. The screen closes when DialTransportAc returns RESULT_OK.
 */
package com.oblator.base.feverhealthy.ui.Activities.DialSettings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.caltenex.sdk.wf.CRPWatchFaceProxy;
import com.caltenex.sdk.wf.bean.CRPWatchFaceInfo;
import com.caltenex.sdk.wf.callback.CRPWatchFaceCallback;
import com.caltenex.sdk.wf.callback.CRPWatchFaceStoreCallback;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.greenDao.WatchFaceEntity;
import com.oblator.base.feverhealthy.greenDao.WatchFaceOperator;
import com.oblator.base.feverhealthy.util.ToastUtil3;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;
import com.oblator.base.feverhealthy.download.OkHttpDownloader;
import com.oblator.base.feverhealthy.bluetooth.data.sleep.ProtocolSyncHelper;
import com.oblator.base.feverhealthy.http.HttpManager;
import com.oblator.base.feverhealthy.http.callback.JsonResponseCallback;
import com.oblator.base.feverhealthy.http.result.ObjectResult;
import band.hw25.HW25CommandHelper;
import app.config.BandBleManager;

import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.ServerDial;
import ixdevia.desaypatterns.patterns.ServerRequest;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.dsnetwork.request.HyServerRequestUtils;
import ixdevia.dsnetwork.response.DialDataResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

public class DialMarketAc extends BaseActivity implements View.OnClickListener {

    private final String TAG = DialMarketAc.class.getName();

    private RecyclerView dial_recycle_view;
    private ContentLoadingProgressBar dial_running_progress;
    private GridAdapter recycleViewAdapter;

    /**
     * Grid rows in display order; handed to the adapter in initRecycleView, then appended to by
     * getDialData and indexed by dialCheck on next.
     */
    private List<DialGridData> dataList = new ArrayList<>();
    /**
     * -1 means no face chosen yet; otherwise it is an index into dataList set by the grid click
     * listener.
     */
    private int dialCheck = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_dial_ly);
        initRecycleView();
        getDialData();
    }


    /**
     * Swaps the grid and the progress bar so exactly one of them is visible at a time.
     */
    private void LoadingDial(boolean isLoading) {
        if (isLoading) {
            dial_recycle_view.setVisibility(View.GONE);
            dial_running_progress.setVisibility(View.VISIBLE);
        } else {
            dial_recycle_view.setVisibility(View.VISIBLE);
            dial_running_progress.setVisibility(View.GONE);
        }
    }

    private void getDialData() {

        // Each branch ends by refreshing the adapter and hiding the progress bar, either right
        // away or in its callbacks.
        if (Producter.isQingchengDevice(BandBleManager.currentBandType)) {
            // 只列出已下载到本地的表盘文件
            List<WatchFaceEntity> allwatchFace = WatchFaceOperator.getAllwatchFace();
            // Store entries whose file is not on disk are skipped, so the grid shows only faces
            // that can be sent without a download.
            for (int i = 0; i < allwatchFace.size(); i++) {
                WatchFaceEntity watchFaceEntity = allwatchFace.get(i);
                String bin = watchFaceEntity.getBin();
                // Keeps only the last path segment, e.g. a/b/face.bin becomes face.bin, which is
                // then appended to the download directory path.
                if (watchFaceEntity.getBin() != null && watchFaceEntity.getBin().contains("/"))
                    bin = watchFaceEntity.getBin().substring(watchFaceEntity.getBin().lastIndexOf("/") + 1);

                File mWatchFaceFile = new File(OkHttpDownloader.getDownloadDir(this) + bin);
                if (mWatchFaceFile.exists()) {
                    // Uses the four-argument constructor so that name holds the face name checked
                    // for duplicates on next; dialName holds the entity id as text.
                    DialGridData dialGridData = new DialGridData(watchFaceEntity.getName(), watchFaceEntity.getId() + "", watchFaceEntity.getImage(), mWatchFaceFile.getAbsolutePath());
                    dataList.add(dialGridData);
                }
            }
            recycleViewAdapter.notifyDataSetChanged();
            LoadingDial(false);
        } else if (Producter.isHW25S(BandBleManager.currentBandType)) {
            HW25CommandHelper.getInstance().setHeartRateMonitor();
            // Category list, version string and the two numeric arguments are passed to
            // queryWatchFaceStore as given; results arrive in onWatchFaceStoreChange.
            List<Integer> deviceCategories = new ArrayList<>();
            deviceCategories.add(33);
            CRPWatchFaceProxy watchFaceProxy = new CRPWatchFaceProxy();
            HyLog.e("HW25CommandHelper.versionString: " + HW25CommandHelper.rawVersion);
            // The progress bar stays up until the store query reports either a page or an error.
            LoadingDial(true);
            watchFaceProxy.queryWatchFaceStore(deviceCategories, HW25CommandHelper.rawVersion, 99, 0, new CRPWatchFaceStoreCallback() {
                @Override
                public void onError(String errorMsg) {
                    LoadingDial(false);
                    HyLog.e("market queryWatchFaceStore onError :" + errorMsg);
                }

                @Override
                public void onWatchFaceStoreChange(CRPWatchFaceInfo crpWatchFaceInfo) {
                    HyLog.e("market total :" + crpWatchFaceInfo.getTotal() + " , prePage :" + crpWatchFaceInfo.getPrePage() + " , pageIndex:" + crpWatchFaceInfo.getPageIndex() + " , size:" + crpWatchFaceInfo.getList().size());
                    for (int i = 0; i < crpWatchFaceInfo.getList().size(); i++) {
                        CRPWatchFaceInfo.WatchFaceBean watchFaceBean = crpWatchFaceInfo.getList().get(i);
                        HyLog.e("market watchFaceBean id:" + watchFaceBean.getId() + " , preview:" + watchFaceBean.getPreview() + " , file : " + watchFaceBean.getFile());
                        // The store id is stored as dialName and name stays null, so the id is
                        // what identifies the face in this list.
                        DialGridData dialGridData = new DialGridData(watchFaceBean.getId() + "", watchFaceBean.getPreview(), watchFaceBean.getFile());
                        dataList.add(dialGridData);
                    }
                    recycleViewAdapter.notifyDataSetChanged();
                    LoadingDial(false);
                }
            });

            // This second query only logs the face it gets back and adds nothing to dataList.
            int watchfaceId = 3054;
            watchFaceProxy.queryWatchFace(watchfaceId, new CRPWatchFaceCallback() {
                @Override
                public void onError(String errorMsg) {
                    HyLog.e("market queryWatchFace onError :" + errorMsg);
                }

                @Override
                public void onWatchFaceChange(CRPWatchFaceInfo.WatchFaceBean watchFaceBean) {

                    HyLog.e("market onWatchFaceChange watchFaceBean id:" + watchFaceBean.getId() + " , preview:" + watchFaceBean.getPreview() + " , file : " + watchFaceBean.getFile());
                }
            });
        } else {
            UserInfo userInfo = HyUserUtil.loginUser;
            // Without a logged-in user or a bound device there is nothing to query, so the spinner
            // is cleared and the grid stays empty.
            if (userInfo == null || userInfo.getBindDevice() == null) {
                LoadingDial(false);
                return;
            }

            final BindDevice bindDevice = userInfo.getBindDevice();
            if (Producter.isSupportDialMarket(bindDevice.getDeviceName())) {


                // The request is built from the device's default-locale country and the
                // manufacturer code mapped from the bound device name; that code is also passed to
                // withParamsAndManufCode.
                String country = Locale.getDefault().getCountry();
                String model = Producter.deviceTypeToManufacturer(bindDevice.getDeviceName());
                final ServerRequest request = HyServerRequestUtils.getDialDataRequest(country, model);
                String jsonRequest = JSON.toJSONString(request);
                HyLog.e(TAG, "request = " + jsonRequest);
                // A null request sends nothing, so neither callback runs.
                if (request != null) {
                    HttpManager.newRequestBuilder().withUrl(request.getUrl())
                            .withParamsAndManufCode(request.getParams(), this, model)
                            .buildRequest(true)
                            .enqueue(new JsonResponseCallback<DialDataResponse>(DialDataResponse.class) {
                                @Override
                                public void onError(Call call, Exception e) {
                                    HyLog.e(TAG, "onError e = " + e);
                                    LoadingDial(false);
                                }

                                @Override
                                public void onResponse(ObjectResult<DialDataResponse> response) {
                                    // Null entries in the server list are skipped; each remaining
                                    // dial becomes a row built from its show name, image URL and
                                    // file URL.
                                    if (response.getData() != null) {
                                        List<ServerDial> dialList = response.getData().getWatchfaceList();
                                        for (ServerDial dial : dialList) {
                                            if (dial != null) {
                                                HyLog.e(TAG, "dial detail = " + dial.toString());

                                                DialGridData item = new DialGridData(dial.getShowName(), dial.getImgUrl(), dial.getFileUrl());
                                                dataList.add(item);
                                            }
                                        }
                                        recycleViewAdapter.notifyDataSetChanged();
                                        LoadingDial(false);
                                    } else {
                                        HyLog.e(TAG, "dial detail = null");
                                        LoadingDial(false);
                                    }
                                }
                            });
                }
            }
        }
    }

    private void initRecycleView() {

        dial_recycle_view = findViewById(R.id.dial_recycle_view);
        dial_running_progress = findViewById(R.id.dial_running_progress);

        findViewById(R.id.dial_market_back).setOnClickListener(this);
        findViewById(R.id.dial_market_next).setOnClickListener(this);


        // Two columns, scrolling vertically.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);

        // The adapter is created with dataList, which getDialData later appends to before calling
        // notifyDataSetChanged.
        recycleViewAdapter = new GridAdapter(dataList, this);
        recycleViewAdapter.setOnGridItemClickListener(mOnGridItemClickListener);
        dial_recycle_view.setAdapter(recycleViewAdapter);
        dial_recycle_view.setLayoutManager(gridLayoutManager);
        // The progress bar is shown before any data source is queried; getDialData is responsible
        // for hiding it again.
        LoadingDial(true);
    }


    @SuppressLint("MissingSuperCall")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 100 is the request code used when starting DialTransportAc below; a RESULT_OK from that
        // screen closes the market as well.
        if (requestCode == 100) {
            HyLog.e("onActivityResult  resultCode = " + resultCode);
            if (resultCode == RESULT_OK)
                finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dial_market_back:
                finish();
                break;
            case R.id.dial_market_next:
                // dialCheck stays -1 until a grid item is tapped, in which case only a toast is
                // shown.
                if (dialCheck != -1) {
                    DialGridData gridData = dataList.get(dialCheck);
                    if (gridData != null) {
                        HyLog.e(TAG, "position = " + dialCheck + ",dialName = " + gridData.dialName);

                        // The limits below apply only to Qingcheng devices; other device types go
                        // straight to the transfer screen.
                        if (Producter.isQingchengDevice(BandBleManager.currentBandType)) {

                            // The caller passes the number of faces already on the device as size;
                            // three or more shows the delete tip instead of continuing.
                            if (getIntent().getIntExtra("size", 0) >= 3) {
                                ToastUtil3.show(getResources().getString(R.string.dial_tip_delete));
                                return;
                            }
                            // A transfer is refused while a protocol sync is running.
                            if (ProtocolSyncHelper.getInstance().isSyncing()) {
                                Toast.makeText(this, getResources().getString(R.string.syncing_already), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            ArrayList<String> stringArrayListExtra = getIntent().getStringArrayListExtra("names");
                            if (stringArrayListExtra != null && stringArrayListExtra.size() > 0) {
                                for (int i = 0; i < stringArrayListExtra.size(); i++) {
                                    // Names are compared ignoring case against the names list
                                    // passed by the caller; a match shows the repeat tip.
                                    if (gridData.getName().equalsIgnoreCase(stringArrayListExtra.get(i))) {
                                        ToastUtil3.show(getResources().getString(R.string.dial_tip_repeat));
                                        return;
                                    }
                                }
                            }
                        }
                        Intent fileIntent = new Intent(this, DialTransportAc.class);
                        fileIntent.putExtra("dial_name_url_key", gridData.getName());
                        fileIntent.putExtra("dial_image_url_key", gridData.getDialImgUrl());
                        fileIntent.putExtra("dial_file_url_key", gridData.getDialFileUrl());
                        // Started for a result so that onActivityResult can close this screen once
                        // the transfer succeeds.
                        startActivityForResult(fileIntent, 100);
                    }

                } else
                    ToastUtil3.show(getString(R.string.dial_choose_dial_toast));
                break;
        }
    }


    /*
     * 表盘选择监听，刷新其他表盘选中状态
     * */
    private GridAdapter.OnGridItemClickListener mOnGridItemClickListener = new GridAdapter.OnGridItemClickListener() {
        @Override
        public void onItemClicked(View view, int position) {

            // dialCheck and the adapter's checked position are updated together on the UI thread,
            // so the highlight always matches the index used on next.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialCheck = position;
                    recycleViewAdapter.setOnCheckPosition(position);
                }
            });

        }
    };

}
