/*
 * Holds three compile-time int constants named for item, row and screen layouts.
 */
package app.ids;

public abstract class LayoutIds {
    public static final int itemLayout = 0x7f040031;
    public static final int rowLayout = 0x7f040286;
    public static final int screenLayout = 0x7f040373;

}
