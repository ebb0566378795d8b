/*
 * Turns a time-ordered stream of sleep chips into comma-separated sleep record strings and then
 * trims and merges those records into the night's sleep. buildSleepList resets sleepList and
 * passes each chip of an accepted type to collectChip. collectChip gathers consecutive chips in
 * pendingChips and closes the run on a terminating type or on a gap longer than maxSleepGap.
 * buildSleepFromChips then trims runs of type 12 chips and may append one record to sleepList.
 * normalizeSleepList keeps the night that ends before noon, splices close neighbours and folds
 * what remains into one record. All state is static and shared, and buildSleepList never clears
 * pendingChips, so chips left pending carry into the next call.
 */
package com.oblator.base.feverhealthy.sleep;

import ixdevia.desaypatterns.patterns.DataSleepChip;
import ixdevia.desaypatterns.patterns.HyLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SleepDataProcessor {
    /**
     * 660000 ms is 11 minutes; collectChip compares it with the difference between two chips'
     * start times, not with a chip's end time.
     */
    public static long maxSleepGap = 660000;//相邻睡眠碎片的最大间隔，超过则结束当前睡眠段

    /**
     * When true, normalizeSleepList first logs each record's start and wake clock times and its
     * type fields.
     */
    private static boolean debugEnabled = true;
    /**
     * Reset by every buildSleepList call and returned to the caller. Each entry is a record whose
     * first field is the start epoch millis, whose middle fields are chip type codes and whose
     * last field is the last chip's start millis.
     */
    private static List<String> sleepList;
    /**
     * Chips of the run being collected; unlike sleepList, buildSleepList never resets it.
     */
    private static List<DataSleepChip> pendingChips = new ArrayList<>();

    /**
     * Minutes since midnight: 540 is 9:00, 1380 is 23:00 and 1439 is 23:59. buildSleepFromChips
     * compares a type 12 run's clock minutes with these values.
     */
    private static int dayStartMinute = 9 * 60;
    private static int nightStartMinute = 23 * 60;
    private static int dayEndMinute = 24 * 60 - 1;
    /**
     * Added once for each type 11 or type 12 chip when the minutes are summed; because every chip
     * adds the same amount, it cancels out of the ratio computed from those sums.
     */
    private static int sampleMinutes = 10 * 60;
    /**
     * 1200000 ms, which is 20 minutes, is the largest gap across which normalizeSleepList joins
     * two records.
     */
    private static long spliceInterval = 60 * 20 * 1000;

    /**
     * Reduces sleepList in three passes, each of which reassigns or clears it. The first keeps
     * records from the first one that ends before noon, the second cuts records from the first one
     * that starts between 6:00 and noon, and the third folds the rest into one record. Hours come
     * from Date.getHours, so the default time zone decides which records match.
     */
    private static void normalizeSleepList() {
        if (debugEnabled) {
            for (String str : sleepList) {
                String[] str_split = str.split(",");
                if (str_split.length < 4) {
                    return;
                }
                long st = Long.parseLong(str_split[0]);
                long et = Long.parseLong(str_split[str_split.length - 1]);
                Date date_st = new Date(st);
                Date date_et = new Date(et);
                HyLog.e("sleep start：" + date_st.getHours() + ":" + date_st.getMinutes() + ",wakeup time：" + date_et.getHours() + ":" + date_et.getMinutes());
                for (int j = 1; j < str_split.length - 1; j++) {
                    HyLog.e("type = " + str_split[j]);
                }
            }
        }
        //找到第一段在0点到12点之间结束的睡眠，间隔足够小时与前一段拼接，并丢弃之前的数据
        int index = -1;
        for (int i = 0; i < sleepList.size(); i++) {
            String[] str_split = sleepList.get(i).split(",");
            long et = Long.parseLong(str_split[str_split.length - 1]);
            Date date_et = new Date(et);
            // The end hour is read from the last field; a record ending at 7:30 matches, but one
            // ending at 23:50 does not.
            if (date_et.getHours() >= 0 && date_et.getHours() < 12) {
                index = i;
                HyLog.e("location_23 = " + i);
                break;
            }
        }
        if (index != -1) {
            if (index != 0) {
                String[] str_split_23 = sleepList.get(index).split(",");
                String[] str_split_non_23 = sleepList.get(index - 1).split(",");
                long st = Long.parseLong(str_split_23[0]);
                long et = Long.parseLong(str_split_23[str_split_23.length - 1]);
                long s_non_23 = Long.parseLong(str_split_non_23[0]);
                long e_non_23 = Long.parseLong(str_split_non_23[str_split_non_23.length - 1]);
                long interval = st - e_non_23;
                HyLog.e("23 interval = " + interval);
                // The gap is the matching record's start minus the previous record's end; there is
                // no lower bound here, so overlapping records are spliced too.
                if(interval < spliceInterval){
                    // Starting with a comma lets the start millis be prefixed below as a separate
                    // first field.
                    String final_sleep = ",";
                    for (int i = 0; i < str_split_non_23.length; i++) {
                        // Millisecond timestamps are far longer than two characters, so the length
                        // check keeps only type codes; codes 0 and 13 or more are then dropped.
                        int type = str_split_non_23[i].length();
                        if (type < 3) {
                            int type_int = Integer.parseInt(str_split_non_23[i]);
                            if (type_int < 13 && type_int != 0) {
                                final_sleep = final_sleep + str_split_non_23[i] + ",";
                            }
                        }
                    }
                    // One filler type 1 is added for each whole 10 minutes of gap: a 15-minute or
                    // a 19-minute gap adds one, and a 9-minute gap adds none.
                    long interval_int = interval / (10 * 60 * 1000);
                    for (int i = 0; i < interval_int; i++) {
                        final_sleep = final_sleep + "1,";
                    }
                    for (int i = 0; i < str_split_23.length; i++) {
                        int type = str_split_23[i].length();
                        if (type < 3) {
                            int type_int = Integer.parseInt(str_split_23[i]);
                            if (type_int < 13 && type_int != 0) {
                                final_sleep = final_sleep + str_split_23[i] + ",";
                            }
                        }
                    }
                    final_sleep = s_non_23 + final_sleep + et;
                    // The merged record replaces the later one, so the earlier record is no longer
                    // needed and the subList below drops it together with everything before it.
                    sleepList.set(index, final_sleep);
                }
                // This runs whether or not a splice happened, so records before index are always
                // discarded here.
                sleepList = sleepList.subList(index, sleepList.size());
            }
        } else {
            // No record ends before noon, so the whole list is emptied.
            HyLog.e(" location_23  sleep_list.size= " + sleepList.size());
            sleepList.removeAll(sleepList);
            HyLog.e(" location_23  sleep_list.size= " + sleepList.size());
        }
        // The first record that starts between 6:00 and 11:59 is cut off together with every
        // record after it.
        index = -1;
        for (int i = 0; i < sleepList.size(); i++) {
            String[] str_split = sleepList.get(i).split(",");
            long st = Long.parseLong(str_split[0]);
            Date date_st = new Date(st);
            HyLog.e("06 start_hour= " + date_st.getHours());
            if (date_st.getHours() >= 6 && date_st.getHours() < 12) {
                index = i;
                HyLog.e("location_06 = " + i);
                break;
            }
        }
        if (index != -1) {
            if (index != 0) {
                String[] str_split_06 = sleepList.get(index).split(",");
                String[] str_split_non_06 = sleepList.get(index - 1).split(",");
                long st = Long.parseLong(str_split_06[0]);
                long et = Long.parseLong(str_split_06[str_split_06.length - 1]);
                long s_non_06 = Long.parseLong(str_split_non_06[0]);
                long e_non_06 = Long.parseLong(str_split_non_06[str_split_non_06.length - 1]);
                long interval = st - e_non_06;
                HyLog.e("06 interval = " + interval);
                HyLog.e("06 interval<Splice_Interval = " + (interval < spliceInterval));
                // Unlike the first pass, the gap must be positive here, and the merged record goes
                // to index - 1, which is the record that is kept.
                if (interval < spliceInterval && interval > 0) {
                    String final_sleep = ",";
                    for (int i = 0; i < str_split_non_06.length; i++) {
                        int type = str_split_non_06[i].length();
                        if (type < 3) {
                            int type_int = Integer.parseInt(str_split_non_06[i]);
                            if (type_int < 13 && type_int != 0) {
                                final_sleep = final_sleep + str_split_non_06[i] + ",";
                            }
                        }
                    }
                    long interval_int = interval / (10 * 60 * 1000);
                    for (int i = 0; i < interval_int; i++) {
                        final_sleep = final_sleep + "1,";
                    }
                    for (int i = 0; i < str_split_06.length; i++) {
                        int type = str_split_06[i].length();
                        if (type < 3) {
                            int type_int = Integer.parseInt(str_split_06[i]);
                            if (type_int < 13 && type_int != 0) {
                                final_sleep = final_sleep + str_split_06[i] + ",";
                            }
                        }
                    }
                    final_sleep = s_non_06 + final_sleep + et;
                    sleepList.set(index - 1, final_sleep);
                }
                // Keeps only the records before index; a spliced record sits at index - 1 and
                // survives.
                sleepList = sleepList.subList(0, index);
            } else {
                // The very first record starts in the morning window, so nothing is kept.
                sleepList.removeAll(sleepList);
            }
        }
        //剩余多段睡眠合并为一段，段间空隙按每10分钟补一个1
        if (sleepList.size() > 1) {
            // Folds left: each step joins the record built so far with the next one, keeping the
            // built record's start and taking the next record's end.
            String final_sleep = sleepList.get(0);
            for (int i = 0; i < sleepList.size() - 1; i++) {
                String[] str_non_23_split = final_sleep.split(",");
                long ss = Long.parseLong(str_non_23_split[0]);
                String[] str_23_split = sleepList.get(i + 1).split(",");
                long ee = Long.parseLong(str_23_split[str_23_split.length - 1]);
                final_sleep = ",";
                for (int j = 0; j < str_non_23_split.length; j++) {
                    // This filter keeps any field that is not "0" and is shorter than three
                    // characters, without the under-13 check used by the splices.
                    if (!str_non_23_split[j].equals("0") && str_non_23_split[j].length() < 3) {
                        final_sleep = final_sleep + str_non_23_split[j] + ",";
                    }
                }
                long e_non = Long.parseLong(str_non_23_split[str_non_23_split.length - 1]);
                long s_23 = Long.parseLong(str_23_split[0]);
                // For example, a record ending at 1:00 followed by one starting at 1:35 gives 3
                // filler 1 fields.
                long diff = (s_23 - e_non) / (10 * 60 * 1000);
                for (int j = 0; j < diff; j++) {
                    final_sleep = final_sleep + "1,";
                }
                for (int j = 0; j < str_23_split.length; j++) {
                    if (!str_23_split[j].equals("0") && str_23_split[j].length() < 3) {
                        final_sleep = final_sleep + str_23_split[j] + ",";
                    }
                }
                final_sleep = ss + final_sleep + ee;
            }
            // The folded record replaces every entry, so exactly one remains.
            sleepList.removeAll(sleepList);
            sleepList.add(final_sleep);
            if (debugEnabled) {
                HyLog.e(" final_sleep = " + final_sleep);
            }
            HyLog.e(" sleep_list.size " + sleepList.size() + ",sleep_list.get(0)=" + sleepList.get(0));
        }
    }

    /**
     * Turns pendingChips into at most one record appended to sleepList. It walks the chips in
     * order and counts each run of consecutive type 12 chips. When a run ends, it may drop chips
     * already gathered, depending on the run's length and clock time. The chips that remain must
     * pass a length check and a type-ratio check before they are encoded.
     */
    private static void buildSleepFromChips() {
        long pre_st = 0;
        List<DataSleepChip> list = new ArrayList<>();
        long pre_et = 0;
        boolean nineAf = false;//一旦置位，之后的切除直接清空列表
        int minuend_count = -1;//切除之前数据的长度
        // Length of the current run of consecutive type 12 chips.
        int deep_slp_counter = 0;
        boolean chipsCut = false;
        Date date_st = null;
        for (DataSleepChip mSleepData : pendingChips) {
            HyLog.e("buildSleep mSleepData.type=" + mSleepData.getSleepChipsType());
            // date_st is refreshed on every chip until a run starts, so during a run it holds the
            // start of the run's first chip.
            if (deep_slp_counter == 0) {
                date_st = mSleepData.getTime().getStartTime();
            }
            if (mSleepData.getSleepChipsType() == 12) {
                deep_slp_counter++;
            } else {//停止
                int cutoff = 5;
                // Runs of 4 or fewer chips are ignored. A run longer than 16 discards every chip
                // gathered so far, the run included, and the chip that ends it starts the list
                // afresh.
                if (deep_slp_counter > 16 || deep_slp_counter <= 4) {
                    if (deep_slp_counter > 16) {
                        list.clear();
                    }
                    deep_slp_counter = 0;
                } else {
                    // Each chip adds 10 minutes to the run: a run of 8 chips starting at 8:30
                    // gives time_st 510 and time_et 590.
                    int time_st = (date_st.getHours() * 60 + date_st.getMinutes());//连续段起始时刻（当天分钟数）
                    int time_et = (deep_slp_counter * 10 + time_st);
                    // Past midnight the minute count wraps by subtracting 1439, so 23:50 plus 60
                    // minutes, which is 1490, becomes 51.
                    if (time_et > dayEndMinute) {
                        time_et = time_et - dayEndMinute;
                    }
                    // inWindow and noonAm are used only in the log line below; the branches
                    // recompute their own conditions.
                    boolean inWindow = time_et < nightStartMinute && time_st > dayStartMinute;
                    boolean noonAm = (time_st > nightStartMinute && time_et < dayEndMinute) || (time_st > nightStartMinute && time_et < dayStartMinute);
                    HyLog.e("deep_slp_counter = " + deep_slp_counter + ",b1234" + inWindow + noonAm + (time_st < dayStartMinute && time_et > dayStartMinute) + (time_st > dayStartMinute && time_st < nightStartMinute));
                    // A run lying wholly between 9:00 and 23:00 keeps cutoff 5 and sets nineAf for
                    // the rest of this build.
                    if (time_et < nightStartMinute && time_st > dayStartMinute) {
                        nineAf = true;
                    } else if ((time_st > nightStartMinute && time_et < dayEndMinute) || (time_st > 0 && time_et < dayStartMinute) || (time_st > nightStartMinute && time_st < dayEndMinute && time_et < dayStartMinute)) {
                        cutoff = 16;
                    } else if (time_st < dayStartMinute && time_et > dayStartMinute) {
                        double mm = (time_et - dayStartMinute) / ((double) deep_slp_counter * 10);
                        cutoff = (int) (16 * mm + (1 - mm) * 5);
                    } else if (time_st > dayStartMinute && time_st < nightStartMinute) {
                        double mm = (nightStartMinute - time_st) / ((double) deep_slp_counter * 10);
                        cutoff = (int) (5 * mm + (1 - mm) * 16);
                    }
                    // When the run exceeds the cutoff and earlier chips exist, either everything
                    // is cleared (once nineAf is set) or only the run's chips are removed from the
                    // tail, and minuend_count records how many chips came before the run.
                    if (deep_slp_counter > cutoff) {
                        if (list.size() > deep_slp_counter) {
                            if (nineAf) {
                                list.clear();
                            } else {
                                list = list.subList(0, list.size() - deep_slp_counter);
                                minuend_count = list.size();
                                chipsCut = true;
                            }
                        } else {
                            list.clear();
                        }
                    }
                    deep_slp_counter = 0;
                }
            }
            // The chip that ends a run is added after any trimming, so it survives the cut.
            list.add(mSleepData);
        }
        //如果发生深睡间隔扣除操作
        if (chipsCut && minuend_count >= 0) {
            // With minuend_count 3 and 10 chips, 7 is more than 3, so chips 3 to 9 are kept; with
            // 5 chips, 2 is not more than 3, so the first 3 are kept.
            int len = list.size();
            if (len > 0) {
                if (len - minuend_count > minuend_count) { //剩余数据多于扣除数据（剩余深睡大于扣除深睡）则截掉扣除的深睡数据
                    list = list.subList(minuend_count, len);
                } else if (len > minuend_count) {//扣除数据多于剩余数据则截掉剩余数据
                    list = list.subList(0, minuend_count);
                }
            }
        }
        if (list.size() <= 0) {
            return;
        }
        // Records that start between 8:00 and 21:59 need more than 4 chips; all others need more
        // than 2.
        int start_hour = list.get(0).getTime().getStartTime().getHours();
        int sleep_lenth = 4;
        if (start_hour >= 8 && start_hour < 22) {
            sleep_lenth = 4;
        } else {
            sleep_lenth = 2;
        }
        if (list.size() > sleep_lenth) {
            String nsleep;
            int lightSlpMinutes = 0;
            int deepSlpMinutes = 0;
            for (DataSleepChip sd : list) {
                if (sd.getSleepChipsType() == 12) {
                    deepSlpMinutes = deepSlpMinutes + sampleMinutes;
                } else if (sd.getSleepChipsType() == 11) {
                    lightSlpMinutes = lightSlpMinutes + sampleMinutes;
                }
            }
            // With no type 11 or type 12 chips this is 0/0, which is NaN, so the test below fails
            // and nothing is added. Exactly 2 type 11 chips out of 10 counted chips gives 0.2,
            // which also fails.
            double lightSlpModulus = ((double) lightSlpMinutes * 1.0) / (deepSlpMinutes + lightSlpMinutes) * 1.0;
            HyLog.e("lightSlpModulus=" + lightSlpModulus);
            if (lightSlpModulus > 0.2) {
                pre_st = list.get(0).getTime().getStartTime().getTime();
                // The end field is the last chip's start time, not its end time.
                pre_et = list.get(list.size() - 1).getTime().getStartTime().getTime();
                nsleep = pre_st + ",";
                for (int i = 0; i < list.size(); i++) {
                    int type = list.get(i).getSleepChipsType();
                    if (type != 0 && type < 13) {
                        nsleep = nsleep + list.get(i).getSleepChipsType() + ",";
                    }
                }
                nsleep = nsleep + pre_et;
                HyLog.e("生成未整合睡眠 slp =" + nsleep);
                sleepList.add(nsleep);
            }
        }
    }

    /**
     * Rebuilds sleepList from the given chips in order and returns it; an empty input returns an
     * empty list without touching pendingChips. Chips of types 4 to 10, or of negative types, are
     * skipped entirely, so they neither extend a run nor end one.
     */
    public static List<String> buildSleepList(List<DataSleepChip> mSleepDataList) {
        sleepList = new ArrayList<>();
        if (mSleepDataList.size() <= 0) {
            return sleepList;
        }
        for (DataSleepChip mSleepData : mSleepDataList) {
            if (mSleepData.getSleepChipsType() == 11 ||
                    mSleepData.getSleepChipsType() == 12 ||
                    mSleepData.getSleepChipsType() == 0 ||
                    mSleepData.getSleepChipsType() == 1 ||
                    mSleepData.getSleepChipsType() == 2 ||
                    mSleepData.getSleepChipsType() == 3 ||
                    mSleepData.getSleepChipsType() >= 13)
            {
                collectChip(mSleepData);
            }
        }
        // normalizeSleepList expects at least one record.
        if (sleepList.size() > 0) {
            normalizeSleepList();
        }
        return sleepList;
    }

    /**
     * Adds one chip to the pending run. The run is closed when the chip has a terminating type (0
     * to 3, or 13 and above) or starts more than maxSleepGap after the previous pending chip.
     */
    private static void collectChip(DataSleepChip mSleepData) {
        HyLog.e("buildSleepData start = " + mSleepData.getTime().getStartTime() + ",type = " + mSleepData.getSleepChipsType());

        boolean isLastSleep = false;
        pendingChips.add(mSleepData);
        //与上一碎片间隔过大则结束当前睡眠段
        if (pendingChips.size() > 1) {
            long time1 = mSleepData.getTime().getStartTime().getTime();
            long time2 = pendingChips.get(pendingChips.size() - 2).getTime().getStartTime().getTime();
            if (time1 - time2 > maxSleepGap) {
                isLastSleep = true;
                // On a gap, the new chip is taken back out, so the closed run holds only the chips
                // before it.
                pendingChips.remove(mSleepData);
            }
        }

        if (mSleepData.getSleepChipsType() == 0 ||
                mSleepData.getSleepChipsType() == 3 ||
                mSleepData.getSleepChipsType() == 1 ||
                mSleepData.getSleepChipsType() == 2 ||
                mSleepData.getSleepChipsType() >= 13 || isLastSleep)
        {
            // A terminating chip that arrives without a gap stays in pendingChips and becomes part
            // of the built record; a single pending chip is discarded without building anything.
            if (pendingChips.size() > 1) {
                buildSleepFromChips();
            }
            pendingChips.removeAll(pendingChips);
            // After a gap, a type 11 or type 12 chip opens the next run; a terminating chip after
            // a gap does not.
            if (isLastSleep && (mSleepData.getSleepChipsType() == 11 || mSleepData.getSleepChipsType() == 12)) {
                pendingChips.add(mSleepData);
            }
        }
    }
}
