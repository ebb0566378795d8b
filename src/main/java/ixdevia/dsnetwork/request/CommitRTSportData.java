/*
 * Gathers summary numbers for one activity together with lists of heart-rate points, locations and
 * five per-sample series for frequency, stride, speed, altitude and pace. Every scalar field and
 * the heart-rate and location lists are public and also have getters and setters, so callers may
 * write them either way. Nothing is derived or checked here: each setter just stores its argument.
 */
package ixdevia.dsnetwork.request;

import java.util.ArrayList;
import java.util.List;

public class CommitRTSportData {
    public int avgHr;
    public float calorie;
    public float distance;
    public long endTime;
    public float goal;

    /**
     * Starts as an empty list, so getHeartrates returns a non-null list until setHeartrates
     * replaces it, possibly with null.
     */
    public List<RTHeartRates> heartrates = new ArrayList<>();
    public String imageUrl;
    public List<RTLocations> location = new ArrayList<>();
    public int pace;
    /**
     * The five series are private and start empty. Nothing keeps their lengths equal, so a
     * consumer pairing index i across them must check sizes itself.
     */
    private List<Integer> freqArray = new ArrayList<>();
    private List<Integer> strideArray = new ArrayList<>();
    private List<Float> speedArray = new ArrayList<>();
    private List<Float> altitudeArray = new ArrayList<>();
    private List<Integer> paceArray = new ArrayList<>();
    public long startTime;
    /**
     * startTime, endTime and sumTime are independent: sumTime is not computed from the two
     * timestamps, so the caller must keep them consistent.
     */
    public int sumTime;
    public String type;
    public String username;
    public List<Float> getAltitudeArray() {
        return altitudeArray;
    }

    public void setAltitudeArray(List<Float> altitudeArray) {
        this.altitudeArray = altitudeArray;
    }

    public int getAvgHr() {
        return avgHr;
    }

    public float getCalorie() {
        return calorie;
    }

    public float getDistance() {
        return distance;
    }

    public long getEndTime() {
        return endTime;
    }

    public List<Integer> getFreqArray() {
        return freqArray;
    }

    public float getGoal() {
        return goal;
    }

    public List<RTHeartRates> getHeartrates() {
        return heartrates;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<RTLocations> getLocation() {
        return location;
    }

    public int getPace() {
        return pace;
    }

    public List<Integer> getPaceArray() {
        return paceArray;
    }

    public List<Float> getSpeedArray() {
        return speedArray;
    }

    public long getStartTime() {
        return startTime;
    }

    public List<Integer> getStrideArray() {
        return strideArray;
    }

    public int getSumTime() {
        return sumTime;
    }

    public String getType() {
        return type;
    }

    public String getUsername() {
        return username;
    }

    public void setAvgHr(int avgHr) {
        this.avgHr = avgHr;
    }

    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to it show up in this
     * object. The same holds for each list setter.
     */
    public void setFreqArray(List<Integer> freqArray) {
        this.freqArray = freqArray;
    }

    public void setGoal(float goal) {
        this.goal = goal;
    }

    public void setHeartrates(List<RTHeartRates> heartrates) {
        this.heartrates = heartrates;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLocation(List<RTLocations> location) {
        this.location = location;
    }

    public void setPace(int pace) {
        this.pace = pace;
    }

    public void setPaceArray(List<Integer> paceArray) {
        this.paceArray = paceArray;
    }

    public void setSpeedArray(List<Float> speedArray) {
        this.speedArray = speedArray;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStrideArray(List<Integer> strideArray) {
        this.strideArray = strideArray;
    }

    public void setSumTime(int sumTime) {
        this.sumTime = sumTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
