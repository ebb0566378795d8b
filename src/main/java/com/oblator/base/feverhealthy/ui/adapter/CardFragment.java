/*
 * Pairs a page fragment with an integer type code, one of the five FRAGMENT_DATA_TYPE constants,
 * so pager adapters can show the fragment and tell cards apart by type. The constructor sets both
 * values through the setters, and either can be replaced later.
 */
package com.oblator.base.feverhealthy.ui.adapter;

import com.oblator.base.feverhealthy.ui.fragment.HyBaseFragment;

public class CardFragment {
    public static final int FRAGMENT_DATA_TYPE_SPORTS = 501;
    public static final int FRAGMENT_DATA_TYPE_HEART_RATE = 502;
    public static final int FRAGMENT_DATA_TYPE_SLEEP = 503;
    public static final int FRAGMENT_DATA_TYPE_PAI = 504;
    public static final int FRAGMENT_DATA_TYPE_BODY = 505;

    private HyBaseFragment dataFragment;
    private int dataType;

    public CardFragment(HyBaseFragment dataFragment, int dataType) {
        setDataFragment(dataFragment);
        setDataType(dataType);
    }

    public HyBaseFragment getDataFragment() {
        return dataFragment;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataFragment(HyBaseFragment dataFragment) {
        this.dataFragment = dataFragment;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }
}
