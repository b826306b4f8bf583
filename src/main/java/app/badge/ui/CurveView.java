/*
 * A transparent RelativeLayout that fills one hump shape in fillColor. configure sets the width,
 * the depth and the curved flag, but does not redraw. setFillColor changes the colour and redraws.
 * When curved is true, the path holds only its start point and nothing visible is filled.
 */
package app.badge.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.tellenex.photolyricalvideo.sbitlyrics.R;

@SuppressLint("ViewConstructor")
public class CurveView extends RelativeLayout {

    public Context context;
    public Paint paint;
    public Path path;
    public int waveWidth; //wave width, divided into four parts
    public int waveDepth;
    public boolean curved = false;
    public int fillColor;

    public CurveView(Context context, int fillColor) {
        super(context);
        this.context = context;
        this.fillColor = fillColor;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.path = new Path();
        this.paint.setStrokeWidth(0);
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas canvas) {
        this.paint.setColor(fillColor);

        this.path.reset();
        // The path starts at the left edge, waveDepth down from the top. The filled area lies
        // between this baseline and the curve above it.
        this.path.moveTo(0, waveDepth);

        if (!curved) {
            // Worked example with width 200 and depth 40: the first curve runs from (0,40) through
            // controls (50,40) and (50,0) to the peak at (100,0); the second runs through (150,0)
            // and (150,40) to (200,40). The quarter is truncated first, so for a width of 202 the
            // second control x is 150, not 151.
            this.path.cubicTo(waveWidth / 4, waveDepth, waveWidth / 4, 0, waveWidth / 2, 0);
            this.path.cubicTo(waveWidth / 4 * 3, 0, waveWidth / 4 * 3, waveDepth, waveWidth, waveDepth);
        }

        canvas.drawPath(path, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.setBackgroundColor(ContextCompat.getColor(context, R.color.space_transparent));
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        this.invalidate();
    }

    /**
     * Configures the wave properties.
     *
     * @param width the wave width
     * @param depth the wave depth
     * @param curve when true, the wave is not drawn
     */
    public void configure(int width, int depth, boolean curve) {
        // The new values are drawn only on the next redraw, because nothing here calls invalidate.
        this.waveWidth = width;
        this.waveDepth = depth;
        this.curved = curve;
    }


}
