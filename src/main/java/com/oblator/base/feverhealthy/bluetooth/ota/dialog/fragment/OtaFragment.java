package com.oblator.base.feverhealthy.bluetooth.ota.dialog.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.bluetooth.ota.dialog.bluetooth.SuotaManager;

import ixdevia.desaypatterns.patterns.HyLog;

/**
 * The SUOTA page of DeviceActivity: a progress bar, and the transfer that helper runs. A finished
 * transfer shows its result and closes the screen.
 */
public class OtaFragment extends Fragment {
    public SuotaManager helper = new SuotaManager(new SuotaManager.Listener() {
        @Override
        public void onFinished(boolean success) {
            Activity a = getActivity();
            if (a == null) return;
            Toast.makeText(a, a.getString(success ? R.string.update_success : R.string.ota_update_fail),
                    Toast.LENGTH_LONG).show();
            if (!success) a.finish();
        }
    });
    public ProgressBar progressBar;
    private boolean disconnected;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        helper.attach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        progressBar = new ProgressBar(inflater.getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        return progressBar;
    }

    public void setDisconnected(boolean disconnected) {
        this.disconnected = disconnected;
        if (disconnected) helper.setConnected(false);
    }

    /** Called once the GATT client exists; loads the image that startUpgrade will send. */
    public void startUpdate(BluetoothDevice device, String version, String filePath) {
        HyLog.e("SUOTA startUpdate " + device.getAddress() + " " + version + " " + filePath);
        disconnected = false;
        if (!helper.load(filePath)) {
            HyLog.e("SUOTA file missing " + filePath);
        }
    }

    public void onGattIntent(Intent intent) {
        if (intent.getIntExtra("step", -10) == 0) {
            helper.setConnected(true);
        }
        helper.onGattIntent(intent);
    }

    public void startUpgrade() {
        if (disconnected) return;
        helper.start();
    }
}
