package ixdevia.desaypatterns.patterns.HystUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 单位 The current length and weight units (true = metric) and the conversions between them.
 * A unit setting of 1 is metric (km, m, kg); anything else is imperial (mi, ft, lb).
 */
public class UnitUtil {
    public static boolean unit_length_Metric = true;
    public static boolean unit_weight_Metric = true;

    private static final float LB_PER_KG = 2.2046226f;
    private static final float MI_PER_KM = 0.6213712f;
    private static final float FT_PER_M = 3.2808399f;

    public static void setUnit(int distanceUnit, int weightUnit) {
        unit_length_Metric = distanceUnit == 1;
        unit_weight_Metric = weightUnit == 1;
    }

    public static float kgToPound(float kg) {
        return kg * LB_PER_KG;
    }

    public static float kgToPound(int kg) {
        return kg * LB_PER_KG;
    }

    public static float poundToKg(int pound) {
        return pound / LB_PER_KG;
    }

    /**
     * Pounds to one decimal place, as the scale shows them: 70 kg gives 154.3.
     */
    public static float kgToLBForFatScale(float kg) {
        return Math.round(kg * LB_PER_KG * 10) / 10f;
    }

    /**
     * Rounds to one decimal place: 21.4567 gives 21.5.
     */
    public static float formatWeight(float weight) {
        return Math.round(weight * 10) / 10f;
    }

    public static int cmToInch(int cm) {
        return Math.round(cm / 2.54f);
    }

    public static int inchToCm(int inch) {
        return Math.round(inch * 2.54f);
    }

    public static double KmToMi(double km) {
        return Math.round(km * MI_PER_KM * 100) / 100d;
    }

    public static float KmToMi(float km) {
        return km * MI_PER_KM;
    }

    public static float Mi2Km(Float mi) {
        return mi / MI_PER_KM;
    }

    /**
     * Metres as whole metres, or whole feet when the length unit is imperial.
     */
    public static String formatFtAndMDistanceToString(float meter) {
        return String.valueOf(Math.round(unit_length_Metric ? meter : meter * FT_PER_M));
    }

    public static String formatFtAndMDistanceToString(long meter) {
        return formatFtAndMDistanceToString((float) meter);
    }

    public static String formatFtAndMDistanceToStringOneDecimal(float distance) {
        return format("0.0", unit_length_Metric ? distance : distance * MI_PER_KM);
    }

    public static String formatFtAndMDistanceToStringTwoDecimal(float distance) {
        return format("0.00", unit_length_Metric ? distance : distance * MI_PER_KM);
    }

    private static String format(String pattern, float value) {
        return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(value);
    }
}
