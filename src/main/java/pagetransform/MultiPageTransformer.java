/*
 * Applies one of ten page animations, or a default one, chosen by a fixed style number: scaling,
 * hinged or flipped rotation, sliding and fading by position. For styles 4 and 5, the flipped page
 * is hidden when it is more than half a page from centre, and resetView makes it visible again.
 * Styles 2 and 3 also report themselves as special pages to the base class.
 */
package pagetransform;

import android.view.View;

import app.transition.ViewEffectHelper;

/**
 * 多样化
 */
public final class MultiPageTransformer extends ViewEffectHelper {

    /**
     * Values 0 to 9 pick a case below, and any other value takes the default animation.
     */
    public final int style;


    public MultiPageTransformer(int style) {
        this.style = style;
    }


    /**
     * 按样式变换页面
     */
    @Override
    public final void transformItem(View view, float position) {
        switch (style) {

            // Squeezes the page horizontally toward its outer edge: position -0.25 pivots at x 0
            // with scaleX 0.75.
            case 0: {
                view.setPivotX(position < 0 ? 0 : view.getWidth());
                view.setScaleX(position < 0 ? 1f + position : 1f - position);
                break;
            }

            case 1: {
                float height = view.getHeight();
                float width = view.getWidth();

                // Left pages keep full size and slide by width times position. Right pages shrink,
                // never below 0.5, and move left by a quarter of that: position 0.8 gives
                // abs(0.2), clamped to 0.5, and translation -0.2 times width.
                float scaleFactor = position < 0 ? 1f : Math.abs(1f - position);

                if (scaleFactor < 0.5f) {
                    scaleFactor = 0.5f;
                }

                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

                view.setPivotX(width * 0.5f);
                view.setPivotY(height * 0.5f);
                view.setTranslationX(position < 0 ? width * position : -width * position * 0.25f);

                break;
            }
            // Hinges on the edge facing the centre page, turning 90 degrees per unit, so position
            // -1 gives -90 degrees.
            case 2: {
                int rotation = 90;
                view.setPivotX(position < 0 ? view.getWidth() : 0);
                view.setPivotY(view.getHeight() * 0.5f);
                view.setRotationY(rotation * position);
                break;
            }

            // Pages at or left of centre are restored to full size without offset. Pages up to 1
            // to the right fade, shrink toward 0.75 and shift left by width times position:
            // position 0.5 gives scale 0.875, alpha 0.5 and translation -0.5 width. Pages beyond 1
            // are left as they are.
            case 3: {
                float min_scale = 0.75f;
                if (position <= 0) {
                    view.setTranslationX(0);
                    view.setScaleX(1);
                    view.setScaleY(1);
                } else if (position <= 1) {
                    float scaleFactor = min_scale + (1 - min_scale) * (1 - Math.abs(position));
                    view.setAlpha(1 - position);
                    view.setPivotY(view.getHeight() * 0.5f);
                    view.setTranslationX(view.getWidth() * -position);
                    view.setScaleX(scaleFactor);
                    view.setScaleY(scaleFactor);
                }

                break;
            }
            case 4: {
                // Flips about the vertical axis at 180 degrees per unit, and alpha drops to 0 once
                // the turn passes 90 degrees, that is |position| above 0.5: position 0.6 gives 108
                // degrees and alpha 0.
                float rotation = 180 * position;
                view.setAlpha(rotation > 90.0f || rotation < -90.0f ? 0 : 1);
                view.setPivotX(view.getWidth() * 0.5f);
                view.setPivotY(view.getHeight() * 0.5f);
                view.setRotationY(rotation);
                break;
            }
            case 5: {
                // Same flip as style 4, but about the horizontal axis and with the opposite sign.
                float rotation = -180 * position;
                view.setAlpha(rotation > 90.0f || rotation < -90.0f ? 0 : 1);
                view.setPivotX(view.getWidth() * 0.5f);
                view.setPivotY(view.getHeight() * 0.5f);
                view.setRotationX(rotation);
                break;
            }

            case 6: {
                float height = view.getHeight();
                float width = view.getWidth();

                // Mirror of style 1: right pages keep full size and slide by width times position,
                // while left pages shrink, not below 0.5: position -0.3 gives scale 0.7 and
                // translation 0.075 times width.
                float scaleFactor = position > 0 ? 1f : Math.abs(1f + position);

                if (scaleFactor < 0.5f) {
                    scaleFactor = 0.5f;
                }

                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

                view.setPivotX(width * 0.5f);
                view.setPivotY(height * 0.5f);
                view.setTranslationX(position > 0 ? width * position : -width * position * 0.25f);

                break;
            }

            // Scales both axes toward the outer edge at mid-height: position 0.4 gives 0.6 and
            // position -0.4 gives 0.6.
            case 7: {
                view.setPivotX(position < 0 ? 0 : view.getWidth());
                view.setPivotY(view.getHeight() / 2f);

                float scaleFactor = position < 0 ? 1f + position : 1f - position;

                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
                break;
            }


            // Left pages get no offset, and right pages move left by width times position, so 0.5
            // gives -0.5 width.
            case 8: {
                view.setTranslationX(position < 0 ? 0 : -view.getWidth() * position);
                break;
            }

            case 9: {
                // Scale is 1 at centre and shrinks toward 0 at ±1. Alpha is 2 minus the scale, so
                // position 0.5 gives scale 0.5 and alpha 1.5. Beyond ±1, alpha is 0.
                float scaleFactor = position < 0 ? 1f + position : Math.abs(1f - position);

                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
                view.setPivotX(view.getWidth() * 0.5f);
                view.setPivotY(view.getHeight() * 0.5f);
                view.setAlpha(position < -1 || position > 1 ? 0 : 1 - (scaleFactor - 1));

                break;
            }
            default: {
                // Grows with distance: position 0.5 gives scale 1.5 and alpha 0.5. Only at exactly
                // -1 is the page also shifted left by its width.
                float scaleFactor = Math.abs(position) + 1;
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
                view.setPivotX(view.getWidth() * 0.5f);
                view.setPivotY(view.getHeight() * 0.5f);
                view.setAlpha(position < -1 || position > 1 ? 0 : 1 - (scaleFactor - 1));
                if (position == -1) {
                    view.setTranslationX(view.getWidth() * -1);
                }
                break;
            }
        }
    }

    /**
     * Styles 4 and 5 also force the view visible after the base reset, since transformBackground
     * may have left it invisible.
     */
    @Override
    public void resetView(View view) {
        switch (style) {
            case 4: {
                super.resetView(view);
                view.setVisibility(View.VISIBLE);
                break;
            }
            case 5: {
                super.resetView(view);
                view.setVisibility(View.VISIBLE);
                break;
            }
            default: {
                super.resetView(view);
            }
        }
    }

    /**
     * Styles 2 and 3 report true, and the others defer to the base class.
     */
    @Override
    public boolean isSpecialPage() {
        switch (style) {
            case 2:
            case 3:
                return true;
            default:
                return super.isSpecialPage();
        }
    }

    /**
     * Only styles 4 and 5 act here. A page is visible only within half a page of centre, the same
     * point where its flip passes 90 degrees.
     */
    @Override
    public void transformBackground(View view, float position) {
        switch (style) {
            case 4: {
                if (position > -0.5f && position < 0.5f)
                    view.setVisibility(View.VISIBLE);
                else
                    view.setVisibility(View.INVISIBLE);
                break;
            }
            case 5: {
                if (position > -0.5f && position < 0.5f)
                    view.setVisibility(View.VISIBLE);
                else
                    view.setVisibility(View.INVISIBLE);
                break;
            }
        }
    }
}
