// Stand-in for FlycoTabLayout (a tab strip served only by JitPack).
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
