/*
 * Dialog that shows lyric text in an editable field and, on confirm, hands the edited text to a
 * background action for the hosting lyric search screen. createContentView takes the text from
 * Registry, fills the input and wires both buttons to onClick. onClick checks the input, dismisses
 * the dialog and submits the text on the IO executor. apply styles views by their theme tag.
 * onResume moves focus to the input, so createContentView must already have run.
 */
package app.dialog;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.music.activity.ActivityLrcNetSearch;
import com.prisario.music.view.LyricScrollView;

import java.util.Arrays;

import app.concurrent.ResourceHelper;
import app.dialog4.ThemedDialog;
import app.event.progress.BaseThemeStyle;
import app.gift.CallbackAdapter;
import app.lyric.ActivityAction;
import app.util.AppUtils;
import app.util.Registry;

import sound.effect.equalizer.musicplayer.R;

public class LrcNetSaveDialog extends ThemedDialog implements View.OnClickListener {
    public EditText inputEdit;
    public String lyricContent;

    @Override
    public boolean apply(BaseThemeStyle style, Object tag, View view) {
        if ("dialogEditText".equals(tag)) {
            EditText editText = (EditText) view;
            editText.setTextColor(style.getSizeBHeight());
            editText.setHintTextColor(style.getSizeBWidth());
            editText.setHintTextColor(style.isFlagB() ? 0x4d000000 : 0x4dffffff);
            // A ColorDrawable of 0 makes the field's own background fully transparent.
            view.setBackground(new ColorDrawable(0));
        } else if ("dialogEditTextBackground".equals(tag)) {
            GradientDrawable background = new GradientDrawable();
            // The outline is a 1.5dp stroke with 8dp corners, and no fill colour is set.
            background.setStroke(AppUtils.dpToPx(view.getContext(), 1.5F),
                    style.isFlagB() ? 0x1a000000 : 0x26ffffff);
            background.setCornerRadius(AppUtils.dpToPx(view.getContext(), 8));
            view.setBackground(background);
        } else if ("dialogButtonCancel".equals(tag)) {
            int ripple = (style.isFlagB() ? 0x1a000000 : 0x1affffff);
            int color = (style.isFlagB() ? 0x0d000000 : 0x33ffffff);
            int dp = AppUtils.dpToPx(view.getContext(), 48f);
            int colorText = (style.isFlagB() ? 0x8a000000 : 0xffffffff);
            view.setBackground(AppUtils.createRoundRectRipple(dp, color, ripple));
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(colorText);
            }
        } else if ("dialogButtonImport".equals(tag)) {
            view.setBackground(
                    AppUtils.createRoundRectRipple(
                            AppUtils.dpToPx(view.getContext(), 48), style.getColorValue(), 0x1affffff
                    )
            );
        } else {
            return super.apply(style, tag, view);
        }
        return true;
    }

    @Override
    public int getSoftInputMode() {
        return 16;
    }

    @Override
    public float[] getCornerRadii() {
        // The array holds eight entries, two per corner. Only the first four get 16dp; the rest
        // stay 0.
        float[] radii = new float[8];
        Arrays.fill(radii, 0, 4, AppUtils.dpToPx(activity, 16));
        return radii;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        // The text is read from Registry only when arguments are present. Otherwise lyricContent
        // keeps its current value, which is null on first creation, and setText(null) leaves the
        // field empty.
        if (getArguments() != null) {
            lyricContent = (String) Registry.take("DialogLyricNetSave_lyricContent", true);
        }
        View view = inflater.inflate(R.layout.dialog_lrc_net_save, null);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        LyricScrollView scrollView = view.findViewById(R.id.lrc_edit_scroll_view);
        // Caps the lyric area at 52% of the value from getMaxScreenSide. For example, 2000px gives
        // 1040px.
        scrollView.setMaxHeight((int) (AppUtils.getMaxScreenSide(activity, false) * 0.52f));
        scrollView.setOnDispatchTouchListener(new CallbackAdapter(this, 5));
        inputEdit = view.findViewById(R.id.lrc_edit_input);
        inputEdit.setText(lyricContent);
        return view;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.dialog_button_cancel) {
            dismissAllowingStateLoss();
        } else if (i == R.id.dialog_button_ok) {
            // If the trimmed input is empty, an error toast appears and the dialog stays open so
            // the user can correct it.
            String str = AppUtils.getTrimmedText(inputEdit, true);
            if (TextUtils.isEmpty(str)) {
                AppUtils.showToast(activity, R.string.equalizer_edit_input_error);
                return;
            }
            dismissAllowingStateLoss();
            // The cast requires the host activity to be ActivityLrcNetSearch. The action runs off
            // the main thread with code 0 and the trimmed text.
            ActivityLrcNetSearch activity = (ActivityLrcNetSearch) this.activity;
            ResourceHelper.getIoExecutor().execute(new ActivityAction(0, activity, str));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        inputEdit.requestFocus();
    }
}
