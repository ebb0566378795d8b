package com.oblator.base.feverhealthy.util;

import android.content.Context;
import android.provider.Telephony;

/**
 * The package of the phone's default SMS app, so its notifications are forwarded to the band as
 * messages. Resolved once by the start screen.
 */
public class MessageFilterConfig {
    public static String smsPackageName;

    public static String resolveSmsPackage(Context context) {
        return Telephony.Sms.getDefaultSmsPackage(context);
    }
}
