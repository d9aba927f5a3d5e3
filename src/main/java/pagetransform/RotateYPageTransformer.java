/*
 * Hinges each page on the edge nearer the centre page and turns it about the Y axis by 90 degrees
 * per unit of position.
 */
package pagetransform;

import android.view.View;

import app.transition.ViewEffectHelper;

/**
 * 翻转90度
 */
public final class RotateYPageTransformer extends ViewEffectHelper {

    @Override
    public final void transformItem(View view, float position) {
        view.setPivotX(position < 0 ? view.getWidth() : 0);
        view.setPivotY(view.getHeight() * 0.5f);
        view.setRotationY(90 * position);
    }

}
