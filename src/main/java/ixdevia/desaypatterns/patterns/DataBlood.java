/*
 * Holds one blood-pressure reading: the account, a DataTime, a type code, the diastolic (dbp) and
 * systolic (sbp) values, and whether the reading has been synced to a server. All fields have
 * public setters. The two pressure values are always set together, in one call.
 */
package ixdevia.desaypatterns.patterns;

public class DataBlood {
    /**
     * The three type codes are consecutive from 201. blood_type starts at BLOOD_TYPE_USER, but the
     * constructor overwrites it.
     */
    public static final int BLOOD_TYPE_AUTO = 201;
    public static final int BLOOD_TYPE_USER = 202;

    public static final int BLOOD_TYPE_INPUT = 203;

    private String user_account;
    private DataTime blood_time;
    private int blood_type = BLOOD_TYPE_USER;
    // 舒张压，低压，dbp
    private int blood_dbp_value = 0;
    // 收缩压，高压, sbp
    private int blood_sbp_value = 0;
    private boolean is_blood_sync_server = false;

    /**
     * dbp comes before sbp here, the reverse of the usual "systolic/diastolic" way of writing a
     * reading, so check the argument order at call sites.
     */
    public DataBlood(String account, DataTime mTime, int type, int dbp, int sbp,
                     boolean isServerSync) {
        this.setUserAccount(account);
        this.setBloodTime(mTime);
        this.setBloodType(type);
        this.setBlood_value(dbp, sbp);
        this.setIsSyncServer(isServerSync);
    }

    public int getBlood_dbp_value() {
        return this.blood_dbp_value;
    }

    public int getBlood_sbp_value() {
        return this.blood_sbp_value;
    }

    public int getBlood_type() {
        return this.blood_type;
    }

    public boolean getIsSyncServer() {
        return this.is_blood_sync_server;
    }

    /**
     * Returns the stored DataTime object itself, not a copy.
     */
    public DataTime getTime() {
        return blood_time;
    }

    public String getUserAccount() {
        return this.user_account;
    }

    public void setBloodTime(DataTime mTime) {
        this.blood_time = mTime;
    }

    public void setBloodType(int type) {
        this.blood_type = type;
    }

    /**
     * Sets both pressures in one call, so they can't drift apart. Swapped arguments are not
     * detected: (80, 120) gives dbp 80 and sbp 120, but (120, 80) is stored just as silently.
     */
    public void setBlood_value(int dbp, int sbp) {
        this.blood_dbp_value = dbp;
        this.blood_sbp_value = sbp;
    }

    /**
     * Only stores the flag. Nothing in this class sets it on its own after a sync.
     */
    public void setIsSyncServer(boolean flag) {
        this.is_blood_sync_server = flag;
    }

    public void setUserAccount(String account) {
        this.user_account = account;
    }
}
