/*
 * Groups a list of DataBloodOxygen records with a start Date and a long day value; the constructor
 * sets all three, and each can be read or replaced on its own.
 */
package com.oblator.base.feverhealthy.ui.bean;

import ixdevia.desaypatterns.patterns.DataBloodOxygen;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoryBloodOxygenData {
    List<DataBloodOxygen> bloodOxygenChips = new ArrayList<>();
    Date startTime;
    long day;

    /**
     * Keeps the given list itself in place of the default empty ArrayList, so passing null leaves
     * the field null and later changes to the caller's list show up here.
     */
    public HistoryBloodOxygenData(Date startTime,long day,List<DataBloodOxygen> bloodOxygenChips){
        this.startTime = startTime;
        this.day = day;
        this.bloodOxygenChips = bloodOxygenChips;
    }

    public List<DataBloodOxygen> getBloodOxygenChips() {
        return bloodOxygenChips;
    }

    public long getDay() {
        return day;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setBloodOxygenChips(List<DataBloodOxygen> bloodOxygenChips) {
        this.bloodOxygenChips = bloodOxygenChips;
    }

    public void setDay(long day) {
        this.day = day;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }
}
