/*
 * Pairs an AndroidX Fragment with a training type code from 901 to 907: guide, plan, train, run,
 * walk, climb or ride. The type defaults to run, but the constructor sets both values and public
 * setters can replace either later.
 */
package ixdevia.desaypatterns.patterns;

import androidx.fragment.app.Fragment;

public class TrainingFragment {
    private Fragment dataFragment;
    private int dataType=FRAGMENT_TYPE_RUN;
    public final static int FRAGMENT_TYPE_GUIDE =901;
    public final static int FRAGMENT_TYPE_PLAN =902;
    public final static int FRAGMENT_TYPE_TRAIN=903;
    public final static int FRAGMENT_TYPE_RUN=904;
    public final static int FRAGMENT_TYPE_WALK=905;
    public final static int FRAGMENT_TYPE_CLIMB=906;
    public final static int FRAGMENT_TYPE_RIDE=907;
    public Fragment getDataFragment() {
        return dataFragment;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataFragment(Fragment dataFragment) {
        this.dataFragment = dataFragment;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public TrainingFragment(Fragment dataFragment, int dataType) {
        this.setDataFragment(dataFragment);
        this.setDataType(dataType);
    }
}
