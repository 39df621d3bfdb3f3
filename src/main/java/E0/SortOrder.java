package E0;

/**
 * The declared order of the constants is also their ordinal order.
 */
public enum SortOrder {
    A_TO_Z,
    Z_TO_A,
    RECENTLY_USED,
    MOST_USED;

    private static final R0.a_2 ENTRIES = R0.b_2.a(values());
}
