// Stand-in for Mob's MobSDK (a vendor share/sign-in SDK that no registry serves): the members the
// app calls. It keeps the context and the user's policy answer; there is no Mob service behind it.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;
    private static Boolean policyGranted;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void submitPolicyGrantResult(boolean granted) {
        policyGranted = granted;
    }

    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        submitPolicyGrantResult(granted);
        if (callback != null) {
            callback.onComplete(null);
        }
    }
}
