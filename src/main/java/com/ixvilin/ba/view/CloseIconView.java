/*
 * Draws a close button in code: a filled circle with a white X, sized from the view's current
 * width and height on each draw.
 */
package com.ixvilin.ba.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.ixvilin.ad.AdStrings;

/**
 * Close button for interstitials
 */
public class CloseIconView extends View {

    private Paint paint;


    public CloseIconView(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.parseColor(AdStrings.CLOSE_ICON_COLOR));
        // The radius is 40% of the width: a 100 px view gets radius 40 around (50, 50).
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() * 40 / 100,  paint);
        paint.setColor(Color.WHITE);

        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(4);

        canvas.save();
        // The same 25% to 75% horizontal line is drawn at 45° and again at 135° about the centre
        // to form the X; restore undoes the rotation.
        canvas.rotate(45, getWidth() / 2, getHeight() / 2);
        canvas.drawLine(getWidth() * 25 / 100, getHeight() / 2, getWidth() * 75 / 100, getHeight() / 2, paint);
        canvas.rotate(90, getWidth() / 2, getHeight() / 2);
        canvas.drawLine(getWidth() * 25 / 100, getHeight() / 2, getWidth() * 75 / 100, getHeight() / 2, paint);
        canvas.restore();
    }
}
