package ixdevia.desaypatterns.patterns;

/**
 * Language codes sent to the band. English is 0, so an int field left at its default reads as
 * English.
 */
public class BandMsg {
    /** 语言 中文 */
    public static final int LANGUAGE_CN = 1;
    /** 语言 English */
    public static final int LANGUAGE_EN = 0;
    /** 语言 日本 */
    public static final int LANGUAGE_JA = 2;
}
