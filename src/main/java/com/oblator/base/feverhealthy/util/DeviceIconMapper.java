package com.oblator.base.feverhealthy.util;

import com.oblator.base.feverhealthy.R;

import ixdevia.desaypatterns.patterns.Producter;

public class DeviceIconMapper {

    /**
     * Maps a scanned BLE name to its scan icon. Matching is by substring and the first branch that
     * matches wins, so a more specific name must be tested before any shorter name it contains.
     */
    public static int getDeviceIcon(String bleName) {
        // Fallback icon for null or unrecognised names.
        int imgResId = R.drawable.binding_watch_ic;

        // 健康手表 - 腕环
        if (bleName == null) return imgResId;

        // HW25S, HW25H and "HW25P PL" are tested before the plain HW25 test; otherwise all of them
        // would get the HW25 icon.
        if (bleName.contains("HX07")){
            //扫描的设备是否为HX07手表
            imgResId = R.drawable.scanning_hx07_ic;
        } else if (bleName.contains("HW25S")){
            //扫描的设备是否为HW25S手表
            imgResId = R.drawable.scanning_hw25s_ic;
        }else if (bleName.contains("HW25H")){
            //扫描的设备是否为HW25H手表
            imgResId = R.drawable.scanning_hw25h_ic;
        } else if (bleName.contains("HW25P PL")) {
            //扫描的设备是否为HW25P PL手表
            imgResId = R.drawable.scanning_hw25p_pl_ic;
        } else if (bleName.contains("HW25")) {
            //扫描的设备是否为HW25手表
            imgResId = R.drawable.scanning_hw25p_ic;
        } else if (bleName.contains("HW16")) {
            //扫描的设备是否为HW16手表
            imgResId = R.drawable.scanning_hw16_ic;
        } else if (bleName.contains("HW10F")) {
            //扫描的设备是否为HW10F手表
            imgResId = R.drawable.scanning_hw10f_ic;
        } else if (bleName.contains("HW31")) {
            //扫描的设备是否为HW31手表
            imgResId = R.drawable.scanning_hw31_ic;
        } else if (bleName.contains("HW07")) {
            //扫描的设备是否为HW07手表
            imgResId = R.drawable.scanning_hw07_ic;
        } else if (bleName.contains("HX09")) {
            //扫描的设备是否为HX09手表
            imgResId = R.drawable.scanning_hx09_ic;
        }else if (bleName.contains("HW19")) {
            //扫描的设备是否为HW19手表
            imgResId = R.drawable.scanning_hw19_ic;
        }else if (bleName.contains("HW29")) {
            //扫描的设备是否为HW29手表
            imgResId = R.drawable.scanning_hw29_ic;
        }else if (Producter.isHW10H(bleName)) {
            //扫描的设备是否为HW10H手表
            imgResId = R.drawable.scanning_hw10h_ic;
        } else if (bleName.contains("HX06H") || bleName.contains("HX06H BR")
                || bleName.contains("HX06H PL")
                || bleName.contains("HX 06H") || bleName.contains("HX06")
                || bleName.contains("HX 06")) {
            // Spaced and unspaced HX06 spellings share one icon. A plain "HX06" test also covers
            // every HX06H variant.
            imgResId = R.drawable.scanning_wristband_hw06hhx06;
        } else if (bleName.contains("HX10") && !bleName.contains("HX10F")) {
            imgResId = R.drawable.scanning_wristband_hx10;
        } else if (bleName.contains("HX10S")) {
            imgResId = R.drawable.scanning_wristband_hx10;
        } else if (bleName.contains("HX11") || bleName.contains("HX11 BR")
                || bleName.contains("HX11 PL")) {
            imgResId = R.drawable.scanning_wristband_hx11;
        } else if (bleName.contains("HX03F")) {
            imgResId = R.drawable.scanning_wristband_hx03f;
        } else if (bleName.contains("HX 03F")) {
            imgResId = R.drawable.scanning_wristband_hx03f;
        } else if (bleName.contains("HX03W")) {
            imgResId = R.drawable.scanning_wristband_hx03w;
        } else if (bleName.contains("HX03")) {
            // The broad HX03 tests come after HX03F and HX03W, so those names keep their own
            // icons.
            imgResId = R.drawable.scanning_wristband_hx03;
        } else if (bleName.contains("HX 03")) {
            imgResId = R.drawable.scanning_wristband_hx03;
        } else if (bleName.contains("HW01")) {
            // HW01 and HW02 share an icon with their "plus" models, so one substring test covers
            // each pair.
            imgResId = R.drawable.scanning_wristband_hw01hw01plus;
        } else if (bleName.contains("HW02")) {
            imgResId = R.drawable.scanning_wristband_hw02hw02plus;
        } else if (bleName.contains("HX10F")) {
            imgResId = R.drawable.scanning_wristband_hx11;
        } else if (bleName.contains("HS11")) {
            // 扫描的设备是否为HS11体脂秤
            imgResId = R.drawable.scanning_scales_hs11;
        } else if (bleName.contains("HS26")) {
            //扫描的设备是否为HS26体脂秤
            imgResId = R.drawable.scanning_scales_hs11;
        } else if (bleName.contains("HS23")) {
            // 扫描的设备是否为HS23体脂秤
            imgResId = R.drawable.scanning_scales_hs23;
        } else if (bleName.contains("HS25")) {
            // 扫描的设备是否为HS25体脂秤
            imgResId = R.drawable.scanning_scales_hs25;
        } else if (bleName.contains("HS10")) {
            // 扫描的设备是否为HS10体脂秤
            imgResId = R.drawable.scanning_scales_hs10;
        } else if (bleName.contains("HS03")) {
            // 扫描的设备是否为HS03体脂秤
            imgResId = R.drawable.scanning_scales_hs03;
        } else if (bleName.contains("HS01")) {
            // 扫描的设备是否为HS01体脂秤
            imgResId = R.drawable.scanning_scales_hs01;
        } else if (bleName.contains("HS02")) {
            // 扫描的设备是否为HS02体脂秤
            imgResId = R.drawable.scanning_scales_hs02;
        } else if (bleName.contains("HS17")) {
            // 扫描的设备是否为HS17体脂秤
            imgResId = R.drawable.scanning_scales_hs17;
        } else if (bleName.contains("HS12")) {
            // 扫描的设备是否为HS12体脂秤
            imgResId = R.drawable.scanning_scales_hs12;
        } else if (bleName.contains("HS13")) {
            // 扫描的设备是否为HS13体脂秤
            imgResId = R.drawable.scanning_scales_hs13;
        } return imgResId;



    }

}
