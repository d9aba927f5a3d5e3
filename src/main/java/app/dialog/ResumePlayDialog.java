/*
 * A themed prompt asking whether to resume playback, with a checkbox-like row and OK and cancel
 * buttons. A static flag, set when the content view is built and cleared when it is destroyed,
 * makes show do nothing while an instance is up. The dialog also closes itself when playback
 * starts elsewhere. OK writes the checkbox choice to preferences and then plays the current item.
 * apply styles tagged views by theme lightness.
 */
package app.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.FragmentManager;

import app.dialog4.ThemedDialog;
import app.event.progress.BaseThemeStyle;
import app.player3.PlayerManager;
import app.util.AppUtils;
import app.util2.Preferences;

import sound.effect.equalizer.musicplayer.R;

public class ResumePlayDialog extends ThemedDialog implements View.OnClickListener
{
    /**
     * Static, so it is shared by every instance and survives while the class is loaded;
     * onDestroyView resets it.
     */
    public static boolean isShowing = false;
    /**
     * Its selected state is the checkbox value that OK reads.
     */
    public ImageView extraSelectIcon;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.dialog_resume_play, null);
        extraSelectIcon = view.findViewById(R.id.dialog_extra_select);
        view.findViewById(R.id.dialog_extra_layout).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        isShowing = true;
        return view;
    }

    @Override
    public void onPlayingChanged(boolean isPlaying) {
        if (isPlaying) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public float getDimAmount() {
        return 0.6f;
    }

    @Override
    public boolean apply(BaseThemeStyle baseThemeStyle, Object tag, View view) {
        if ("dialogMessage".equals(tag)) {
            // The color depends on whether the theme is light. ImageViews get a checked state list
            // so the selected state shows the theme color.
            int color = baseThemeStyle.isLightTheme() ? 0x80000000 : 0x99FFFFFF;
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(color);
                return true;
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, AppUtils.createCheckedColorStates(color, baseThemeStyle.getColorValue()));
                return true;
            }
            // Returns true even for other view types, so the base apply never styles views with
            // this tag.
            return true;
        } else if ("dialogSelectBox".equals(tag)) {
            int color = baseThemeStyle.isLightTheme() ? 0x4D000000 : 0x66FFFFFF;
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(color);
                return true;
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, AppUtils.createCheckedColorStates(color, baseThemeStyle.getColorValue()));
                return true;
            }
            return true;
        } else if ("dialogButtonResume".equals(tag)) {
            int rippleColor = 0x1AFFFFFF;
            // A 48 dp rounded ripple filled with the theme color, with a fixed ripple tint.
            view.setBackground(AppUtils.createRoundRectRipple(AppUtils.dpToPx(view.getContext(),48), baseThemeStyle.getColorValue(), rippleColor));
            return true;
        } else if ("dialogButtonCancel".equals(tag)) {
            // Cancel uses separate fill, ripple and text colors for light and dark themes, with
            // the same 48 dp radius as resume.
            int rectColor = baseThemeStyle.isLightTheme() ? 0x0D000000 : 0x33FFFFFF;
            int rippleColor = baseThemeStyle.isLightTheme() ? 0x1A000000 : 0x1AFFFFFF;
            int round = AppUtils.dpToPx(view.getContext(), 48);
            int textColor = baseThemeStyle.isLightTheme() ? 0x8A000000 : 0xFFFFFFFF;
            view.setBackground(AppUtils.createRoundRectRipple(round, rectColor, rippleColor));
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(textColor);
            }
            return true;
        } else if ("dialogResumePlayIcon".equals(tag)) {
            // Cast without a type check, so only ImageViews may carry this tag.
            if (baseThemeStyle.isLightTheme()) {
                ((ImageView) view).setImageResource(R.drawable.ic_dialog_resume_play_w);
            } else {
                ((ImageView) view).setImageResource(R.drawable.ic_dialog_resume_play);
            }
            return true;
        }
        return super.apply(baseThemeStyle, tag, view);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_extra_layout) {
            // The row acts as a checkbox by toggling the icon's selected state.
            extraSelectIcon.setSelected(!extraSelectIcon.isSelected());
        } else if (id == R.id.dialog_simultaneous_play_layout) {
        } else if (id == R.id.dialog_button_ok) {
            dismissAllowingStateLoss();
            // The preference stores the inverse of the box: ticked gives false, unticked gives
            // true, with true as the default.
            boolean dontShow = !extraSelectIcon.isSelected();
            // Writes only when the value changes.
            if (dontShow != Preferences.getInstance().getBoolean("resume_play_dialog", true)) {
                Preferences.getInstance().putBoolean("resume_play_dialog", dontShow);
            }
            // Playback starts after the dialog is dismissed.
            PlayerManager.getInstance().playCurrent();
        } else if (id == R.id.dialog_button_cancel) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Blocks a second instance while one is showing.
        if (isShowing) {
            return;
        }
        super.show(manager, tag);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after teardown so a later show is allowed again.
        isShowing = false;
    }
}
