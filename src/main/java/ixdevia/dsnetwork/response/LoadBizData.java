/*
 * Gathers many record lists into one object: sleep, daily heart rate, body fat, exercise and
 * real-time sport, blood pressure, blood oxygen, sleep models, sport and PAI data, plus one
 * GoldListdata. Every field starts null and is reached only through its getter and setter, so a
 * caller must null-check any list that was never set. Setters store the given list itself, not a
 * copy.
 */
package ixdevia.dsnetwork.response;

import ixdevia.dsnetwork.request.SleepDataModel;

import java.util.List;

public class LoadBizData  {

    /**
     * Two sleep collections exist side by side. sleeps uses SleepListData, and sleepDatas uses
     * SleepDataModel from the request package.
     */
    private List<SleepListData> sleeps;
    private List<HeartDay> dayHeartrates;
    private List<BodyfatData> bodyfats;
    private List<SportTrainData> exerciseSports;
    /**
     * rtsports and sports use different element types, SportListDataReal and SportListdata, so one
     * cannot be assigned to the other.
     */
    private List<SportListDataReal> rtsports;
    /**
     * golds is a single object rather than a list, unlike every other field here.
     */
    private GoldListdata golds;
    /**
     * bpLD holds blood pressure entities and boLD holds blood oxygen entities. Their generic types
     * differ, so passing one to the other's setter does not compile.
     */
    private List<BloodPressureEntity> bpLD;
    private List<BloodOxygenEntity> boLD;
    private List<SleepDataModel> sleepDatas;
    private List<SportListdata>  sports;
    private List<ResponsePaiData> pais;

    public LoadBizData() {
    }


    public List<BloodOxygenEntity> getBoLD() {
        return boLD;
    }

    public List<BodyfatData> getBodyfats() {
        return bodyfats;
    }

    public List<BloodPressureEntity> getBpLD() {
        return bpLD;
    }

    public List<HeartDay> getDayHeartrates() {
        return dayHeartrates;
    }

    public List<SportTrainData> getExerciseSports() {
        return exerciseSports;
    }

    public GoldListdata getGolds() {
        return golds;
    }

    public List<ResponsePaiData> getPais() {
        return pais;
    }

    public List<SportListDataReal> getRtsports() {
        return rtsports;
    }

    public List<SleepDataModel> getSleepDatas() {
        return sleepDatas;
    }

    public List<SleepListData> getSleeps() {
        return sleeps;
    }

    public List<SportListdata> getSports() {
        return sports;
    }

    public void setBoLD(List<BloodOxygenEntity> boLD) {
        this.boLD = boLD;
    }

    public void setBodyfats(List<BodyfatData> bodyfats) {
        this.bodyfats = bodyfats;
    }

    public void setBpLD(List<BloodPressureEntity> bpLD) {
        this.bpLD = bpLD;
    }

    public void setDayHeartrates(List<HeartDay> dayHeartrates) {
        this.dayHeartrates = dayHeartrates;
    }

    public void setExerciseSports(List<SportTrainData> exerciseSports) {
        this.exerciseSports = exerciseSports;
    }

    public void setGolds(GoldListdata golds) {
        this.golds = golds;
    }

    public void setPais(List<ResponsePaiData> pais) {
        this.pais = pais;
    }

    public void setRtsports(List<SportListDataReal> rtsports) {
        this.rtsports = rtsports;
    }

    public void setSleepDatas(List<SleepDataModel> sleepDatas) {
        this.sleepDatas = sleepDatas;
    }

    public void setSleeps(List<SleepListData> sleeps) {
        this.sleeps = sleeps;
    }

    public void setSports(List<SportListdata> sports) {
        this.sports = sports;
    }
}
