// Stand-in for the animated icons library, which no registry here serves: an icon drawn as a filled circle.
package tarek360.animated.icons;

import android.graphics.Canvas;
import android.graphics.Paint;

/** An icon that an AnimatedIconView draws: a filled circle in one colour, centred in the view. */
public class AnimatedIcon {
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** @param color an ARGB colour */
    public AnimatedIcon(int color) {
        fill.setStyle(Paint.Style.FILL);
        fill.setColor(color);
    }

    /** Draws the icon centred in an area of the given size. */
    public void draw(Canvas canvas, int width, int height) {
        float radius = Math.min(width, height) / 2f;
        canvas.drawCircle(width / 2f, height / 2f, radius, fill);
    }
}
