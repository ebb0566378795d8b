/*
 * Shows the watch faces stored on the connected watch in a vertical list, followed by one
 * custom-face entry, and lets the user delete removable faces or open the editor for the custom
 * one. init starts the list with only the custom entry, and each onResume asks QcWatchManager for
 * the device's faces. The callback rebuilds watchFaceModels on the UI thread from the device
 * plates merged with locally stored WatchFaceEntity rows, re-appends the custom entry and hands
 * the list to the adapter. Deleting shows a loading dialog and arms a 5-second timeout on the
 * shared handler; the SDK's success or failure callback clears that timeout.
 */
package com.oblator.base.feverhealthy.ui.Activities.hyActivities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.greenDao.WatchFaceEntity;
import com.oblator.base.feverhealthy.greenDao.WatchFaceOperator;
import com.oblator.base.feverhealthy.util.PreferenceStore;
import com.oblator.base.feverhealthy.ui.Activities.DialSettings.DialMarketAc;
import com.oblator.base.feverhealthy.ui.Activities.DialSettings.DialTransportAc;
import com.oblator.base.feverhealthy.ui.adapter.BaseRecyclerAdapter;
import com.oblator.base.feverhealthy.ui.adapter.BaseViewHolder;
import com.oblator.base.feverhealthy.ui.adapter.CropCircleTransformation;
import com.branorel.sdk.bean.PlateEntity;
import com.branorel.sdk.ota.IDeviceWatchFaceCallback;
import com.branorel.sdk.ota.IFileDeleteCallback;
import com.branorel.sdk.ota.QcWatchManager;

import ixdevia.desaypatterns.patterns.HyLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DialQingChengActivity extends Activity implements View.OnClickListener {
    String TAG = "DialQingChengActivity";
    private RecyclerView rv_dial;
    /**
     * Backing list for the adapter and for the tv_more extras; getDeviceWatchFace replaces the
     * whole reference, so the adapter is given the new list through setData each time.
     */
    List<WatchFaceModel> watchFaceModels = new ArrayList<>();
    BaseRecyclerAdapter<WatchFaceModel> adapter;
    private Dialog loadDialog;
    private ContentLoadingProgressBar dial_running_progress;
    /**
     * Loaded once in init from WatchFaceOperator and used only to enrich removable device plates
     * with a local id, image and bin.
     */
    private List<WatchFaceEntity> localWatchFaceEntityList = new ArrayList<>();
    /**
     * Created with the activity on the main thread and used only for the delete timeout, so
     * removeCallbacksAndMessages(null) clears that timeout and nothing else.
     */
    Handler handler = new Handler();

    /**
     * Posts to the UI thread so SDK callbacks can call it from any thread; the dialog is built
     * lazily on the first show and reused after that, and hiding before any show does nothing.
     */
    final void LoadingDial(final boolean is) {
        DialQingChengActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (is) {
                    if (loadDialog == null) {
                        showLodingDialog();
                    } else {
                        loadDialog.show();
                    }
                } else {
                    if (loadDialog != null) {
                        loadDialog.dismiss();
                    }
                }
            }
        });
    }

    //添加自定义表盘
    private void addCustomDial() {
        // The custom entry is always appended last; a null image path from preferences makes
        // convert show the default custom drawable.
        WatchFaceModel watchFaceModel = new WatchFaceModel();
        watchFaceModel.isCustom = true;
        watchFaceModel.name = getResources().getString(R.string.dial_custom);
        String imagePath = PreferenceStore.getInstance(this).getQcDialCustomImagePath();
        HyLog.e("getQcDialPath :" + imagePath);
        watchFaceModel.image = imagePath;
        watchFaceModels.add(watchFaceModel);
    }

    /**
     * Keeps only plates the device marks as deletable. Each one is matched case-insensitively by
     * name against every local entity, and id, image, bin and the local spelling of the name are
     * copied; if several match, the last wins. Example: plates "Sport" (deletable) and "Basic"
     * (not) with a local row "sport" give one model named "sport" with the local image. Unmatched
     * plates keep the device name, id 0 and a null image. The localWatchFaces parameter hides the
     * field of the same name.
     */
    private List<WatchFaceModel> bulidData(List<WatchFaceEntity> localWatchFaces, List<PlateEntity> plates) {
        List<WatchFaceModel> watchFaceModels = new ArrayList<>();
        if (plates != null) {
            for (int i = 0; i < plates.size(); i++) {
                PlateEntity entity = plates.get(i);
                WatchFaceModel watchFaceModel = new WatchFaceModel();
                watchFaceModel.name = entity.getmPlateName();
                watchFaceModel.isDelete = entity.ismDelete();
                if (watchFaceModel.isDelete) {
                    if (localWatchFaces != null && localWatchFaces.size() > 0) {
                        for (int j = 0; j < localWatchFaces.size(); j++) {
                            WatchFaceEntity watchFaceEntity = localWatchFaces.get(j);
                            if (entity.getmPlateName().equalsIgnoreCase(watchFaceEntity.getName())) {
                                watchFaceModel.name = watchFaceEntity.getName();
                                watchFaceModel.id = watchFaceEntity.getId();
                                watchFaceModel.image = watchFaceEntity.getImage();
                                watchFaceModel.bin = watchFaceEntity.getBin();
                            }
                        }
                    }
                    watchFaceModels.add(watchFaceModel);
                }
            }
        }
        return watchFaceModels;
    }

    private void getDeviceWatchFace() {
        HyLog.e(TAG, "watchFaceFromDevice");
        // The SDK may call back off the main thread, so the list rebuild and adapter update are
        // posted to the UI thread.
        QcWatchManager.getInstance().watchFaceFromDevice(new IDeviceWatchFaceCallback() {
            @Override
            public void onUpdatePlate(final List<PlateEntity> list) {
                if (list != null) {
                    HyLog.e(TAG, "watchFaceFromDevice list size :" + list.size());
                    for (int i = 0; i < list.size(); i++) {
                        HyLog.e(TAG, "watchFaceFromDevice :" + list.get(i).toString());
                    }
                    DialQingChengActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Rebuilding first and then calling addCustomDial keeps the custom
                            // entry at the end after every refresh.
                            watchFaceModels = bulidData(localWatchFaceEntityList, list);
                            addCustomDial();
                            adapter.setData(watchFaceModels);
                            adapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    // A null list leaves the current entries on screen unchanged.
                    HyLog.e(TAG, "watchFaceFromDevice list is null");
                }
            }
        });
    }


    private void init() {
        rv_dial = findViewById(R.id.rv_dial);
        findViewById(R.id.hy_dial_back).setOnClickListener(this);
        findViewById(R.id.tv_more).setOnClickListener(this);
        dial_running_progress = findViewById(R.id.dial_running_progress);
        // Local rows must be loaded before any device callback arrives, because bulidData reads
        // this field.
        localWatchFaceEntityList = WatchFaceOperator.getAllwatchFace();
        // The custom entry shows immediately, before the device has answered.
        addCustomDial();
        adapter = new BaseRecyclerAdapter<WatchFaceModel>(this, R.layout.item_dial_qingcheng, watchFaceModels) {
            @Override
            public void convert(BaseViewHolder holder, final WatchFaceModel model, final int position) {
                final CheckBox checkBox = holder.getView(R.id.cb_select);
                ImageView iv_image = holder.getView(R.id.iv_image);
                TextView tv_title = holder.getView(R.id.tv_title);
                final TextView tv_edit = holder.getView(R.id.tv_edit);
                // The checkbox stays hidden, but its checked state is still bound from isSelect.
                checkBox.setVisibility(View.GONE);
                checkBox.setChecked(model.isSelect);
                if (model.image != null) {
                    // Custom images skip both the memory and disk caches, so a new picture saved
                    // at the same path shows fresh. They are cropped to a circle and fall back to
                    // the default drawable on error.
                    if (model.isCustom) {
                        Glide.with(DialQingChengActivity.this).load(model.image).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                                .error(R.drawable.dial_custom_qc).
                                        bitmapTransform(new CropCircleTransformation(DialQingChengActivity.this)).into(iv_image);
                    } else {
                        Glide.with(DialQingChengActivity.this).load(model.image).into(iv_image);
                    }
                } else {
                    iv_image.setImageResource(R.drawable.dial_custom_qc);
                }
                if (model.isCustom) {
                    tv_title.setText(getResources().getString(R.string.dial_custom));
                    tv_edit.setText(getResources().getString(R.string.dial_edit));
                    tv_edit.setVisibility(View.VISIBLE);
                } else {
                    // Device faces are titled by their 1-based list position, not by name:
                    // position 0 shows as the dial string followed by " 1".
                    tv_title.setText(getResources().getString(R.string.dial) + " " + (position + 1));

                    tv_edit.setText(getResources().getString(R.string.family_delete_member));
                    // bulidData keeps only deletable plates, so every device row shown here has
                    // its delete button visible.
                    if (model.isDelete) {
                        tv_edit.setVisibility(View.VISIBLE);
                    } else {
                        tv_edit.setVisibility(View.GONE);
                    }
                }
                tv_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (model.isCustom) {
                            // Both extras carry the same image path. The list is refreshed by
                            // onResume when the editor returns.
                            Intent intent = new Intent(DialQingChengActivity.this, DialTransportAc.class);
                            intent.putExtra("dial_image_url_key", model.image);
                            intent.putExtra("dial_file_url_key", model.image);
                            intent.putExtra("DIAL_QC_CUSTOM", true);
                            startActivityForResult(intent, 100);
                        } else {
                            // The timeout is posted before the delete request. If neither callback
                            // arrives within 5000 ms, the dialog is hidden and an error toast is
                            // shown.
                            LoadingDial(true);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingDial(false);
                                    Toast.makeText(DialQingChengActivity.this, getResources().getString(R.string.operate_error), Toast.LENGTH_SHORT).show();
                                }
                            }, 5000);
                            // The SDK deletes by the model's name, which is the local spelling
                            // when a local row matched.
                            QcWatchManager.getInstance().deleteWatchFace(model.name, new IFileDeleteCallback() {
                                @Override
                                public void fail() {
                                    HyLog.e(TAG, "deleteWatchFace fail");
                                    DialQingChengActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            LoadingDial(false);
                                            // Clears the pending timeout so its error toast does
                                            // not follow this one.
                                            handler.removeCallbacksAndMessages(null);
                                            Toast.makeText(DialQingChengActivity.this, getResources().getString(R.string.operate_error), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }

                                @Override
                                public void success() {
                                    HyLog.e(TAG, "deleteWatchFace success");
                                    DialQingChengActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            LoadingDial(false);
                                            handler.removeCallbacksAndMessages(null);
                                            // position was captured when the row was bound, so it
                                            // is only as current as the last rebind.
                                            adapter.notifyItemRemoved(position);
                                            watchFaceModels.remove(position);
                                            // Rebinds every row after the removed one so their
                                            // numbered titles and captured positions shift down.
                                            // Example: deleting position 1 from 4 rows leaves 3,
                                            // and rows 1 to 2 (count 2) are refreshed.
                                            adapter.notifyItemRangeChanged(position, watchFaceModels.size() - position);
                                        }
                                    });
                                }
                            });
                        }
                    }
                });
            }
        };
        rv_dial.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rv_dial.setAdapter(adapter);
        // Row taps do nothing; only the edit/delete text view reacts.
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int pos) {

            }
        });
    }

    /**
     * Tapping outside cancels the dialog. The content view is set after show(), with the tip title
     * cleared and the text row hidden, and the window background is replaced with the bind dialog
     * drawable.
     */
    private void showLodingDialog() {

        loadDialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();

        loadDialog.setCanceledOnTouchOutside(true);

        if (!loadDialog.isShowing()) {
            loadDialog.show();
            View view = View.inflate(this, R.layout.layout_loading_dialog, null);
            TextView tv_right = view.findViewById(R.id.bind_tip_title);
            view.findViewById(R.id.rl_text).setVisibility(View.GONE);
            tv_right.setText("");
            loadDialog.setContentView(view);
            loadDialog.getWindow().setBackgroundDrawableResource(R.drawable.bind_dialog_bg);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hy_dial_back:
                finish();
                break;
            case R.id.tv_more:
                Intent intent = new Intent(this, DialMarketAc.class);
                // "size" excludes the single custom entry, while "names" includes it. Example: 3
                // device faces plus custom gives size 3 and 4 names.
                intent.putExtra("size", watchFaceModels.size() - 1);
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < watchFaceModels.size(); i++) {
                    list.add(watchFaceModels.get(i).name);
                }
                intent.putStringArrayListExtra("names", list);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dial_qing_cheng);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending delete timeout so its toast cannot run after destroy, and dismisses the
        // dialog so its window is not left attached to a finished activity.
        handler.removeCallbacksAndMessages(null);
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including returns from the market and the custom editor, so the
        // list always reflects the device again.
        getDeviceWatchFace();
    }

    /**
     * id, image and bin are filled only when a local row matched. isCustom is a boxed Boolean that
     * is unboxed in every condition that tests it.
     */
    class WatchFaceModel implements Serializable {
        long id;
        String image;
        String name;
        String bin;
        boolean isSelect = false;
        boolean isDelete = false;
        Boolean isCustom = false;
    }
}
