/*
 * Holds a sedentary reminder: a duration, start and end times as four-character text, and an
 * enable flag. It converts them to and from comma-separated text. getStringFromSedentary writes
 * long,start,end,enable with enable as 1 or 0, and getSedentaryFromString reads that layout and
 * also one with the enable part first. Values are fixed at construction because every setter is
 * private.
 */
package ixdevia.desaypatterns.patterns;

public class SedentaryReminder {
    /**
     * These defaults (30, 0800, 1800, disabled) are always overwritten, since the constructor sets
     * all four fields.
     */
    private int sedentary_long=30;
    private String sedentary_start_time="0800";
    private String sedentary_end_time="1800";
    boolean sedentary_enable=false;

    public SedentaryReminder(int sedentary_long, String sedentary_start_time, String sedentary_end_time,
                             boolean sedentary_enable) {
        this.setSedentaryEnable(sedentary_enable);
        this.setSedentaryEndTime(sedentary_end_time);
        this.setSedentaryStartTime(sedentary_start_time);
        this.setSedentaryLong(sedentary_long);
    }

    private void setSedentaryEnable(boolean sedentary_enable) {
        this.sedentary_enable = sedentary_enable;
    }

    private void setSedentaryEndTime(String sedentary_end_time) {
        this.sedentary_end_time = sedentary_end_time;
    }

    private void setSedentaryLong(int sedentary_long) {
        this.sedentary_long = sedentary_long;
    }

    private void setSedentaryStartTime(String sedentary_start_time) {
        this.sedentary_start_time = sedentary_start_time;
    }

    public boolean getSedentaryEnable() {
        return sedentary_enable;
    }

    public String getSedentaryEndTime() {
        return sedentary_end_time;
    }

    public int getSedentaryLong() {
        return sedentary_long;
    }

    public String getSedentaryStartTime() {
        return sedentary_start_time;
    }
    public static SedentaryReminder getSedentaryFromString(String sedentaryReminder){
        // Starts from 30, 0800 to 1800, disabled, which is returned whenever the text is null,
        // lacks exactly four parts, or fails the length test.
        SedentaryReminder sedentaryReminderSetting=new SedentaryReminder(30,"0800","1800",false);
        if(sedentaryReminder!=null){
            String[] sedentarys= sedentaryReminder.split(",");
            if(sedentarys.length==4){
                // Tests the start and end parts for length 4. In the enable-first layout these
                // are parts 2 and 3. In the long-first layout they are parts 1 and 2.
                if(sedentarys[0].length()==1
                        ?(sedentarys[2].length()==4&&sedentarys[3].length()==4)
                        :(sedentarys[1].length()==4&&sedentarys[2].length()==4)){
                    // A one-character first part means the enable-first layout, e.g.
                    // "1,45,0900,1700" gives long 45, 0900 to 1700, enabled; "45,0900,1700,1" is
                    // read long-first with the same result, and any enable part containing 1
                    // counts as enabled.
                    if(sedentarys[0].length()==1){
                        // If the duration part is not an integer, Integer.parseInt throws
                        // NumberFormatException out of this method.
                        sedentaryReminderSetting=new SedentaryReminder(Integer.parseInt(sedentarys[1])
                                ,sedentarys[2]
                                ,sedentarys[3]
                                ,sedentarys[0].contains("1"));
                    }else {
                        sedentaryReminderSetting=new SedentaryReminder(Integer.parseInt(sedentarys[0])
                                ,sedentarys[1]
                                ,sedentarys[2]
                                ,sedentarys[3].contains("1"));
                    }
                }
            }
        }
        return sedentaryReminderSetting;
    }

    public static String getStringFromSedentary(SedentaryReminder sedentaryReminder){
        String sedentaryReminderString;
        if(sedentaryReminder!=null){
            // Writes the long-first layout, e.g. 45, 0900, 1700, enabled gives "45,0900,1700,1",
            // which getSedentaryFromString reads back unchanged.
            sedentaryReminderString= sedentaryReminder.getSedentaryLong()+","
                    +sedentaryReminder.getSedentaryStartTime()+","
                    +sedentaryReminder.getSedentaryEndTime()+","
                    +(sedentaryReminder.getSedentaryEnable()?"1":"0");
        }else {
            // A null reminder gives this text, which getSedentaryFromString reads as long 30, 0800
            // to 2200, disabled.
            sedentaryReminderString="30,0800,2200,0";
        }
        return sedentaryReminderString;
    }
}
