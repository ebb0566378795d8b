package com.oblator.lenovo.strava;

public final class R {
    private R() {}
    public static final class attr {
        private attr() {}
        public static final int type = 0x7f040497;
    }
    public static final class drawable {
        private drawable() {}
        public static final int btn_strava_connectwith_light = 0x7f0800eb;
        public static final int btn_strava_connectwith_orange = 0x7f0800ec;
    }
    public static final class id {
        private id() {}
        public static final int light = 0x7f090369;
        public static final int login_webview = 0x7f090411;
        public static final int orange = 0x7f0904ce;
        public static final int pb_progress = 0x7f090528;
    }
    public static final class layout {
        private layout() {}
        public static final int activity_strava_login = 0x7f0c00bc;
    }
    public static final class string {
        private string() {}
        public static final int app_name = 0x7f10005f;
    }
    public static final class styleable {
        private styleable() {}
        public static final int StravaLoginButton_type = 0;
        public static final int[] StravaLoginButton = { 0x7f040497 };
    }
}
