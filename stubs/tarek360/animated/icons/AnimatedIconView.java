// Stand-in for the animated icons library, which no registry here serves: a view that draws an icon and spins it in.
package tarek360.animated.icons;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/** Draws an AnimatedIcon; startAnimation() grows and spins the view once. */
public class AnimatedIconView extends View {
    private static final long ANIMATION_MILLIS = 600;
    private static final float START_SCALE = 0.5f;

    private AnimatedIcon icon;

    public AnimatedIconView(Context context) {
        super(context);
    }

    public AnimatedIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimatedIcon(AnimatedIcon icon) {
        this.icon = icon;
        invalidate();
    }

    /** Grows the view from half size while turning it once around. */
    public void startAnimation() {
        animate().cancel();
        setScaleX(START_SCALE);
        setScaleY(START_SCALE);
        animate().scaleX(1f).scaleY(1f).rotationBy(360f).setDuration(ANIMATION_MILLIS).start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (icon != null) {
            icon.draw(canvas, getWidth(), getHeight());
        }
    }
}
