/*
 * Clips every draw to a rounded rectangle the size of the view before the superclass draws the
 * image, so the image's corners are cut off.
 */
package momo.momochallenge.wallpapers.Common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An image view with rounded corners.
 */
public class RoundedIV extends AppCompatImageView
{
    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    /**
     * This is 8 dp in pixels. For example, at a density of 2.0 the radius is 16 px.
     */
    private final float radius = 8 * getResources().getDisplayMetrics().density;

    public RoundedIV(Context context)
    {
        super(context);
    }

    public RoundedIV(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public RoundedIV(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        bounds.set(0, 0, getWidth(), getHeight());
        // Resetting drops the previous draw's shape, because the view size can change between
        // draws.
        clip.reset();
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
