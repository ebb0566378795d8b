package com.oblator.base.feverhealthy.util;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * Text choices that depend on the phone's language: the languages whose words run long get
 * smaller text or wrapped rows, Latin-script languages get the Arial font.
 */
public class LanguageUtil {
    private static final List<String> LONG_TEXT = Arrays.asList("de", "fr", "es", "it", "pt", "ru", "pl", "nl", "tr");
    private static final List<String> NON_LATIN = Arrays.asList("zh", "ja", "ko", "ar", "he", "th", "ru");

    private static boolean isLongText(Context context) {
        return LONG_TEXT.contains(LocaleUtil.getLanguage(context));
    }

    public static boolean isChinese(Context context) {
        return LocaleUtil.isChinese(context);
    }

    public static boolean isChineseLanguage(Context context) {
        return LocaleUtil.isChinese(context);
    }

    public static boolean isChineseSystem(Context context) {
        return LocaleUtil.isChinese(context);
    }

    public static boolean isEnglish(Context context) {
        return LocaleUtil.isEnglish(context);
    }

    public static boolean shouldUseArialFont(Context context) {
        return !NON_LATIN.contains(LocaleUtil.getLanguage(context));
    }

    public static boolean isLongTextLanguage(Context context) {
        return isLongText(context);
    }

    public static boolean isLongTextLocale(Context context) {
        return isLongText(context);
    }

    public static boolean isWideTextLanguage(Context context) {
        return isLongText(context);
    }

    public static boolean isSmallTextLanguage(Context context) {
        return isLongText(context);
    }

    public static boolean isCompactTextLanguage(Context context) {
        return isLongText(context);
    }

    public static boolean isCompactLanguage(Context context) {
        return isLongText(context);
    }

    public static boolean isSmallTextNeeded(Context context) {
        return isLongText(context);
    }

    public static boolean useSmallTextSize(Context context) {
        return isLongText(context);
    }

    public static boolean needSmallText(Context context) {
        return isLongText(context);
    }

    public static boolean needsSmallTitle(Context context) {
        return isLongText(context);
    }
}
