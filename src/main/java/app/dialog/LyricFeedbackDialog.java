/*
 * Dialog that offers two lyric feedback choices. Either choice closes the dialog and shows the
 * same success toast, and this code records nothing else.
 */
package app.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.dialog4.ThemedDialog;
import app.event.progress.BaseThemeStyle;
import app.util.AppUtils;

import sound.effect.equalizer.musicplayer.R;

public class LyricFeedbackDialog extends ThemedDialog implements View.OnClickListener {
    @Override
    public boolean apply(BaseThemeStyle style, Object tag, View view) {
        // Items tagged dialogItem get the theme text colour and a 2dp rounded ripple whose base
        // alpha depends on style.isFlagB(). All other tags go to ThemedDialog.
        if ("dialogItem".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(style.getSizeBHeight());
                view.setBackground(AppUtils.createRoundRectRipple(AppUtils.dpToPx(view.getContext(), 2),
                        style.isFlagB() ? 0x0d000000 : 0x0dffffff, style.getSizeB()));
            }
            return true;
        }
        return super.apply(style, tag, view);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.dialog_lyric_feedback, null);
        view.findViewById(R.id.lyric_feedback_1).setOnClickListener(this);
        view.findViewById(R.id.lyric_feedback_2).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Both feedback ids share this handler, and the clicked view's id is never checked.
        dismissAllowingStateLoss();
        AppUtils.showLongToast(v.getContext(), R.string.lyric_feedback_succeed);
    }
}
