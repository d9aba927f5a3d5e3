/*
 * Turns a page about its Y axis by 30 degrees per unit of position, pivoting on its top edge at
 * mid-width. It then shifts the page sideways by the amount the camera projection moves the far
 * corner. The camera, matrix and point buffer are static, so every call and every instance reuses
 * them.
 */
package pagetransform;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;

import app.transition.ViewEffectHelper;

/**
 * 相机翻转
 */
public final class CameraRotatePageTransformer extends ViewEffectHelper {


    public static final Matrix matrix = new Matrix();
    public static final Camera camera = new Camera();
    public static final float[] point = new float[2];


    /**
     * 绕Y轴旋转，并按相机投影补偿水平位移
     */
    @Override
    public final void transformItem(View view, float position) {
        // The sign is the opposite of the position's sign, so position -0.5 gives 15 degrees and
        // position 1 gives -30 degrees.
        float rotation = (position < 0 ? 30f : -30f) * Math.abs(position);

        float vWidth = view.getWidth();
        float vHeight = view.getHeight();
        matrix.reset();
        camera.save();
        // The camera always turns by the positive angle, and the sign is applied to the
        // translation afterwards.
        camera.rotateY(Math.abs(rotation));
        camera.getMatrix(matrix);
        camera.restore();
        matrix.preTranslate(-(vWidth * 0.5f), -(vHeight * 0.5f));
        matrix.postTranslate(vWidth * 0.5f, vHeight * 0.5f);

        point[0] = vWidth;
        point[1] = vHeight;
        matrix.mapPoints(point);

        view.setTranslationX((vWidth - point[0]) * (rotation > 0.0f ? 1.0f : -1.0f));
        view.setPivotX(view.getWidth() * 0.5f);
        view.setPivotY(0.0f);
        view.setRotationY(rotation);
    }

}
