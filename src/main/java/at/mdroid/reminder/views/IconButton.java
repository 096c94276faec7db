/*
 * A compound view that inflates a layout with an icon and a label. It fills them from the
 * IconButton XML attributes, and the setters can replace them later in code.
 */
package at.mdroid.reminder.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import at.mdroid.reminder.R;

public class IconButton extends ConstraintLayout {

    private ImageView imageView;
    private TextView textView;

    public IconButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        inflate(context, R.layout.dialog_reminder_button_view, this);
        // Holds the IconButton attributes read from XML. It is recycled once both resource ids
        // have been read.
        final var a = context.obtainStyledAttributes(attrs, R.styleable.IconButton);

        imageView = findViewById(R.id.dialog_button_image);
        textView = findViewById(R.id.dialog_button_text);
        // Without the text attribute, setText gets id 0, which it cannot resolve.
        imageView.setImageResource(a.getResourceId(R.styleable.IconButton_iconButtonImage, 0));
        textView.setText(a.getResourceId(R.styleable.IconButton_iconButtonText, 0));
        a.recycle();
    }

    /**
     * Replaces the icon that was set from XML.
     */
    public void setImage(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
