package at.mdroid.reminder.models;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Category {
    PAST, TODAY, UPCOMING;

    public static EnumEntries getEntries() {
        return entries;
    }

    /**
     * Built once from values(), so entries keep declaration order: PAST, TODAY, UPCOMING.
     */
    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
