/*
 * Summarizes one night's sleep from parsed device records. refresh picks the record with the
 * longest duration and sets the start and end times from it. loadSleep then fills the minute
 * totals and per-slot details from the stored sleep for that end date. When no stored record
 * matches the exact interval, they come from a generated record instead. That record splits the
 * interval into 10-minute slots and marks each one deep or light at random. A logged-in user must
 * exist, because the account is read on both paths.
 */
package com.oblator.base.feverhealthy.bluetooth.health;

import android.content.Context;

import ixdevia.databaselib.dataOperator.SleepDataOperator;
import ixdevia.desaypatterns.patterns.DataSleep;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.SleepContent;
import com.oblator.base.feverhealthy.sleep.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class SleepSession {
    public long startTime = 0;//有效睡眠开始时间
    public long endTime   = 0;//有效睡眠结束时间
    /**
     * Markers written into the comma-separated detail string for deep and light slots.
     */
    private String deepMarker   = "12";
    private String lightMarker  = "11";
    private String awakeMarker  = "1";
    //睡眠时间
    public  int lightSleepMinutes = 0;// 浅睡
    public  int deepSleepMinutes  = 0;//深睡
    public  int awakeMinutes      = 0;//醒过来
    public  int totalMinutes      = 0;//睡眠时间
    public  List<String> sleepDetails     = new ArrayList<>();//睡眠细节

    /**
     * The slot count rounds up: 95 minutes gives 9 full slots plus one partial, so 10 slots. Deep
     * minutes are 10 per deep slot, and light is total minus deep.
     */
    private DataSleep buildSleepRecord(Date start, Date end) {
        int totalMins = (int) ((end.getTime() - start.getTime()) / 1000 / 60);
        int arrayLength = totalMins / 10 + (totalMins % 10 == 0 ? 0 : 1);
        Random random = new Random();//创建一个随机类
        String arrayStr = "";
        for (int i = 0; i < arrayLength; i++) {
            // Only values 6 to 9 count as deep, so each slot is deep with a probability of 4 in
            // 10.
            int n = random.nextInt(10);//表示取值在0-9之间随机产生一个整数
            if (n > 5)
                arrayStr = arrayStr + deepMarker + ",";
            else
                arrayStr = arrayStr + lightMarker + ",";
        }
        // Counting uses the built string; the trailing comma adds no empty element, because split
        // drops trailing empty strings.
        String[] details = arrayStr.split(",");
        int deep = 0;
        for (int i = 0; i < details.length; i++) {
            if (details[i].equals(deepMarker))
                deep += 1;
        }

        SleepContent sleepContent = new SleepContent(start, arrayStr, end);
        DataTime dataTime = new DataTime(start, end);
        long totalTime = (end.getTime() - start.getTime()) / (1000 * 60);
        long deepTime = deep * 10;

        HyLog.i("睡眠记录:" + arrayStr);
        HyLog.i("total:" + totalTime + "  deep:" + deepTime);
        return new DataSleep(HyUserUtil.loginUser.getUserAccount(), sleepContent, dataTime, false, (int) (totalTime - deepTime), (int) deepTime, 0, (int) (totalTime));
    }

    /**
     * Looks up the stored sleep by end date. The generated record is built every time but is used
     * only when nothing is stored, or when the stored start or end differs from the interval by
     * any number of milliseconds. The awake total is always reset to 0. An exception before the
     * assignments leaves the fields as they were.
     */
    private void loadSleep(SleepDataOperator dop, Date startDate, Date endDate) {
        try {

            List<String> sleepes = new ArrayList<>();
            DataSleep dataSleep = dop.getSleep(HyUserUtil.loginUser.getUserAccount(), endDate);
            DataSleep hyDataSleep = buildSleepRecord(startDate, endDate);
            //数据库记录与时间段不一致时使用生成的记录
            if (dataSleep == null || dataSleep.getSleepContent().getStartTime().getTime() != startDate.getTime() || dataSleep.getSleepContent().getEndTime().getTime() != endDate.getTime()) {
                dataSleep = hyDataSleep;
            }
            String[] details = dataSleep.getSleepContent().getSleepDetail().split(",");
            for (int i = 0; i < details.length; i++) {
                sleepes.add(details[i]);
            }
            deepSleepMinutes = dataSleep.getDeepSleepLong();
            lightSleepMinutes = dataSleep.getLightSleepLong();
            awakeMinutes = 0;
            sleepDetails = sleepes;
            totalMinutes = dataSleep.getSleepLong();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Requires a non-empty list, since get(0) throws on an empty one. Only a strictly larger
     * duration replaces the pick, so on a tie the earliest of the longest records is kept.
     */
    public void refresh(Context context, List<SleepRecord> sleepRecordList) {
        SleepDataOperator dop = new SleepDataOperator(context);
        //取得睡眠时长最大的记录
        SleepRecord sleepRecord = sleepRecordList.get(0);
        for (SleepRecord record : sleepRecordList) {
            if (record.duration > sleepRecord.duration) {
                sleepRecord = record;
            }
        }

        startTime = sleepRecord.startTime;
        // duration is in seconds: 28800 puts the end 8 hours after the start.
        endTime = startTime + (sleepRecord.duration) * 1000;
        HyLog.i("睡眠起始时间:" + TimeUtils.formatTime(startTime) + "-" + TimeUtils.formatTime(endTime));

        loadSleep(dop, new Date(startTime), new Date(endTime));

    }

    @Override
    public String toString() {
        return "睡眠起始时间:" + TimeUtils.formatTime(startTime) + "-" + TimeUtils.formatTime(endTime) +
                "  睡眠时长：" + totalMinutes + "  深睡时长：" + deepSleepMinutes + "  浅睡时长：" + lightSleepMinutes
                + "  醒来时长：" + awakeMinutes;
    }
}
