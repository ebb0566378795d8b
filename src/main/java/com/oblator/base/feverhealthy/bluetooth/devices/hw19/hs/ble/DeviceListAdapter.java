package com.oblator.base.feverhealthy.bluetooth.devices.hw19.hs.ble;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The scanned devices of the HW19 upgrade screen, one line each: name and address.
 */
public class DeviceListAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();

    public DeviceListAdapter(Activity activity) {
        this.activity = activity;
    }

    public BluetoothDevice getDevice(int position) {
        return devices.get(position);
    }

    public void clear() {
        devices.clear();
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        BluetoothDevice device = devices.get(position);
        view.setText(device.getName() + "\n" + device.getAddress());
        return view;
    }
}
