// Stand-in for LoopView (a wheel picker served only by JitPack): told of each new selection.
package com.weigan.loopview;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
