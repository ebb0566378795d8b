// Stand-in for FlycoTabLayout (com.flyco.tablayout, served only by JitPack): the members the app calls.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
