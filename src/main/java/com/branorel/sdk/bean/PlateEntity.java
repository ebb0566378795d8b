package com.branorel.sdk.bean;

/**
 * A dial stored on the watch; only some can be deleted.
 */
public class PlateEntity {
    private String mPlateName;
    private boolean mDelete;

    public PlateEntity(String mPlateName, boolean mDelete) {
        this.mPlateName = mPlateName;
        this.mDelete = mDelete;
    }

    public String getmPlateName() { return mPlateName; }
    public boolean ismDelete() { return mDelete; }
}
