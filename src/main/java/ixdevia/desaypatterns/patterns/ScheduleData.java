package ixdevia.desaypatterns.patterns;

import java.util.Date;

/**
 * 日程 时间 标题 内容 是否已同步
 */
public class ScheduleData {
    private Date scheduleTime;
    private String scheduleTitle;
    private String scheduleContent;
    private boolean sync;

    public ScheduleData(Date scheduleTime, String scheduleTitle, String scheduleContent, boolean sync) {
        this.scheduleTime = scheduleTime;
        this.scheduleTitle = scheduleTitle;
        this.scheduleContent = scheduleContent;
        this.sync = sync;
    }

    public Date getScheduleTime() {
        return scheduleTime;
    }

    public String getScheduleTitle() {
        return scheduleTitle;
    }

    public String getScheduleContent() {
        return scheduleContent;
    }
}
