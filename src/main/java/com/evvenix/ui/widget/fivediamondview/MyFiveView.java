/*
 * Draws a filled and outlined pentagon whose five corners move along fixed lines according to five
 * scores, and prints each score near its corner. setScores stores the scores and the activity,
 * then calls computeLayout. computeLayout reads the screen density and turns the scores into
 * corner coordinates on a fixed design grid, and draw scales those by density / 2 onto the canvas.
 * An activity must be supplied before any coordinates are computed, because density starts at
 * zero.
 */
package com.evvenix.ui.widget.fivediamondview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.evvenix.base.ThemeUtil;
import com.evvenix.res.R;

public class MyFiveView extends View {

    private double score1, score2, score3, score4, score5;
    /**
     * Corner coordinates in design units, recomputed by computeLayout and multiplied by density /
     * 2 when drawn.
     */
    private double leftX, topX, rightX, bottomX, farRightX;
    private double leftY, topY, rightY, bottomY, farRightY;
    private Activity activity;
    private float density;


    public MyFiveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyFiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyFiveView(Context context) {
        super(context);
    }

    public void setScores(Activity activity, double score1, double score2, double score3, double score4,
                          double score5) {
        this.score1 = score1;
        this.score2 = score2;
        this.score3 = score3;
        this.score4 = score4;
        this.score5 = score5;
        this.activity = activity;
        computeLayout();
    }

    public void computeLayout(){
        if(activity != null) {
            density = readDensity(activity);
        }
        // Skips the layout until a density has been read. If no activity is ever given, density
        // stays 0 and the corners keep their previous values.
        if(density/2 == 0){
            return;
        }

        //居左，上方
        leftX = (100 - score1) * 139 / 100;
        leftY = 0.3158 * leftX + 112;
        topX = 152;
        // topX stays at 152, while score2 = 100 gives topY = 0 and score2 = 0 gives topY = 146.
        topY = 146 * (100 - score2) / 100;

        //居右，下方
        rightX = score3 * (412 - 274) / 100 + 152 + 14;
        rightY = -0.3158 * rightX + 208;

        // score4 = 100 gives bottomX = 83 + 162 = 245 and bottomY = 1.4 * 245 - 52.8 = 290.2.
        // score4 = 0 gives (162, 174).
        bottomX = score4 * (225 - 142) / 100 + 152 + 92 - 82;
        bottomY = 1.4 * bottomX - 52.8;

        //左下方
        farRightX = (100 - score5) * (225 - 142) / 100 + 60;
        farRightY = -1.4 * farRightX + 372.8;


        // Requests a redraw so that draw picks up the new corners.
        invalidate();

    }

    private float readDensity(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.density;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        paint.setColor(Color.parseColor("#c14b23"));
        Paint paint2 = new Paint();
        paint2.setAntiAlias(true);

        paint2.setColor(Color.parseColor("#c14b23"));
        paint.setStyle(Paint.Style.FILL);
        paint2.setStyle(Paint.Style.STROKE);

        // The fill is drawn at alpha 25 of 255, so it is mostly see-through under the opaque
        // 5-pixel outline.
        paint.setAlpha(25);
        paint2.setStrokeWidth(5);

        Path path = new Path();
        path.moveTo((float) leftX * density / 2, (float) leftY * density / 2);// 此点为多边形的起点
        path.lineTo((float) topX * density / 2, (float) topY * density / 2);
        path.lineTo((float) rightX * density / 2, (float) rightY * density / 2);
        path.lineTo((float) bottomX * density / 2, (float) bottomY * density / 2);
        path.lineTo((float) farRightX * density / 2, (float) farRightY * density / 2);

        path.close(); // 使这些点构成封闭的多边形

        // The fill goes down first so the stroke lies on top of it.
        canvas.drawPath(path, paint);
        canvas.drawPath(path, paint2);

        Paint textPaint = new Paint();
        // 9 * density makes the text 9 dp. When no density was read, 20 raw pixels are used
        // instead.
        if(density != 0) {
            textPaint.setTextSize(9 * density);
        } else {
            textPaint.setTextSize(20);
        }
        textPaint.setAntiAlias(true);
        textPaint.setColor(ThemeUtil.resolveColor(getContext(), R.color.t_1));
        // Each label shows the floored score divided by ten, so 87.6 prints as 8.7. The label is
        // offset differently for scores of 90 or more, when the corner sits near the outer ring.
        if (score1 >= 90) {
            canvas.drawText(Math.floor(score1) / 10 + "", (float) (leftX + 13) * density / 2, (float) (leftY + 7) * density / 2, textPaint);
        } else {
            canvas.drawText(Math.floor(score1) / 10 + "", (float) (leftX - 15) * density / 2, (float) (leftY - 10) * density / 2, textPaint);
        }

        if ( score2 >= 90) {
            canvas.drawText(Math.floor(score2)/10 + "", (float)(topX - 10) * density / 2, (float)(topY + 35) *  density / 2, textPaint);
        } else {
            canvas.drawText(Math.floor(score2)/10 + "", (float)topX * density / 2, (float)(topY - 7) *  density / 2, textPaint);
        }

        if ( score3 >= 90) {
            canvas.drawText(Math.floor(score3)/10 + "", (float)(rightX - 40) * density / 2, (float)(rightY + 10) * density / 2, textPaint);
        } else {
            canvas.drawText(Math.floor(score3)/10 + "", (float)(rightX + 7) * density / 2, (float)(rightY - 5) * density / 2, textPaint);
        }

        if ( score4 >= 90) {
            canvas.drawText(Math.floor(score4)/10 + "", (float)(bottomX - 35) * density / 2, (float)(bottomY - 7) * density / 2, textPaint);
        } else {
            canvas.drawText(Math.floor(score4)/10 + "", (float)(bottomX + 7) * density / 2, (float)(bottomY + 7) * density / 2, textPaint);
        }

        if ( score5 >= 90) {
            canvas.drawText(Math.floor(score5)/10 + "", (float)(farRightX + 7) * density / 2, (float)(farRightY - 7) * density / 2, textPaint);
        } else {
            canvas.drawText(Math.floor(score5)/10 + "", (float)(farRightX - 13) * density / 2, (float)(farRightY + 13) * density / 2, textPaint);
        }
    }


}
