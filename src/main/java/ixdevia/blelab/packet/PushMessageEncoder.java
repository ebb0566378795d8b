package ixdevia.blelab.packet;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.DataHandleUtils;

public class PushMessageEncoder {
    /**
     * Builds a frame of a six-byte head followed by the UTF-8 text. commonType maps to a control
     * code, and unlisted types get 0x80. If an exception is thrown, the empty array is returned.
     */
    public static byte[] encodePushMessage(int commonType, String message) {
        int controlType = 0x80;
        byte[] datas = {};
        switch (commonType) {
            case 0:
                controlType = 0x00;
                break;
            case 1:
                controlType = 0x01;
                break;
            case 2:
                controlType = 0x03;
                break;
            case 3:
                controlType = 0x02;
                break;
            case 6:
                controlType = 0x08;
                break;
            case 4:
                controlType = 0x04;
                break;
            case 5:
                controlType = 0x05;
                break;
            case 7:
                controlType = 0x06;
                break;
            case 8:
                controlType = 0x0B;
                break;
            case 10:
                controlType = 0x07;
                break;
            case 9:
                controlType = 0x09;
                break;
            default:
                controlType = 0x80;
                break;
        }
        try {
            byte[] byteArray = message.getBytes("UTF-8");
            HyLog.e(message.length() + " ---截取前---  " + byteArray.length);
            // Text over 230 bytes loses eight characters per pass until it fits. Then "..." is
            // appended, which adds three bytes, so the body can reach 233 bytes.
            if (byteArray.length > 230) {
                while (byteArray.length > 230) {
                    if (message.length() > 8) {
                        message = message.substring(0, message.length() - 8);
                        byteArray = message.getBytes("UTF-8");
                    }
                }
                HyLog.e(message.length() + " ---截取后---  " + byteArray.length);
                message = message + "...";

                byte[] ellipsisBytes = message.getBytes("UTF-8");
                byteArray = new byte[ellipsisBytes.length];
                HyLog.e(message.length() + " ---补充省略号后长度---  " + byteArray.length);
                System.arraycopy(ellipsisBytes, 0, byteArray, 0, ellipsisBytes.length);
            }
            // The fourth byte is the body length plus six, cast to a byte. For example, 233 + 6 =
            // 239.
            byte[] head = {
                    (byte) 0xFE,
                    (byte) 0xEA,
                    (byte) 0x10,
                    (byte) (byteArray.length + 6),
                    (byte) 0x41,
                    (byte) controlType
            };
            datas = DataHandleUtils.bytesStitching(head, byteArray);
        } catch (Exception e) {
            HyLog.i("hw25 pushMessage e:" + e.toString());
        }
        return datas;
    }
}
