package ixdevia.desaypatterns.patterns;

/**
 * Carries a message type code, 2000 for Android or 2001 for iOS, which stays Android until
 * setMsgType changes it.
 */
public class ServerMsg {
    private int msgType=MSG_TYPE_ANDROID;
    public static final int MSG_TYPE_ANDROID=2000;

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public static final int MSG_TYPE_IOS=2001;
}
