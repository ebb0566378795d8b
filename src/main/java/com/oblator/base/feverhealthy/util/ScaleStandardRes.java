/*
 * Fixed tables of int values, one array per body measurement, exposed as static fields that the
 * scale screens read by name.
 */
package com.oblator.base.feverhealthy.util;

public class ScaleStandardRes {

    /**
     * final fixes only the references, so the elements can still be written. Several arrays hold
     * equal content as separate objects: ids2 and ids3; ids5, ids6 and ids9; ids7 and ids10; ids1
     * and ids13.
     */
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
    public static final int[] ids12 = new int[]{2131756522, 2131756522, 2131756522};
    public static final int[] ids13 = new int[]{2131756176, 2131756177, 2131756175, 2131756178};
    public static final int[] ids14 = new int[]{2131756499, 2131756152, 2131756500, 2131756498};

    // The names the scale screens read, each the array of its labels (by length and by the colours
    // of its indicator).
    public static final int[] weightStates = ids1;
    /**
     * Like weightStates above, each of these names refers to the same array object as its idsN
     * field, so a write through either name is seen through both.
     */
    public static final int[] bmiStates = ids13;
    public static final int[] bodyFatStates = ids2;
    public static final int[] obeseStates = ids3;
    public static final int[] waterStates = ids4;
    public static final int[] muscleStates = ids5;
    public static final int[] boneStates = ids6;
    public static final int[] proteinStates = ids9;
    public static final int[] vfalStates = ids7;
    public static final int[] subFatStates = ids10;
    public static final int[] bmrStates = ids8;
    public static final int[] scoreStates = ids14;
}
