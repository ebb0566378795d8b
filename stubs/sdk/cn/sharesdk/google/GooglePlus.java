// Stand-in for Mob ShareSDK (a vendor share/sign-in SDK that no registry serves): the GooglePlus platform.
package cn.sharesdk.google;

import cn.sharesdk.framework.Platform;

public class GooglePlus extends Platform {
    public static final String NAME = "GooglePlus";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected String getClientPackage() {
        return "com.google.android.apps.plus";
    }
}
