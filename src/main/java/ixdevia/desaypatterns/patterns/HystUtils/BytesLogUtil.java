package ixdevia.desaypatterns.patterns.HystUtils;

/**
 * 字节日志 Bytes as upper-case hex for the logs.
 */
public class BytesLogUtil {

    public static String byte2Hex(byte b) {
        return String.format("%02X", b & 0xFF);
    }

    /**
     * Each byte as two hex digits followed by a space: {0x01, (byte) 0xAB} gives "01 AB ".
     */
    public static String bytes2Hex(byte[] bytes) {
        if (bytes == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(byte2Hex(b)).append(' ');
        }
        return builder.toString();
    }
}
