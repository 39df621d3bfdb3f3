/*
 * Groups plain int constants: two state values, three mode values and seven arrays of raw resource
 * ids. Here final fixes only each array reference, so the elements can still be written and all
 * readers share them.
 */
package app.styles;

public abstract class Styleables {

    /**
     * STATE_NONE and MODE_NONE are both 0, so a value can only be read within its own group.
     */
    public static final int STATE_NONE = 0;

    public static final int STATE_FIRST = 1;

    public static final int MODE_NONE = 0;

    public static final int MODE_FIRST = 1;

    public static final int MODE_SECOND = 2;

    public static final int[] ATTRS_PRIMARY = new int[]{16843173,
            16843551,
            16844359,
            2130968627,
            2130969187};

    public static final int[] ATTRS_SECONDARY = new int[]{2130969087,
            2130969088,
            2130969089,
            2130969090,
            2130969091,
            2130969092,
            2130969093};

    public static final int[] ATTRS_TERTIARY = new int[]{16844082,
            16844083,
            16844095,
            16844143,
            16844144,
            2130969085,
            2130969094,
            2130969095,
            2130969096,
            2130969781};

    public static final int[] ATTRS_QUATERNARY = new int[]{16842755,
            16842960,
            16842961};

    /**
     * Holds the first and third ids of ATTRS_QUATERNARY, in the same order.
     */
    public static final int[] ATTRS_PAIR = new int[]{16842755,
            16842961};

    public static final int[] ATTRS_LARGE = new int[]{16843165,
            16843166,
            16843169,
            16843170,
            16843171,
            16843172,
            16843265,
            16843275,
            16844048,
            16844049,
            16844050,
            16844051};

    /**
     * Its first id is also the first id of ATTRS_PRIMARY.
     */
    public static final int[] ATTRS_SMALL = new int[]{16843173,
            16844052};
}
