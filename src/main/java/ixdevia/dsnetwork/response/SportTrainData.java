/*
 * Holds one exercise session. It carries start and end times, an image address, totals such as
 * calorie, distance, goal, pace, summed time and average heart rate, and a type text. Per-sample
 * lists cover heart rates, locations, frequency, stride, pace, speed and altitude. Every list
 * starts empty, so getters return non-null lists unless a setter stores null. toString prints
 * every field, with lists shown through their own toString.
 */
package ixdevia.dsnetwork.response;

import ixdevia.dsnetwork.request.RTHeartRates;
import ixdevia.dsnetwork.request.RTLocations;

import java.util.ArrayList;
import java.util.List;

public class SportTrainData {
    /**
     * The scalar fields, heartrates and location are public, so code may write them directly
     * without the setters. The five lists from freqArray on are private and are reached only
     * through accessors.
     */
    public  long startTime;
    public  long endTime;
    public String imageUrl;
    public List<RTHeartRates> heartrates=new ArrayList<>();
    public List<RTLocations> location=new ArrayList<>();
    public float calorie;
    public  float distance;
    public  float goal;
    /**
     * pace is a single int kept apart from the per-sample paceArray, and setting one does not
     * change the other.
     */
    public int pace;
    public int sumTime;
    public  String type;
    public int avgHr;
    /**
     * freqArray, strideArray and paceArray hold Integer values, while speedArray and altitudeArray
     * hold Float. Nothing here ties the lengths of these lists to one another or to the session
     * times.
     */
    private List<Integer> freqArray = new ArrayList<>();
    private List<Integer> strideArray = new ArrayList<>();
    private List<Integer> paceArray = new ArrayList<>();
    private List<Float> speedArray = new ArrayList<>();
    private List<Float> altitudeArray = new ArrayList<>();

    public SportTrainData() {
    }

    public List<Float> getAltitudeArray() {
        return altitudeArray;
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

    public void setAltitudeArray(List<Float> altitudeArray) {
        this.altitudeArray = altitudeArray;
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

    public void setFreqArray(List<Integer> freqArray) {
        this.freqArray = freqArray;
    }

    public void setGoal(float goal) {
        this.goal = goal;
    }

    public void setHeartrates(List<RTHeartRates> heartrates) {
        // Stores the given list itself, so a caller's later changes show through. Passing null
        // makes getHeartrates return null despite the empty default.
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

    @Override
    public String toString() {
        // distance is printed before calorie, which is not field order. Lists print through their
        // element toString, e.g. a freqArray of 1 and 2 prints as freqArray=[1, 2].
        return "SportTrainData{" +
                "startTime=" + startTime +
                ", endTime=" + endTime +
                ", imageUrl='" + imageUrl + '\'' +
                ", heartrates=" + heartrates +
                ", location=" + location +
                ", distance=" + distance +
                ", calorie=" + calorie +
                ", goal=" + goal +
                ", pace=" + pace +
                ", sumTime=" + sumTime +
                ", type='" + type + '\'' +
                ", avgHr=" + avgHr +
                ", freqArray=" + freqArray +
                ", strideArray=" + strideArray +
                ", paceArray=" + paceArray +
                ", speedArray=" + speedArray +
                ", altitudeArray=" + altitudeArray +
                '}';
    }
}
