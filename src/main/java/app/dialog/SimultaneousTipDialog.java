/*
 * Tip dialog that shows a fixed message, a themed header image and a single OK button that closes
 * it. Theme tags style the button and the image background. onDarkModeChanged applies the cover
 * transformation, first from onCreateView and then on each theme switch.
 */
package app.dialog;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.AppFunctions;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.square.SquareImageView;

import app.dialog4.ThemedDialogFragment;
import app.event.progress.BaseThemeStyle;
import app.transition.ViewEffectHelper;
import app.util.AppUtils;

import sound.effect.equalizer.musicplayer.R;

public class SimultaneousTipDialog extends ThemedDialogFragment implements View.OnClickListener {
    public SquareImageView coverImage;

    @Override
    public boolean apply(BaseThemeStyle style, Object tag, View view) {
        // The OK button gets a ripple with a 1000dp corner radius in the theme colour.
        if ("dialogButtonOK".equals(tag)) {
            view.setBackground(
                    AppUtils.createRoundRectRipple(
                            AppUtils.dpToPx(view.getContext(), 1000), style.getColorValue(), 0x1affffff
                    )
            );
        } else if ("dialogImage".equals(tag)) {
            int corners = AppUtils.dpToPx(view.getContext(), 12);
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(style.getColorValue());
            // The first four radii are the top-left and top-right x/y pairs, so only the top
            // corners are rounded, at 12dp.
            shape.setCornerRadii(new float[]{corners, corners, corners, corners, 0, 0, 0, 0});
            view.setBackground(shape);
        } else {
            return super.apply(style, tag, view);
        }
        return true;
    }

    @Override
    public void onDarkModeChanged(boolean dark) {
        // coverImage is null until onCreateView assigns it. The strength comes from the darkMode
        // field, not the argument: 0.24 when dark and 0.3 otherwise.
        if (coverImage != null) {
            coverImage.setSquare(ViewEffectHelper.createTransformation(darkMode ? 0.24f : 0.3f, 0));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_simultaneous_tip, null);
        // Applies a 12dp rounded outline to the root view.
        com.bumptech.glide.AppFunctions.setRoundedOutline(view, AppUtils.dpToPx(activity, 12));
        coverImage = view.findViewById(R.id.dialog_title);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        String msg = ((BaseActivity) activity).getString(R.string.simultaneous_play_dialog_msg_2);
        ((TextView) view.findViewById(R.id.dialog_message)).setText(msg);
        // Applies the current mode once, now that coverImage is set.
        onDarkModeChanged(darkMode);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The only button is OK, which closes the tip.
        dismissAllowingStateLoss();
    }
}
