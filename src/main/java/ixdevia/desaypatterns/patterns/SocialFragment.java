/*
 * Pairs an AndroidX Fragment with a type code: 701 discovery, 702 blogger or 703 product list. The
 * type defaults to discovery, but the constructor sets both values and public setters can replace
 * either later.
 */
package ixdevia.desaypatterns.patterns;

import androidx.fragment.app.Fragment;

/**
 * 发现和达人信息返回
 */

public class SocialFragment {
    private Fragment dataFragment;
    private int dataType=FRAGMENT_TYPE_DISCOVERY;
    public final static int FRAGMENT_TYPE_DISCOVERY=701;
    public final static int FRAGMENT_TYPE_BLOGGER=702;
    public final static int FRAGMENT_TYPE_PRODUCT_LIST=703;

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

    public SocialFragment(Fragment dataFragment, int dataType) {
        this.setDataFragment(dataFragment);
        this.setDataType(dataType);
    }
}
