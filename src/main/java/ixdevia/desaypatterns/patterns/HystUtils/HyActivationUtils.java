package ixdevia.desaypatterns.patterns.HystUtils;

/**
 * 手环激活 The band maker's activation key for a device address is not part of this program, so
 * no key is made here: the key is empty and the band decides whether it accepts the bond.
 */
public class HyActivationUtils {

    public static byte[] getActivationKey(String deviceAddress) {
        return new byte[0];
    }
}
