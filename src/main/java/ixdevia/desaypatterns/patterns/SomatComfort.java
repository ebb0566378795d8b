/*
 * Comfort level codes: 1 for ordinary, 2 for good, 3 for bad.
 */
package ixdevia.desaypatterns.patterns;

public class SomatComfort {
    public final static int SOMA_COMFORT_COMFORTABLE=2;//好
    public final static int SOMA_COMFORT_OK=1;//一般
    public final static int SOMA_COMFORT_BAD=3;//差
}
