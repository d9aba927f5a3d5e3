/*
 * Fills a translucent white shape along the left edge: a band a quarter of the view wide whose
 * right side bulges outward in a quadratic curve, with the reach set by the screen's shorter side.
 */
package com.prisario.mediaplayer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import app.util.AppUtils;

public class OvalOverlayLeftView extends View {

    //画笔颜色
    public final Paint paint;
    public final Context context;

    public OvalOverlayLeftView(Context context, AttributeSet attrs) {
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

        path.lineTo(0, 0);
        path.lineTo(w / 4, 0);

        // The control point sits at mid-height, a quarter of the shorter screen side to the right
        // of the band. With w 800, h 600 and a side of 1080, it is at x 470, and the middle of the
        // curve reaches x 0.25·200 + 0.5·470 + 0.25·200 = 335.
        float startx = w / 4 + AppUtils.getMinScreenSide(context) / 4;
        float starty = h / 2;

        float endx = w / 4;
        float endy = h;

        path.quadTo(startx, starty, endx, endy);

        float controlLeftX = w * 4 / 16;
        float controlLeftY = h;
        float endLeftX = 0;
        float endLeftY = h;

        path.lineTo(controlLeftX, controlLeftY);
        path.lineTo(endLeftX, endLeftY);
        path.close();

        //绘制形状
        canvas.drawPath(path, paint);
    }

}
