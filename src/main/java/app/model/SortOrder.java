/*
 * Four orderings for food lists; ENTRIES keeps the constants in declaration order.
 */
package app.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SortOrder {
    A_TO_Z,
    Z_TO_A,
    RECENTLY_USED,
    MOST_USED;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
