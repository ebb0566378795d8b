/*
 * Turns the text strings a watch sends back into calls on a BandResultListener. dispatchResponse
 * splits "KEY:VALUE" strings at the first colon and picks a branch by exact key match. Most
 * branches decide success by a case-insensitive test for "err" or "ok" in the value, then pass a
 * fixed numeric code, a flag, and either a fixed int, a parsed int or the raw value. Strings
 * without a colon are compared whole against a few notification names that raise photo, music and
 * find-phone callbacks. The class keeps no state, so each string is handled on its own, and
 * unknown keys or values end with, at most, a log line.
 */
package ixdevia.blelab;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.DataHandleUtils;

/**
 * Holds only a static method and no fields, so it can be called from any thread without setup;
 * ordering and threading of the listener callbacks are left to the listener.
 */
public class BandCommandParser {

    /**
     * 解析手表返回的 "KEY:VALUE" 响应或无参数通知，并回调给监听器。
     *
     * @param data     手表返回的原始字符串
     * @param listener 结果回调
     * @param address  绑定结果回调时传回的字符串
     */
    public static void dispatchResponse(String data, BandResultListener listener, String address) {
        // A null address stops every message, including notifications that never use address.
        if (listener == null || address == null) return;
        // A null data string is dropped silently, after the listener and address checks, so
        // nothing is logged for it.
        if (data == null) return;
        // The colon decides between the two formats: "AT+BATT:85" goes down the key/value path,
        // while "NT+CAMERA" goes to the bare-notification branch at the end.
        if (data.contains(":")) {
            // The value is everything after the first colon:
            // "AT+DT:12:30" gives the value "12:30". split also drops trailing empty strings, so
            // "AT+BATT:" has length 1 and returns below without any callback.
            String[] datas = data.split(":");
            // A string that starts with a colon, such as ":85", passes this check with an empty
            // key; no branch matches an empty key, so it is only logged.
            if (datas.length < 2) {
                return;
            }
            // datas is used only for this key and the length check; the value is taken from the
            // original string so extra colons stay inside it.
            String data_key = datas[0];
            String data_value = data.substring(data.indexOf(':') + 1);

            // Every parsed pair is logged at error level before any key test, including keys that
            // no branch handles.
            HyLog.e("handleData data_key = " + data_key + ",data_value= " + data_value);
            if (data_key.equals("BT+VER")) {//获取 当前设备版本
                // The test runs on the lower-cased value, so "ERR", "Error" or "xerrx" all count
                // as failure; the raw value goes to the listener in both cases.
                if (data_value.toLowerCase().contains("err")) {
                    listener.onStringResultCallBack(1003, false, data_value);
                } else {
                    listener.onStringResultCallBack(1003, true, data_value);
                }

            } else if (data_key.equals("AT+BOND")) {
                if (data_value.toLowerCase().contains("ok")) {

                    // On success or failure this returns address, not the value from the watch. A value
                    // with neither "ok" nor "err" gets no callback.
                    listener.onStringResultCallBack(1004, true, address);
                } else if (data_value.toLowerCase().contains("err")) {

                    listener.onStringResultCallBack(1004, false, address);
                }
            } else if (data_key.equals("AT+DT")) {
                //获取设置时间
                if (data_value.toLowerCase().contains("err")) {
                    // Time, calibration and timezone replies carry no data to the listener, only
                    // the flag with a fixed value of 1.
                    listener.onResultCallBack(1005, false, 1);
                } else {
                    listener.onResultCallBack(1005, true, 1);
                }
            } else if(data_key.equals("AT+CALTIME")) {
                if (data_value.toLowerCase().contains("err")) {
                    listener.onResultCallBack(1048, false, 1);
                } else {
                    HyLog.e("校准手表时间成功");
                    listener.onResultCallBack(1048, true, 1);
                }

            }else if(data_key.equals("AT+TIMEZONE")) {
                if (data_value.toLowerCase().contains("err")) {
                    listener.onResultCallBack(1033, false, 1);
                } else {
                    listener.onResultCallBack(1033, true, 1);
                }

            }
            else if (data_key.equals("AT+ALARM")) {
                //获取设置闹钟一
                if (data_value.toLowerCase().contains("err")) {
                    // Keys are compared with equals, so "AT+ALARM2" never reaches this branch and
                    // branch order does not matter. This branch sends 0 as the value, where the
                    // one for "AT+ALARM2" sends 1.
                    listener.onResultCallBack(1006, false, 0);
                } else {
                    listener.onResultCallBack(1006, true, 0);
                }
            } else if (data_key.equals("AT+ALARM2")) {
                //获取设置闹钟二
                if (data_value.toLowerCase().contains("err")) {
                    listener.onResultCallBack(1007, false, 1);
                } else {
                    listener.onResultCallBack(1007, true, 1);
                }
            } else if (data_key.equals("AT+BATT")) {
//获取 Battery（电池）
                if (data_value.toLowerCase().contains("err")) {
                    listener.onResultCallBack(1008, false, 1);
                } else {
                    // Only the success path parses the value with DataHandleUtils.getIntFromStr;
                    // the failure path sends a fixed 1.
                    listener.onResultCallBack(1008, true, DataHandleUtils.getIntFromStr(data_value));
                }
            } else if (data_key.equals("AT+PACE")) {
                //获取 计步信息
                if (data_value.toLowerCase().contains("err")) {
                    listener.onResultCallBack(1009, false, 1);
                } else {
                    listener.onResultCallBack(1009, true, DataHandleUtils.getIntFromStr(data_value));
                }
            } else if (data_key.equals("AT+SIT")) {
                //获取 久坐设置结果
                if (data_value.toLowerCase().contains("err")) {
                    listener.onResultCallBack(1010, false, 1);
                } else {
                    listener.onResultCallBack(1010, true, 1);
                }
            } else if (data_key.equals("AT+LAN")) {
//获取 语言设置
                if (data_value.toLowerCase().contains("err")) {
                    listener.onResultCallBack(1012, false, 1);
                } else {

                    listener.onResultCallBack(1012, true, DataHandleUtils.getIntFromStr(data_value));
                }
            } else if (data_key.equals("AT+DEST")) {
//获取 运动目标
                if (data_value.toLowerCase().contains("err")) {
                    // The goal branch sends 0 on failure, where most neighbouring branches send 1.
                    listener.onResultCallBack(1013, false, 0);
                } else {

                    listener.onResultCallBack(1013, true, DataHandleUtils.getIntFromStr(data_value));
                }


            } else if (data_key.equals("AT+HANDSUP")) {
                //获取 AT+HANDSUP 设置结果
                if (data_value.toLowerCase().contains("err")) {
                    listener.onResultCallBack(1014, false, 1);
                } else {

                    listener.onResultCallBack(1014, true, DataHandleUtils.getIntFromStr(data_value));
                }
            } else if (data_key.equals("AT+SYN")) {
                // The comparison is exact and case-sensitive with no trimming, so " 1" or "1\r"
                // falls to the failure branch with value 1.
                if (data_value.equals("1")) {
                    listener.onResultCallBack(1016, true, 1);
                } else if (data_value.equals("0")) {
                    listener.onResultCallBack(1016, true, 0);
                } else {
                    listener.onResultCallBack(1016, false, 1);
                }
            } else if (data_key.equals("AT+MUSICPLY")) {
//获取 播放音乐
                if (data_value.toLowerCase().contains("err")) {
                    listener.onResultCallBack(1017, false, 1);
                } else {

                    listener.onResultCallBack(1017, true, 1);
                }
            } else if (data_key.equals("AT+BP")) {
                //获取 静态血压
                if (data_value.toLowerCase().contains("ok")) {
                    // "ok" 只表示已开启，不回调
                } else if (data_value.toLowerCase().contains("err")) {

                    // Failure for code 1035 arrives through onResultCallBack while success arrives
                    // through onStringResultCallBack, so a listener must watch both methods for
                    // this code. A value containing "ok" is checked first and gets no callback.
                    listener.onResultCallBack(1035, false, 1);
                } else {

                    HyLog.e("血压正常模式 " + data_value);
                    listener.onStringResultCallBack(1035, true, data_value);
                }
                // Logged for every AT+BP reply, including the "ok" case that sends no callback.
                HyLog.e("NordicSeriesDevices.CMD_STATIC_BLOOD ");


            } else if (data_key.equals("AT+FINDBT")) {

                // The success flag is true in both cases; only the value differs, 1 when the reply
                // contains "ok" and 0 for anything else, including "err".
                if (data_value.toLowerCase().contains("ok")) {
                    listener.onResultCallBack(1019, true, 1);
                } else {
                    listener.onResultCallBack(1019, true, 0);
                }
            } else if (data_key.equals("AT+CAMERA")) {


                // Lower-casing has no effect on "1" and "0"; any other value, for example "2",
                // gives false with value 1 here, where the later toggle branches send false with
                // 0.
                if (data_value.toLowerCase().equals("1")) {
                    listener.onResultCallBack(1020, true, 1);
                } else if (data_value.toLowerCase().equals("0")) {
                    listener.onResultCallBack(1020, true, 0);
                } else {
                    listener.onResultCallBack(1020, false, 1);
                }
            } else if (data_key.equals("AT+MUSIC")) {


                if (data_value.toLowerCase().equals("1")) {
                    listener.onResultCallBack(1021, true, 1);
                } else if (data_value.toLowerCase().equals("0")) {
                    listener.onResultCallBack(1021, true, 0);
                } else {
                    listener.onResultCallBack(1021, false, 0);
                }
            } else if (data_key.equals("AT+FINDPHONE")) {


                if (data_value.toLowerCase().equals("1")) {
                    listener.onResultCallBack(1022, true, 1);
                } else if (data_value.toLowerCase().equals("0")) {
                    listener.onResultCallBack(1022, true, 0);
                } else {
                    listener.onResultCallBack(1022, false, 0);
                }
            } else if (data_key.equals("AT+RUN")) {


                // Unlike the toggle branches around it, success here is a whole-value match on
                // "ok" after lower-casing: "OK" matches, while "ok " or "1" fall through to false
                // with 0.
                if (data_value.toLowerCase().equals("ok")) {
                    listener.onResultCallBack(1032, true, 1);
                } else if (data_value.toLowerCase().equals("0")) {
                    listener.onResultCallBack(1032, true, 0);
                } else {
                    listener.onResultCallBack(1032, false, 0);
                }
            } else if (data_key.equals("AT+HRMONITOR")) {


                if (data_value.toLowerCase().equals("1")) {
                    listener.onResultCallBack(1031, true, 1);
                } else if (data_value.toLowerCase().equals("0")) {
                    listener.onResultCallBack(1031, true, 0);
                } else {
                    listener.onResultCallBack(1031, false, 0);
                }
            } else if (data_key.equals("AT+ANTI_LOST")) {


                if (data_value.toLowerCase().equals("1")) {
                    listener.onResultCallBack(1030, true, 1);
                } else if (data_value.toLowerCase().equals("0")) {
                    listener.onResultCallBack(1030, true, 0);
                } else {
                    listener.onResultCallBack(1030, false, 0);
                }
            } else if (data_key.equals("AT+UNITS")) {


                if (data_value.toLowerCase().equals("1")) {
                    listener.onResultCallBack(1023, true, 1);
                } else if (data_value.toLowerCase().equals("0")) {
                    listener.onResultCallBack(1023, true, 0);
                } else {
                    listener.onResultCallBack(1023, false, 0);
                }
            } else if (data_key.equals("AT+USER")) {


                if (data_value.toLowerCase().contains("err")) {
                    listener.onResultCallBack(1024, false, 1);

                } else {
                    listener.onResultCallBack(1024, true, 1);
                }
            } else if (data_key.equals("AT+GSENSOR")) {

                if (data_value.toLowerCase().contains("err")) {

                    // On failure an empty string is sent instead of the watch's value.
                    listener.onStringResultCallBack(1036, false, "");

                } else {
                    listener.onStringResultCallBack(1036, true, data_value);
                }
            }
//        NT+TOPACE:  定时传输步数数据
            else if (data_key.equals("NT+TOPACE")) {

                // The notification shares code 1009 with the AT+PACE reply, so the listener cannot
                // tell a pushed step count from a requested one by code alone.
                if (data_value.toLowerCase().contains("err")) {

                    listener.onResultCallBack(1009, false, 1);

                } else {
                    // getIntFromStr runs twice on the same value, once for the log and once for
                    // the callback.
                    HyLog.e("TIMELY_STEPS_NOTIF DataHandleUtils.getIntFromStr(data_value)=" + DataHandleUtils.getIntFromStr(data_value));
                    listener.onResultCallBack(1009, true, DataHandleUtils.getIntFromStr(data_value));
                }
            }

//        NT+BP: 血压数值通知
            else if (data_key.equals("NT+BP")) {
                // Same handling as the success and error paths of AT+BP, without the silent "ok"
                // case, so a value of "ok" here reaches the listener as a string result.
                if (data_value.toLowerCase().contains("err")) {
                    listener.onResultCallBack(1035, false, 1);
                } else {
                    HyLog.e("血压正常模式 " + data_value);
                    listener.onStringResultCallBack(1035, true, data_value);
                }
            }

//        NT+HO: 血氧数值通知
            else if (data_key.equals("NT+HO")) {
                if (data_value.toLowerCase().contains("err")) {
                    listener.onResultCallBack(1037, false, 1);
                } else {
                    HyLog.e("血氧正常模式 " + data_value);
                    listener.onResultCallBack(1037, true, DataHandleUtils.getIntFromStr(data_value));
                }
            }

//        AT+NOSLEEP
            else if (data_key.equals("AT+NOSLEEP")) {
                // "ok" is tested before "err", so a value containing both counts as success. A
                // value with neither is sent through onStringResultCallBack, while "ok" and "err"
                // both send the fixed value -1.
                if (data_value.toLowerCase().contains("ok")) {
                    listener.onResultCallBack(1039, true, -1);
                } else if (data_value.toLowerCase().contains("err")) {
                    listener.onResultCallBack(1039, false, -1);
                } else {
                    listener.onStringResultCallBack(1039, true, data_value);
                }

            }//        NT+NOSLEEP / NT+SLEEP: on/off
            else if (data_key.equals("NT+NOSLEEP")
                    || data_key.equals("NT+SLEEP")) {
                HyLog.d("NordicSeriesDevices.CMD_NO_SLEEP_NOTIFY!");
                // These notifications use onValueCallBack rather than onResultCallBack. "on" is
                // tested first as a substring, so "ON" gives true with 4 and "off" gives false
                // with 5; any other value gives true with the parsed int.
                if (data_value.toLowerCase().contains("on")) {
                    listener.onValueCallBack(1040, true, 4);
                } else if (data_value.toLowerCase().contains("off")) {
                    listener.onValueCallBack(1040, false, 5);
                } else {
                    listener.onValueCallBack(1040, true, DataHandleUtils.getIntFromStr(data_value));
                }
            }

//        AT+PAI
            else if (data_key.equals("AT+PAI")) {
                if (data_value.toLowerCase().contains("err")) {
                    // AT+PAI and AT+PAIH send -1 in both outcomes, so only the flag carries
                    // information.
                    listener.onResultCallBack(1042, false, -1);
                } else {
                    listener.onResultCallBack(1042, true, -1);
                }
            }//        AT+SEX
            else if (data_key.equals("AT+SEX")) {
                if (data_value.toLowerCase().contains("err")) {
                    listener.onResultCallBack(1043, false, -1);
                } else {
                    listener.onResultCallBack(1043, true, DataHandleUtils.getIntFromStr(data_value));
                }
            }//        AT+PAIH
            else if (data_key.equals("AT+PAIH")) {
                if (data_value.toLowerCase().contains("err")) {
                    listener.onResultCallBack(1044, false, -1);
                } else {
                    listener.onResultCallBack(1044, true, -1);
                }
            }//        AT+PAIT
            else if (data_key.equals("AT+PAIT")) {
                if (data_value.toLowerCase().contains("err")) {
                    listener.onStringResultCallBack(1045, false, "");
                } else {
                    listener.onStringResultCallBack(1045, true, data_value);
                }
            }


//        NT+TOPAI
            else if (data_key.equals("NT+TOPAI")) {
                // Shares code 1045 with the AT+PAIT reply; an error value here sends no callback
                // at all.
                if (!data_value.toLowerCase().contains("err")) {
                    HyLog.e("NordicSeriesDevices.CMD_PAI_SCORE_NOTIFY data_value=" + data_value);
                    listener.onStringResultCallBack(1045, true, data_value);
                }
            } else if (data_key.equals("AT+SN")) {
                HyLog.e(" NordicSeriesDevices.CMD_BAND_SN data_value = " + data_value);
                // The serial reply is logged in every case, but an error value sends no callback.
                if (!data_value.toLowerCase().contains("err")) {
                    listener.onStringResultCallBack(1046, true, data_value);

                }
            }
//        BT+REC:
            else if (data_key.equals("BT+REC")) {
                HyLog.e(" NordicSeriesDevices.CMD_REC data_value = " + data_value);
                // The raw value is passed back on both success and failure, so the listener gets
                // the error text too.
                if (data_value.toLowerCase().contains("err")) {
                    listener.onStringResultCallBack(1047, false, data_value);
                } else {
                    listener.onStringResultCallBack(1047, true, data_value);
                }
            }
        } else {
            // Bare strings are logged at debug level; one matching no name below gets only this
            // log.
            HyLog.d("data = " + data);

            // Matching is exact and case-sensitive, so a trailing space or line ending prevents
            // any callback.
            if (data.equals("NT+CAMERA")) {
                HyLog.d("shot now!");
                listener.onTakePhoto(1025);
            } else if (data.equals("NT+MUSICON")) {
                HyLog.d("NordicSeriesDevices.BAND_MUSIC_CMD_PLAY!");
                // The four music notifications share code 1026 and differ only in the second
                // argument: 1 for MUSICON, 2 for MUSICPAUSE, 3 for MUSICNEXT, 4 for MUSICPRE.
                listener.onMusicControl(1026, 1);
            } else if (data.equals("NT+MUSICPAUSE")) {
                HyLog.d("NordicSeriesDevices.BAND_MUSIC_CMD_PAUSE!");
                listener.onMusicControl(1026, 2);
            } else if (data.equals("NT+MUSICNEXT")) {
                HyLog.d("NordicSeriesDevices.BAND_MUSIC_CMD_NEXT!");
                listener.onMusicControl(1026, 3);
            } else if (data.equals("NT+MUSICPRE")) {
                HyLog.d("NordicSeriesDevices.BAND_MUSIC_CMD_PRE!");
                listener.onMusicControl(1026, 4);
            } else if (data.equals("NT+BEEP")) {
                HyLog.d("BAND_FIND_PHONE_CMD!");
                listener.onFindPhone(1027);
            } else if (data.equals("NT+ENDCALL")) {
                // NT+ENDCALL is only logged; no listener method is called for it.
                HyLog.d("end call");
            }
        }
    }


}
