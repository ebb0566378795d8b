package com.oblator.base.feverhealthy.greenDao;

import java.util.Date;

/**
 * 日程 时间 标题 内容 是否已同步到设备
 */
public class ScheduleDataEntity {
    private Long id;
    private Date scheduleTime;
    private String scheduleTitle;
    private String scheduleContent;
    private boolean sync;

    public ScheduleDataEntity() {
    }

    public ScheduleDataEntity(Long id, Date scheduleTime, String scheduleTitle, String scheduleContent, boolean sync) {
        this.id = id;
        this.scheduleTime = scheduleTime;
        this.scheduleTitle = scheduleTitle;
        this.scheduleContent = scheduleContent;
        this.sync = sync;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getScheduleTime() {
        return this.scheduleTime;
    }

    public void setScheduleTime(Date scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    public String getScheduleTitle() {
        return this.scheduleTitle;
    }

    public void setScheduleTitle(String scheduleTitle) {
        this.scheduleTitle = scheduleTitle;
    }

    public String getScheduleContent() {
        return this.scheduleContent;
    }

    public void setScheduleContent(String scheduleContent) {
        this.scheduleContent = scheduleContent;
    }

    public boolean getSync() {
        return this.sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }
}
