package com.oblator.base.feverhealthy.util;

/**
 * These are literal resource ids. They stay valid only while the generated R values keep the same
 * numbers. Several arrays repeat the same contents.
 */
public class ScaleStandardRes {

    public static final int[] ids1 = new int[]{2131756176, 2131756177, 2131756175, 2131756178};
    public static final int[] ids2 = new int[]{2131756170, 2131756174, 2131756169, 2131756168};
    public static final int[] ids3 = new int[]{2131756170, 2131756174, 2131756169, 2131756168};
    public static final int[] ids4 = new int[]{2131756172, 2131756173, 2131756171};
    public static final int[] ids5 = new int[]{2131755643, 2131756522, 2131755413};
    public static final int[] ids6 = new int[]{2131755643, 2131756522, 2131755413};
    public static final int[] ids7 = new int[]{2131756174, 2131756169, 2131756168};
    public static final int[] ids8 = new int[]{2131756170, 2131756174};
    public static final int[] ids9 = new int[]{2131755643, 2131756522, 2131755413};
    public static final int[] ids10 = new int[]{2131756174, 2131756169, 2131756168};
    public static final int[] ids11 = new int[]{2131756499, 2131756500, 2131756498};
    /**
     * Holds one id three times.
     */
    public static final int[] ids12 = new int[]{2131756522, 2131756522, 2131756522};
    public static final int[] ids13 = new int[]{2131756176, 2131756177, 2131756175, 2131756178};
    public static final int[] ids14 = new int[]{2131756499, 2131756152, 2131756500, 2131756498};
}
