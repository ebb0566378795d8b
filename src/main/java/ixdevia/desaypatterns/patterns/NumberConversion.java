package ixdevia.desaypatterns.patterns;

/**
 * 数制转换
 */
public class NumberConversion {

    /**
     * A binary digit string to upper-case hex, one hex digit per four bits: "10000001" gives "81".
     */
    public static String binaryToHex(String binary) {
        StringBuilder hex = new StringBuilder();
        int start = binary.length() % 4;
        if (start > 0) {
            hex.append(Integer.toHexString(Integer.parseInt(binary.substring(0, start), 2)));
        }
        for (int i = start; i < binary.length(); i += 4) {
            hex.append(Integer.toHexString(Integer.parseInt(binary.substring(i, i + 4), 2)));
        }
        return hex.toString().toUpperCase();
    }
}
