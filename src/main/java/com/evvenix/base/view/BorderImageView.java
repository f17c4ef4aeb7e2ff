/*
 * Draws a rectangular outline on top of an ImageView's normal content. initAttributes reads the
 * outline width and colour from the BorderImageView styled attributes, falling back to 2 px and
 * blue, and the setters can replace either later. onDraw reads both fields on every pass, so a
 * setter change shows at the view's next redraw.
 */
package com.evvenix.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evvenix.res.R;

public class BorderImageView extends ImageView {
    // 条带描边宽度
    private float stripWidth = 10f;
    // color
    private int stripColor;
    /**
     * Reused across draws; onDraw resets its colour, style and width each time.
     */
    Paint paint = new Paint();

    /**
     * The color passed here is applied after initAttributes, so it replaces the blue default.
     */
    public BorderImageView(Context context, int color) {
        super(context);
        initAttributes(context, null, 0);
        stripColor = color;
    }

    public BorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public BorderImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }


    public void setStripWidth(float stripWidth) {
        this.stripWidth = stripWidth;
    }

    public void setStripColor(int color) {
        this.stripColor = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(stripColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stripWidth);
        // The stroke is centred on the view's edges, so roughly half its width, e.g. 5 of 10 px,
        // lies outside the bounds.
        canvas.drawRect(0f, 0f, getWidth(), getHeight(), paint);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BorderImageView,
                defStyle, 0);

        // Replaces the 10f field default: with the attribute absent, the width becomes 2 px.
        stripWidth = typedArray.getDimensionPixelOffset(
                R.styleable.BorderImageView_StripWidth, 2);

        stripColor = typedArray.getColor(
                R.styleable.BorderImageView_StripColor,
                Color.BLUE);
        typedArray.recycle();
    }
}
