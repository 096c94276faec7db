/*
 * Three constants in declaration order: PAST is ordinal 0, UPCOMING is 2.
 */
package at.mdroid.reminder.models;

public enum Category {
    PAST, TODAY, UPCOMING;
}
