/*
 * Image span that centers its drawable on the middle of the text's font height rather than sitting
 * it on the baseline. getSize stretches the line's font metrics around that middle so the image
 * fits, and returns the image width. draw then shifts the canvas to the same center before
 * drawing.
 */
package com.aldatro.bus.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {
    public CenteredImageSpan(Context context, int id) {
        super(context, id);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        // image to draw
        Drawable b = getDrawable();
        canvas.save();
        // font metrics of the text
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int fontHeight = fm.descent - fm.ascent;
        // Example: ascent -20, descent 5, baseline y 100, image height 30. fontHeight is 25 and
        // transY is 5+100-12-15 = 78. The image therefore spans 78 to 108 around the text middle,
        // which lies between 80 and 105.
        int transY = fm.descent + y - fontHeight / 2 -
                (b.getBounds().bottom - b.getBounds().top) / 2;
        canvas.translate(x, transY); // 图片相对文本垂直居中
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        // fm is null when only the width is being measured, so the metrics are adjusted only when
        // the layout asks for them.
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.descent - fmPaint.ascent;
            int drHeight = rect.bottom - rect.top;
            int centeredY = fmPaint.ascent + fontHeight / 2;

            // centeredY is the font middle relative to the baseline. With ascent -20 and descent 5
            // it is -8, so a 30px image gives ascent/top -23 and descent/bottom 7.
            fm.ascent = centeredY - drHeight / 2;
            fm.top = fm.ascent;
            fm.bottom = centeredY + drHeight / 2;
            fm.descent = fm.bottom;
        }
        // The width is the bounds' right edge, which equals the image width only when the bounds
        // start at left 0.
        return rect.right;
    }
}
