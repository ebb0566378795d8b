/*
 * Holds one PAI record: a start time as text, plus int value, type and duration. Each int reads 0
 * until set, while startTime starts null.
 */
package ixdevia.dsnetwork.response;

public class ResponsePaiData {

    private String startTime;
    private int paiValue=0;
    /**
     * type is a bare int code. Nothing here limits its range or maps it to names.
     */
    private int type=0;
    private int duration=0;

    public ResponsePaiData() {
    }

    public int getDuration() {
        return duration;
    }

    public int getPaiValue() {
        return paiValue;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getType() {
        return type;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setPaiValue(int paiValue) {
        this.paiValue = paiValue;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setType(int type) {
        this.type = type;
    }
}
