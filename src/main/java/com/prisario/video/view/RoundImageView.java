/*
 * Draws the image clipped to a circle, a rounded rectangle or an oval, with an optional stroked
 * border on top. The constructor reads the shape, border and radii once from styled attributes.
 * onMeasure fixes a square size and radius for the circle, and onSizeChanged fixes the
 * border-inset rect for the other two shapes. onDraw turns the drawable into a bitmap and wraps it
 * in a clamped BitmapShader whose matrix scales and centres it. It fills the shape with that
 * shader, then strokes the same outline.
 */
package com.prisario.video.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

import v7.SeekBarStyleable;

public class RoundImageView extends AppCompatImageView {
    /**
     * 圆形
     */
    public static final int TYPE_CIRCLE = 0;
    /**
     * 圆角
     */
    public static final int TYPE_ROUND = 1;
    /**
     * 椭圆
     */
    public static final int TYPE_NORMAL = 2;
    public final Path path;
    /**
     * Local matrix for the shader. It is reset on every draw, then set to a centring translate
     * followed by preScale, so each bitmap point is scaled first and then shifted.
     */
    public final Matrix matrix;
    public final Paint bitmapPaint, borderPaint;
    public final int shapeType;
    public final float borderWidth;
    public final float topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius;
    /**
     * 圆角数值，只有当shapeType为TYPE_ROUND才有效
     */
    public final float cornerRadius;
    public BitmapShader shader;
    public final int borderColor;
    /**
     * Side of the square measured for TYPE_CIRCLE; it stays 0 for the other shapes, which never
     * read it.
     */
    public int size;
    /**
     * Circle radius inside the border: half the side minus half the stroke, so the outer edge of
     * the stroke touches the view edge.
     */
    public float radius;
    /**
     * Outline for TYPE_ROUND and TYPE_NORMAL, inset by half the border width on each side because
     * a stroke is centred on its path; null until the first onSizeChanged.
     */
    public RectF rect;
    /**
     * When true, rectangle and oval shapes scale the image to fit wholly inside the view; when
     * false, they scale it to cover the view and crop the overflow.
     */
    public boolean fitInside = false;

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes are read by styleable index. shapeType defaults to TYPE_NORMAL (oval), the
        // border to white with zero width, and every per-corner radius to 0.
        TypedArray ta = context.obtainStyledAttributes(attrs, SeekBarStyleable.ROUND_IMAGE_VIEW, defStyle, 0);
        shapeType = ta.getInt(21, TYPE_NORMAL);
        borderColor = ta.getColor(1, Color.WHITE);
        borderWidth = ta.getDimension(2, 0f);
        // The fallback is 10dp converted to pixels and truncated to an int, e.g. 26 at a density
        // of 2.625 (26.25 becomes 26).
        cornerRadius = ta.getDimension(20, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics())); // 默认
        topLeftRadius = ta.getDimension(4, 0);
        bottomLeftRadius = ta.getDimension(3, 0);
        topRightRadius = ta.getDimension(6, 0);
        bottomRightRadius = ta.getDimension(5, 0);
        ta.recycle();

        path = new Path();
        matrix = new Matrix();

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        // The border paint only strokes, so drawing it over the filled shape adds an outline
        // without covering the image.
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    //按比例缩放图片并居中，再按形状绘制
    @Override
    public final void onDraw(Canvas canvas) {
        float bottomRightRadius = this.bottomRightRadius;
        float topRightRadius = this.topRightRadius;
        float bottomLeftRadius = this.bottomLeftRadius;
        Paint bitmapPaint = this.bitmapPaint;
        Path path = this.path;
        Matrix matrix = this.matrix;
        Paint borderPaint = this.borderPaint;
        borderPaint.setColor(borderColor);
        float borderWidth = this.borderWidth;
        borderPaint.setStrokeWidth(borderWidth);
        // Without a drawable nothing is drawn, not even the border.
        if (getDrawable() == null) {
            return;
        }

        Drawable drawable = getDrawable();
        int shapeType = this.shapeType;
        if (drawable != null) {
            Bitmap bitmap = null;
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (bitmap != null && bitmap.isRecycled()) {
                    bitmap = null;
                }
            }

            // Any other drawable, or a recycled bitmap, is rasterised into a fresh ARGB_8888
            // bitmap on every draw. An intrinsic size of 0 or less, such as the -1 a ColorDrawable
            // reports, falls back to the view's size, held to at least 1 so createBitmap gets a
            // valid size.
            if (bitmap == null) { // 不是BitmapDrawable或位图不可用
                // 创建一个bitmap
                int width = drawable.getIntrinsicWidth();
                int height = drawable.getIntrinsicHeight();
                if (width <= 0) {
                    width = Math.max(1, getWidth());
                }
                if (height <= 0) {
                    height = Math.max(1, getHeight());
                }
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas bitmapCanvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, width, height);
                drawable.draw(bitmapCanvas);
            }

            if (bitmap != null) {
                // CLAMP repeats the edge pixels outside the bitmap, which fills any spare area
                // that fitInside leaves.
                shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                float scale = 1.0f;
                matrix.reset();
                // Centre-crop to the square by scaling the shorter bitmap side to size. A 200x100
                // bitmap with size 50 gets scale 0.5, giving 100x50, shifted -25 on x and 0 on y
                // so the middle 50x50 shows.
                if (shapeType == TYPE_CIRCLE) { // 圆形
                    int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
                    scale = this.size * 1.0f / size;
                    matrix.setTranslate(-(bitmap.getWidth() * scale - this.size) / 2.0f, -(bitmap.getHeight() * scale - this.size) / 2.0f);
                } else if (shapeType == TYPE_ROUND || shapeType == TYPE_NORMAL) {// 圆角矩形或椭圆
                    // A bitmap that matches the view exactly keeps scale 1 and an identity matrix.
                    // For a 100x100 view and a 200x100 bitmap, fitInside takes min(0.5, 1) = 0.5
                    // and shifts the 100x50 result down by 25; otherwise max gives 1 and shifts
                    // the image left by 50.
                    if (bitmap.getWidth() != getWidth() || bitmap.getHeight() != getHeight()) {
                        if (fitInside) {
                            scale = Math.min(getWidth() * 1.0f / bitmap.getWidth(), getHeight() * 1.0f / bitmap.getHeight());
                        } else {
                            scale = Math.max(getWidth() * 1.0f / bitmap.getWidth(), getHeight() * 1.0f / bitmap.getHeight());
                        }
                        matrix.setTranslate(-(bitmap.getWidth() * scale - getWidth()) / 2.0f, -(bitmap.getHeight() * scale - getHeight()) / 2.0f);
                    }
                }
                matrix.preScale(scale, scale);
                shader.setLocalMatrix(matrix);

                shader.setLocalMatrix(matrix); // 此处设置矩阵，来调整BitmapShader比例
                bitmapPaint.setShader(shader);
            }
        }

        if (shapeType == TYPE_ROUND) { // 圆角矩形
            path.reset();
            // 四个角都未单独设置时使用统一圆角
            if (topLeftRadius == 0 && bottomLeftRadius == 0 && topRightRadius == 0 && bottomRightRadius == 0) {
                path.addRoundRect(rect, new float[]{
                        cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                        cornerRadius, cornerRadius, cornerRadius, cornerRadius
                }, Path.Direction.CW);
            } else {
                path.addRoundRect(rect, new float[]{
                        topLeftRadius, topLeftRadius, topRightRadius, topRightRadius,
                        bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius
                }, Path.Direction.CW);
            }
            // The same path is filled with the image and then stroked, so the border sits above
            // the image.
            canvas.drawPath(path, bitmapPaint);
            canvas.drawPath(path, borderPaint);

        } else if (shapeType == TYPE_CIRCLE) { // 圆形
            // The centre, radius + borderWidth / 2, equals half the measured side. For size 100
            // with border 4, the radius is 48 and the centre is 50.
            canvas.drawCircle(radius + borderWidth / 2, radius + borderWidth / 2, radius, bitmapPaint);
            canvas.drawCircle(radius + borderWidth / 2, radius + borderWidth / 2, radius, borderPaint);

        } else { // 椭圆
            canvas.drawOval(rect, bitmapPaint);
            canvas.drawOval(rect, borderPaint);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Uses the spec sizes rather than the superclass's measured ones, and forces a square of
        // the smaller side. min / 2 is integer division, so a side of 101 gives 50 before the
        // border is subtracted.
        if (shapeType == TYPE_CIRCLE) { // 圆形，调整大小，取宽高最小值
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int min = Math.min(width, height);
            size = min;
            radius = min / 2 - borderWidth / 2;
            setMeasuredDimension(min, min);
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (shapeType == TYPE_ROUND || shapeType == TYPE_NORMAL) { // 圆角矩形或椭圆
            // Recreated on each size change so the shape follows the new bounds; a circle leaves
            // rect null.
            rect = new RectF(borderWidth / 2, borderWidth / 2, w - borderWidth / 2, h - borderWidth / 2);
        }
    }

    /**
     * Only stores the flag without invalidating, so the change shows on the next draw.
     */
    public void setImgType(boolean fitInside) {
        this.fitInside = fitInside;
    }
}
