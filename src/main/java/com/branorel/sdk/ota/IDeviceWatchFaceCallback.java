/*
 * Delivers the list of PlateEntity items reported for the device.
 */
package com.branorel.sdk.ota;

import com.branorel.sdk.bean.PlateEntity;

import java.util.List;

public interface IDeviceWatchFaceCallback {
    void onUpdatePlate(List<PlateEntity> plates);
}
