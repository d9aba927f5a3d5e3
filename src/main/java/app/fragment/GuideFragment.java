/*
 * Builds a guide overlay. initViews gives the whole content view a TouchConsumer touch listener,
 * fills both sample items' subtitles with a track count of zero, and makes this fragment the guide
 * button's click listener. Theme colours reach the views through apply, which the view-tree
 * traversal in onThemeChanged calls with each view's flag. onStart starts looping slide animations
 * on the two sample items, and onStop clears them.
 */
package app.fragment;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import app.dialog4.BaseMusicFragment;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.ui.dialog.TouchConsumer;
import app.util.AppUtils;

import sound.effect.equalizer.musicplayer.R;

/**
 * Onboarding overlay with two sample items that slide in opposite directions. Colors come from the
 * tag flags handled in apply.
 */
public class GuideFragment extends BaseMusicFragment implements View.OnClickListener {

    public View guideItem1;
    public View guideItem2;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_gide;
    }

    @Override
    public void initViews(View contentView, LayoutInflater inflater, Bundle savedInstanceState) {
        contentView.setOnTouchListener(new TouchConsumer(0));
        guideItem1 = contentView.findViewById(R.id.gide_item_1);
        guideItem2 = contentView.findViewById(R.id.gide_item_2);
        ((TextView) contentView.findViewById(R.id.music_item_artist1)).setText(app.util2.AppUtils.formatTrackCount(0));
        ((TextView) contentView.findViewById(R.id.music_item_artist2)).setText(app.util2.AppUtils.formatTrackCount(0));
        contentView.findViewById(R.id.gide_button).setOnClickListener(this);
    }

    // Applies theme colors to the views tagged in the guide layout.
    @Override
    public boolean apply(BaseThemeStyle theme, Object flag, View view) {
        // Every recognised flag returns true after styling the view; any other flag returns false
        // and changes nothing.
        if ("gideBackground".equals(flag)) {
            // A fixed translucent black backdrop, the same in every theme.
            view.setBackgroundColor(0xC8000000);
        } else if ("guidTips".equals(flag)) {
            // -1 is opaque white (0xFFFFFFFF); the other case is white at alpha 0xB3, roughly 70
            // percent.
            int color = theme.isFlagA() ? -1 : 0xB3FFFFFF;
            // w is 1.5dp in pixels, e.g. 3px at density 2.0, and is passed as the second argument.
            int w = AppUtils.dpToPx(activity, 1.5f);
            // The first argument is w * 200, e.g. 600px at w = 3, against w * 6 = 18px for the
            // button below; the remaining arguments are identical.
            Drawable drawable = AppUtils.createStrokedRipple(w * 200, w, color, Color.TRANSPARENT, 0x33ffffff);
            ((TextView) view).setTextColor(color);
            view.setBackground(drawable);
        } else if ("guidButton".equals(flag)) {
            int color = theme.isFlagA() ? -1 : 0xB3FFFFFF;
            int w = AppUtils.dpToPx(activity, 1.5f);
            Drawable drawable = AppUtils.createStrokedRipple(w * 6, w, color, Color.TRANSPARENT, 0x33ffffff);
            ((TextView) view).setTextColor(color);
            view.setBackground(drawable);
        } else if ("guidIndicator".equals(flag)) {
            int color = theme.isFlagA() ? 0xffffffff : 0x80000000;
            ColorStateList list = ColorStateList.valueOf(color);
            ImageViewCompat.setImageTintList((ImageView) view, list);
        } else if ("guidItemImage".equals(flag)) {
            int color = theme.isFlagA() ? 0xffffffff : 0xDE000000;
            ColorStateList list = ColorStateList.valueOf(color);
            ImageViewCompat.setImageTintList((ImageView) view, list);
        } else if ("guidText".equals(flag)) {
            int color = theme.isFlagA() ? 0xffffffff : 0xDE000000;
            ((TextView) view).setTextColor(color);
        } else if ("guidSubText".equals(flag)) {
            int color = theme.isFlagA() ? 0x80FFFFFF : 0x66000000;
            ((TextView) view).setTextColor(color);
        } else if ("guidItemBackground".equals(flag)) {
            int color = theme.isFlagA() ? 0xFF1D1C21 : 0xFFEDEDED;
            // The second sample item reuses the same colour with alpha 128, about half opacity, so
            // it looks fainter than the first.
            if (view.getId() == R.id.gide_item_2) {
                color = androidx.core.graphics.ColorUtils.setAlphaComponent(color, 128);
            }
            // Both cards get a rounded rectangle built with a 4dp argument.
            view.setBackground(AppUtils.createRoundRect(AppUtils.dpToPx(activity, 4), color));
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void onThemeChanged(BaseThemeStyle theme) {
        DataHelper.getInstance().traverseViewTree(rootView, theme, this);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Clearing first means a repeated onStart starts new animations instead of leaving the
        // previous ones attached.
        guideItem1.clearAnimation();
        guideItem2.clearAnimation();

        // Moves vertically from its own position to minus one own height, i.e. up by its full
        // height; both x values are zero.
        Animation animation1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1);
        animation1.setInterpolator(new AccelerateDecelerateInterpolator());
        animation1.setRepeatCount(Animation.INFINITE);
        animation1.setDuration(1500);
        animation1.setStartOffset(2000);

        // The mirror of the first animation: down by the view's full height.
        Animation animation2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1);
        animation2.setInterpolator(new AccelerateDecelerateInterpolator());
        animation2.setDuration(1500);
        animation2.setRepeatCount(Animation.INFINITE);
        // Both animations share duration, interpolator, infinite repeat and the 2000ms start
        // offset, so the two items move in lockstep.
        animation2.setStartOffset(2000);

        // The animations are crossed: the first item gets the downward one and the second item the
        // upward one.
        guideItem1.startAnimation(animation2);
        guideItem2.startAnimation(animation1);

    }

    @Override
    public void onStop() {
        // Animations are cleared before super.onStop so none keep running while the fragment is
        // stopped.
        guideItem1.clearAnimation();
        guideItem2.clearAnimation();
        super.onStop();
    }
}
