package icons;

import tarek360.animated.icons.AnimatedIcon;

/**
 * The animated icons the dialogs show, by index: 0 is the reminder bell.
 */
public final class IconFactory {
    private static final IconFactory INSTANCE = new IconFactory();
    private static final int[] ICON_COLORS = {0xFFFFA000};

    private IconFactory() {
    }

    public static IconFactory getInstance() {
        return INSTANCE;
    }

    public AnimatedIcon getIcon(int index) {
        return new AnimatedIcon(ICON_COLORS[index]);
    }
}
