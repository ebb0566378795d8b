/*
 * Turns a list of timed sleep blocks into one sleep record. Blocks are sorted by time, split into
 * sessions between start and end markers, and each session is turned by buildSleepTemp into timed
 * awake, light and deep states with minute totals. Sessions of 30 minutes or less are dropped.
 * Neighbouring sessions that both fall before 08:00 local time and are less than an hour apart are
 * merged, with the gap filled as awake time. The session with the longest span is returned, or
 * null if none is kept; the caller's list is sorted and appended to, and a session's last block
 * may have its value changed.
 */
package ixdevia.desaypatterns.patterns.hx11;

import ixdevia.desaypatterns.patterns.HyLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 睡眠算法类
 */
public class BLESleepAlgorithmF8 {

    /**
     * Largest gap, one hour in milliseconds (3,600,000), between two early-morning sessions that
     * still lets them merge; it is static and not final, so every call shares it.
     */
    private static long baseInterval = 60 * 60 * 1000;
    /**
     * Minimum length, 30 minutes in milliseconds (1,800,000); a session must be strictly longer
     * than this to be kept, so one of exactly 30 minutes is dropped.
     */
    private static long baseDuration = 30 * 60 * 1000;

    //睡眠算法解析样本
    public static DSBLESleepInfo analyzeSleepRawData(List<DSBLESleepBlock> blocks)
    {
        if (blocks != null && blocks.size() > 0)
        {
            // Sorts the caller's own list in place by block time, ascending, so the start/end scan
            // below sees blocks in time order.
            Collections.sort(blocks,new order());
            if (blocks.size() > 0){
                for (DSBLESleepBlock block : blocks){
                    if (block != null){
                        HyLog.e("ds_sleep","block.time = " + block.time + ",block.value = " + block.value + ",block.type = " + block.type);
                    }
                }
            }
            DSBLESleepBlock endBlock = blocks.get(blocks.size() - 1);
            // Marks the latest block as an end and appends it again, so a session still open at
            // the last sample is closed by the loop; on its second visit the loop is no longer in
            // a session and only resets.
            if (endBlock.type != DSBLESleepBlockType.end){
                endBlock.type = DSBLESleepBlockType.end;
                blocks.add(endBlock);
            }
            // flag is true from a start block until the next end block; ts gathers that session's
            // blocks, and sleepBlocks holds a finished session only during the step in which it
            // closes.
            boolean flag = false;//睡眠中
            List<DSBLESleepBlock> ts = new ArrayList<>();//临时
            List<DSBLESleepBlock> sleepBlocks = new ArrayList<>();//总块
            List<DSBLESleepInfo> sleepInfos = new ArrayList<>();
            int i;
            DSBLESleepBlock block;
            for (i = 0;i<blocks.size();i++){
                block = blocks.get(i);
                switch (block.type){
                    case DSBLESleepBlockType.start:
                    {
                        // A second start inside a session throws away what was gathered, so the
                        // session restarts here; start blocks themselves are never added to ts.
                        if (flag){//睡眠中有开始睡眠
                            ts = new ArrayList<>();
                        }
                        else{//标记睡眠开始
                            flag = true;
                        }
                    }break;
                    case DSBLESleepBlockType.end:
                    {
                        // The end block is kept as the session's last sample, so its time becomes
                        // the session's end time.
                        if (flag){//睡眠中醒来
                            ts.add(block);
                            if (ts.size() > 0) {
                                sleepBlocks.addAll(ts);
                            }
                        }
                        // An end seen outside a session only resets the state.
                        ts = new ArrayList<>();//睡眠结束
                        flag = false;
                    }break;
                    default:
                    {
                        // Blocks of other types count only inside a session; ones before the first
                        // start or after an end are ignored.
                        if (flag) {
                            ts.add(block);
                        }
                    }
                }
                // A session needs at least two blocks to give a time span; the list is cleared
                // afterwards so the next session starts empty.
                if (sleepBlocks.size() > 0) {
                    if (sleepBlocks.size() > 1){
                        DSBLESleepInfo info = buildSleepTemp(sleepBlocks);
                        if (info != null){
                            long time = info.endTime.getTime() - info.beginTime.getTime();
                            // Example: a session from 23:00 to 23:40 lasts 2,400,000 ms, above
                            // 1,800,000, so it is kept.
                            if (time > baseDuration) {
                                sleepInfos.add(info);
                            }
                            else{
                                HyLog.e("睡眠时长小于半小时：" + new Date(info.beginTime.getTime()));
                            }
                        }
                    }
                    sleepBlocks.clear();
                }
            }
            // Only logs the states of each kept session; nothing is changed here.
            if (sleepInfos.size() > 0) {
                for (DSBLESleepInfo info : sleepInfos) {
                    if (info != null) {
                        String states = "";
                        for (DSBLESleepState bleSleepState : info.sleepStates) {
                            if (bleSleepState != null) {
                                states = states + bleSleepState.getState() + ",";
                            }
                        }
                        HyLog.e("ds_sleep", "生成的睡眠 pInfo.begin = " + info.beginTime + ",pInfo.end = " + info.endTime + ",block.states = " + states);
                    }
                }
            }
            //凌晨8点前的相邻睡眠，间隔小于baseInterval时合并
            if (sleepInfos.size() > 1)
            {
                // Each session is compared with the next; a merged result replaces the next entry,
                // so the following step compares the merged session with the one after it and a
                // chain of close early sessions folds into one. The earlier entry stays in the
                // list unchanged.
                for (int k = 0;k<sleepInfos.size();k++)
                {
                    if (k<sleepInfos.size() - 1) {
                        DSBLESleepInfo bInfo = sleepInfos.get(k);
                        DSBLESleepInfo pInfo = sleepInfos.get(k + 1);
                        // getHours reads the local-time hour, so the first session's end and the
                        // second's begin must both fall between 00:00 and 07:59.
                        if (bInfo.endTime.getHours() < 8 && pInfo.beginTime.getHours() < 8) {
                            long interval = pInfo.beginTime.getTime() - bInfo.endTime.getTime();
                            // Example: 01:00–03:00 and 03:30–06:00 are 30 minutes apart, under one
                            // hour, so they become 01:00–06:00 with an awake state 03:00–03:30
                            // between them.
                            if (interval < baseInterval) {
                                DSBLESleepInfo tmpInfo = new DSBLESleepInfo();
                                tmpInfo.beginTime = bInfo.beginTime;
                                tmpInfo.endTime = pInfo.endTime;
                                List<DSBLESleepState> stateList = new ArrayList<>();
                                stateList.addAll(bInfo.sleepStates);
                                DSBLESleepState sleepState = new DSBLESleepState();
                                // Gaps of one minute or less are joined without an awake state, so
                                // the merged states need not cover every moment of the span.
                                if (pInfo.beginTime.getTime() - bInfo.endTime.getTime() > 60 * 1000){
                                    sleepState.setBeginTime(bInfo.endTime);
                                    sleepState.setEndTime(pInfo.beginTime);
                                    sleepState.setState(DSBLESleepType.awake);
                                    HyLog.e("合并睡眠 补充醒来时段：" + (pInfo.beginTime.getTime() - bInfo.endTime.getTime()));
                                    stateList.add(sleepState);
                                }
                                else{
                                    HyLog.e("间隔小于1分钟 不补充清醒细节");
                                }
                                stateList.addAll(pInfo.getSleepStates());
                                // Totals are rebuilt from the joined states; each state's length
                                // is cut down to whole minutes before it is added, so a 90-second
                                // state adds 1.
                                int _awakeDuration = 0;
                                int _lightSleepDuration = 0;
                                int _deepSleepDuration = 0;
                                for (DSBLESleepState state : stateList){
                                    switch (state.getState()){
                                        case DSBLESleepType.awake:
                                        {
                                            long duration = (state.getEndTime().getTime() - state.getBeginTime().getTime())/60/1000;
                                            _awakeDuration = _awakeDuration + (int)duration;
                                        }break;
                                        case DSBLESleepType.light:
                                        {
                                            long duration = (state.getEndTime().getTime() - state.getBeginTime().getTime())/60/1000;
                                            _lightSleepDuration = _lightSleepDuration + (int)duration;
                                        }break;
                                        case DSBLESleepType.deep:
                                        {
                                            long duration = (state.getEndTime().getTime() - state.getBeginTime().getTime())/60/1000;
                                            _deepSleepDuration = _deepSleepDuration + (int)duration;
                                        }break;
                                    }
                                }
                                tmpInfo.sleepStates = stateList;
                                tmpInfo.awakeDuration = _awakeDuration;
                                tmpInfo.lightSleepDuration = _lightSleepDuration;
                                tmpInfo.deepSleepDuration = _deepSleepDuration;
                                sleepInfos.set(k + 1, tmpInfo);
                            }
                            else{
                                HyLog.e("睡眠之间最大间隔 小于" + baseInterval);
                            }
                        }
                    }
                }
            }
            // Keeps the session with the longest begin-to-end span; with the strict comparison,
            // the earliest of equal spans wins. A merged entry spans more than the partial session
            // left before it, so it is preferred over that one.
            if (sleepInfos.size() > 0){
                DSBLESleepInfo info = sleepInfos.get(0);
                if (sleepInfos.size() > 1) {
                    for (DSBLESleepInfo _info: sleepInfos) {
                        long d1 = info.endTime.getTime() - info.beginTime.getTime();
                        long d2 = _info.endTime.getTime() - _info.beginTime.getTime();
                        if (d2 > d1){
                            info = _info;
                        }
                    }
                }
                return info;
            }
        }
        // Null means the list was null or empty, or no session was longer than 30 minutes.
        return null;
    }

    /**
     * Turns one session's blocks into a sleep record, or gives null when fewer than two blocks
     * remain; it edits the given list and its last block in place.
     */
    private static DSBLESleepInfo buildSleepTemp(List<DSBLESleepBlock> tblocks){
        // A leading block whose value is none, wake, walk or run is dropped, so the session begins
        // at a sleeping sample; only that one block is trimmed.
        if (tblocks.size() > 1){//去头除尾：醒来的
            DSBLESleepBlock itemHead = tblocks.get(0);
            DSBLESleepBlock itemFoot = tblocks.get(tblocks.size() - 1);
            switch (itemHead.value){
                case DSBLESleepValueType.none:
                case DSBLESleepValueType.wake:
                case DSBLESleepValueType.walk:
                case DSBLESleepValueType.run:
                {
                    tblocks.remove(itemHead);
                }break;
                default:break;
            }
            // An awake value on the last block is rewritten to light, so the final interval counts
            // as light sleep; the block object itself is changed.
            switch (itemFoot.value){
                case DSBLESleepValueType.none:
                case DSBLESleepValueType.wake:
                case DSBLESleepValueType.walk:
                case DSBLESleepValueType.run:
                {
                    tblocks.get(tblocks.size() - 1).setValue(DSBLESleepValueType.light);
                }break;
                default:break;
            }
            // Dropping the head can leave a single block, which has no span, so no record is
            // built.
            if (tblocks.size() > 1) {
                DSBLESleepInfo pInfo = new DSBLESleepInfo();
                pInfo.beginTime = tblocks.get(0).time;
                pInfo.endTime = tblocks.get(tblocks.size() - 1).time;
                List<DSBLESleepState> _sleepStates = new ArrayList<>();
                // Each state runs from one block to the next and takes its type from the later
                // block's value. Example: blocks at 23:00 light, 23:20 deep, 23:50 light give deep
                // 23:00–23:20 and light 23:20–23:50, so deep is 20 and light 30 minutes.
                for (int i = 0;i<tblocks.size();i++)
                {
                    if (i < tblocks.size() - 1) {
                        DSBLESleepBlock block = tblocks.get(i);
                        DSBLESleepBlock _block = tblocks.get(i + 1);
                        DSBLESleepState state = new DSBLESleepState();
                        state.setBeginTime(block.time);
                        state.setEndTime(_block.time);
                        switch (_block.value) {
                            case DSBLESleepValueType.run:
                            case DSBLESleepValueType.walk:
                            case DSBLESleepValueType.wake:
                            case DSBLESleepValueType.none: {
                                state.setState(DSBLESleepType.awake);
                            }
                            break;
                            case DSBLESleepValueType.light: {
                                state.setState(DSBLESleepType.light);
                            }
                            break;
                            case DSBLESleepValueType.deep: {
                                state.setState(DSBLESleepType.deep);
                            }
                            break;
                        }
                        _sleepStates.add(state);
                    }
                }
                // Per-type totals in whole minutes, each state's length truncated before it is
                // added.
                int _awakeDuration = 0;
                int _lightSleepDuration = 0;
                int _deepSleepDuration = 0;
                for (DSBLESleepState state : _sleepStates){
                    switch (state.getState()){
                        case DSBLESleepType.awake:
                        {
                            long duration = (state.getEndTime().getTime() - state.getBeginTime().getTime())/60/1000;
                            _awakeDuration = _awakeDuration + (int)duration;
                        }break;
                        case DSBLESleepType.light:
                        {
                            long duration = (state.getEndTime().getTime() - state.getBeginTime().getTime())/60/1000;
                            _lightSleepDuration = _lightSleepDuration + (int)duration;
                        }break;
                        case DSBLESleepType.deep:
                        {
                            long duration = (state.getEndTime().getTime() - state.getBeginTime().getTime())/60/1000;
                            _deepSleepDuration = _deepSleepDuration + (int)duration;
                        }break;
                    }
                }
                pInfo.sleepStates = _sleepStates;
                pInfo.awakeDuration = _awakeDuration;
                pInfo.lightSleepDuration = _lightSleepDuration;
                pInfo.deepSleepDuration = _deepSleepDuration;
                return pInfo;
            }
        }
        return null;
    }

    /**
     * Orders blocks by their time, earliest first.
     */
    public static class order implements Comparator<DSBLESleepBlock>
    {
        @Override
        public int compare(DSBLESleepBlock b1, DSBLESleepBlock b2) {
            return b1.time.compareTo(b2.time);
        }
    }

}
