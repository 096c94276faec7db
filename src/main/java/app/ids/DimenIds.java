/*
 * Holds two compile-time int constants named for small and large spacing.
 */
package app.ids;

public abstract class DimenIds {
    public static final int spacingSmall = 0x7f070062, spacingLarge = 0x7f070063;
}
