/*
 * Draws a battery icon at a fixed 40 by 24 px in white: an outline, a filled bar sized by the
 * charge level and a terminal on the right. setPower stores the level, raising negatives to 0, and
 * redraws; the level is read as a percentage and starts at 100.
 */
package com.cn.pelrino.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class BatteryView extends View {

    private int power = 100;

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        final int offsetX = 0;
        final int offsetY = 0;
        final int width = 40;
        final int height = 24;
        Rect outlineRect = new Rect(offsetX, offsetY, offsetX + width, offsetY + height);
        canvas.drawRect(outlineRect, paint);

        // For example, power 50 gives 0.5, so the bar's right edge is (int)(37 * 0.5) = 18 px.
        float powerValue = (float) power / 100;
        Paint fillPaint = new Paint(paint);
        fillPaint.setStyle(Paint.Style.FILL);
        // At 0 no bar is drawn, leaving the empty outline.
        if (powerValue != 0) {
            // charge level inside the outline
            Rect levelRect = new Rect(offsetX + 3, offsetY + 3, offsetX + (int) (37 * powerValue), offsetY + 21);
            canvas.drawRect(levelRect, fillPaint);
        }

        // battery terminal
        final int terminalWidth = 5;
        // The terminal spans y 8 to 16, centred on the 24 px height, and x 40 to 45 just outside
        // the outline.
        final int terminalHeight = 8;
        Rect terminalRect = new Rect(offsetX + width, offsetY + terminalHeight, offsetX + width + terminalWidth, offsetY + terminalHeight * 2);
        canvas.drawRect(terminalRect, fillPaint);
    }

    public void setPower(int power) {
        this.power = power;
        if (this.power < 0) {
            this.power = 0;
        }
        // Schedules onDraw so the new level is shown.
        invalidate();
    }

}
