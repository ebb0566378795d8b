package com.oblator.base.feverhealthy.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * The phone's language and region, read from the app's configuration, and the layout choices that
 * depend on them.
 */
public class LocaleUtil {
    /** Set by the start screen. */
    public static Locale locale = Locale.getDefault();
    public static String language = Locale.getDefault().getLanguage();

    public static Locale resolveLocale(Context context) {
        Locale current = context.getResources().getConfiguration().locale;
        language = current.getLanguage();
        return current;
    }

    /** Makes the app's resources follow the phone's current locale. */
    public static void applyLocale(Context context) {
        Configuration config = context.getResources().getConfiguration();
        config.setLocale(Locale.getDefault());
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        locale = Locale.getDefault();
        language = locale.getLanguage();
    }

    public static String getLanguage(Context context) {
        return resolveLocale(context).getLanguage();
    }

    public static String getRegion(Context context) {
        return resolveLocale(context).getCountry();
    }

    private static boolean isLanguage(Context context, String lang) {
        return lang.equalsIgnoreCase(getLanguage(context));
    }

    private static boolean isRegion(Context context, String region) {
        return region.equalsIgnoreCase(getRegion(context));
    }

    public static boolean isChinese(Context context) {
        return isLanguage(context, "zh");
    }

    public static boolean isChineseLocale(Context context) {
        return isChinese(context);
    }

    public static boolean isChineseLanguage(Context context) {
        return isChinese(context);
    }

    /** Chinese written in simplified characters: mainland China and Singapore. */
    public static boolean isSimplifiedChinese(Context context) {
        return isChinese(context) && !isTraditionalChinese(context);
    }

    public static boolean isTraditionalChinese(Context context) {
        Locale current = resolveLocale(context);
        String region = current.getCountry();
        return isChinese(context) && ("Hant".equals(current.getScript())
                || "TW".equals(region) || "HK".equals(region) || "MO".equals(region));
    }

    public static boolean isChina(Context context) {
        return isRegion(context, "CN");
    }

    public static boolean isChinaRegion(Context context) {
        return isChina(context);
    }

    public static boolean isJapanese(Context context) {
        return isLanguage(context, "ja");
    }

    public static boolean isJapan(Context context) {
        return isJapanese(context);
    }

    public static boolean isKorean(Context context) {
        return isLanguage(context, "ko");
    }

    public static boolean isEnglish(Context context) {
        return isLanguage(context, "en");
    }

    public static boolean isTurkish(Context context) {
        return isLanguage(context, "tr");
    }

    public static boolean isTurkey(Context context) {
        return isTurkish(context);
    }

    /** The band's language code 11: Japanese. */
    public static boolean isLanguageTypeEleven(Context context) {
        return isJapanese(context);
    }

    /** The band's language code 12: Korean. */
    public static boolean isLanguageTypeTwelve(Context context) {
        return isKorean(context);
    }

    /** The band's language code 13: Chinese in traditional characters. */
    public static boolean isLanguageTypeThirteen(Context context) {
        return isTraditionalChinese(context);
    }

    /** Languages that write a space between words (all but Chinese, Japanese and Korean). */
    public static boolean usesWordSpacing(Context context) {
        return !isChinese(context) && !isJapanese(context) && !isKorean(context);
    }

    /** Clock times with seconds for the languages whose sleep texts need them. */
    public static boolean useAlternateTimeFormat(Context context) {
        return !isChinese(context);
    }

    /** The policy line wraps into two rows where its words are long. */
    public static boolean useVerticalPolicyLayout(Context context) {
        return !isChinese(context) && !isEnglish(context);
    }

    public static boolean needVerticalPolicy(Context context) {
        return useVerticalPolicyLayout(context);
    }
}
