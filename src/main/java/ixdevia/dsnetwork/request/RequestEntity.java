package ixdevia.dsnetwork.request;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import ixdevia.dsnetwork.NetworkUtils.SystemUtil;

/**
 * The body of every server call: sysdata tells who asks, rqdata holds the request bean as
 * Base64(gzip(escapeJavaScript(JSON))).
 */
public class RequestEntity {
    private Sysdata sysdata;
    private String rqdata;

    public RequestEntity() {
    }

    public static Sysdata generateSysData(Context context) {
        Sysdata sysdata = new Sysdata();
        sysdata.setOsVersion(Build.VERSION.RELEASE);
        sysdata.setModel(Build.MODEL);
        if (context != null) {
            sysdata.setLanguage(SystemUtil.getLanguage(context));
            try {
                sysdata.setAppVersion(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                sysdata.setAppVersion("");
            }
        }
        return sysdata;
    }

    public Sysdata getSysdata() {
        return sysdata;
    }

    public void setSysdata(Sysdata sysdata) {
        this.sysdata = sysdata;
    }

    public String getRqdata() {
        return rqdata;
    }

    public void setRqdata(String rqdata) {
        this.rqdata = rqdata;
    }

    public static class Sysdata {
        /** The maker code of account calls, which belong to no device. */
        public static final String manufCode = "001";

        private String code;
        private int language;
        private String osVersion;
        private String model;
        private String appVersion;

        public Sysdata() {
        }

        public String getManufCode() {
            return code;
        }

        public void setManufCode(String manufCode) {
            this.code = manufCode;
        }

        public int getLanguage() {
            return language;
        }

        public void setLanguage(int language) {
            this.language = language;
        }

        public String getOsVersion() {
            return osVersion;
        }

        public void setOsVersion(String osVersion) {
            this.osVersion = osVersion;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }
    }
}
