/*
 * Holds a sleep mode setting of start time, end time and enable flag, and converts it to and from
 * the text start,end,enable. The parser passes both its input and its result to HyLog.e.
 */
package ixdevia.desaypatterns.patterns;

public class SleepMode {
    private boolean enable=false;
    /**
     * The constructor always replaces these defaults; the parser and the null text use the
     * four-character form such as 2200.
     */
    private String startTime="22:00";
    private String endTime="07:00";

    public SleepMode(String startTime,String endTime, boolean enable) {
        this.setEnable(enable);
        this.setStartTime(startTime);
        this.setEndTime(endTime);
    }
    public static SleepMode getSleepModeFromString(String sleepMode){
        // Starts from 2200 to 0700, disabled, returned when the text is null, lacks exactly three
        // parts, or has a start or end part not four characters long; e.g. "2300,0630,1" gives
        // 2300 to 0630, enabled, since any third part containing 1 enables it.
        SleepMode sleepModeSetting=new SleepMode("2200","0700",false);
        HyLog.e("getSleepModeFromString sleepMode = "+sleepMode);
        if(sleepMode!=null){
            String[] sleepModes= sleepMode.split(",");
            if(sleepModes.length==3){
                if(sleepModes[0].length()!=4||sleepModes[1].length()!=4){
                    return sleepModeSetting;
                }
                sleepModeSetting=new SleepMode(sleepModes[0],sleepModes[1],sleepModes[2].contains("1"));
            }
        }
        HyLog.e("getSleepModeFromString mode = "+getStringFromSleepMode(sleepModeSetting));
        return sleepModeSetting;
    }

    public static String getStringFromSleepMode(SleepMode sleepMode){
        String sleepModeString;
        if(sleepMode!=null){
            // Writes start,end and then 1 or 0, the layout the parser reads; a null mode gives the
            // parser's own default text.
            sleepModeString= sleepMode.getStartTime()+","
                    +sleepMode.getEndTime()+","
                    +(sleepMode.isEnable()?"1":"0");
        }else {
            sleepModeString="2200,0700,0";
        }
        return sleepModeString;
    }
    public String getEndTime() {
        return endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
