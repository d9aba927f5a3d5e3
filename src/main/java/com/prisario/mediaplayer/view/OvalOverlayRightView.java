/*
 * Mirrors the left overlay: fills a translucent white band over the rightmost quarter of the view,
 * closed on its left by a quadratic curve that bulges toward the centre by an amount tied to the
 * screen's shorter side.
 */
package com.prisario.mediaplayer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import app.util.AppUtils;

public class OvalOverlayRightView extends View {

    //画笔颜色
    public final Paint paint;
    public final Context context;

    public OvalOverlayRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint = new Paint();
        //设置paint颜色
        paint.setColor(0x33ffffff);
        //设置Path线条的粗细
        paint.setStrokeWidth(5);
        //设置画笔填充类型
        paint.setStyle(Paint.Style.FILL);
        //设置抗锯齿
        paint.setAntiAlias(true);
        //设置抖动
        paint.setDither(true);
        this.context = context;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        //path类保存了我们绘制的图形
        Path path = new Path();
        //path移动到参数位置
        path.moveTo(w, 0);
        path.lineTo(w * 3 / 4, 0);

        // w * 3 / 4 uses integer arithmetic, multiplying before dividing. With w 800, h 600 and a
        // side of 1080, the band starts at x 600, the control point is at x 330, and the middle of
        // the curve reaches x 465.
        float startx = w * 3 / 4 - AppUtils.getMinScreenSide(context) / 4;
        float starty = h / 2;

        float endx = w * 3 / 4;
        float endy = h;

        path.quadTo(startx, starty, endx, endy);
        float controlRightX = endx;
        float controlRightY = h;
        float endRightX = w;
        float endRightY = h;

        path.lineTo(controlRightX, controlRightY);
        path.lineTo(endRightX, endRightY);
        path.close();

        //绘制形状
        canvas.drawPath(path, paint);
    }
}
