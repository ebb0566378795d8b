// Stand-in for LoopView (com.weigan.loopview, served only by JitPack): the members the app calls.
package com.weigan.loopview;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
