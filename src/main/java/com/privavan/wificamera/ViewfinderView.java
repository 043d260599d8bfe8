/*
 * Darkens the view around a central window half as wide and half as high. It draws four mask
 * rectangles: a full-width top band, left and right strips, and a full-width bottom band.
 */
package com.privavan.wificamera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ViewfinderView extends View {
    
    private final Paint maskPaint;
    private final int maskColor;
    
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskColor = getResources().getColor(R.color.viewfinder_mask);
    }

    @Override
    public void onDraw(Canvas canvas) {
        maskPaint.setColor(maskColor);
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        // A canvas of 800 by 400 gives dx 200, dy 100, dx3 600 and dy3 300, leaving 200–600 by
        // 100–300 clear.
        int dx = w / 4;
        int dy = h / 4;
        int dx3 = w * 3 / 4; 
        int dy3 = h * 3 / 4; 
        canvas.drawRect(0, 0, w, dy, maskPaint);
        canvas.drawRect(0, dy, dx, dy3, maskPaint);
        canvas.drawRect(dx3, dy, w, dy3, maskPaint);
        canvas.drawRect(0, dy3, w, h, maskPaint);
    }
    
}
