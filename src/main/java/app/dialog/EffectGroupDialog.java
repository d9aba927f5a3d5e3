/*
 * Presents an action sheet for one saved equalizer effect group, read from the "effectGroup"
 * argument, with edit, rename, delete and cancel buttons. Every button first dismisses this sheet,
 * then the chosen action runs through the activity field. Edit makes the group current and opens
 * the equalizer screen. Rename and delete each build a MaterialDialogConfig and show a follow-up
 * material dialog whose listeners receive the same group. The cancel button has no case of its
 * own, so it only dismisses.
 */
package app.dialog;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.ViewGroup;
import android.widget.EditText;

import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.entity.EffectGroup;

import app.dialog3.MaterialDialogConfig;
import app.dialog3.ViewDialog;
import app.dialog4.ThemedDialog;
import app.equalizer.DialogDismissListener;
import app.equalizer.EqualizerManager;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.util.AppUtils;
import app.util.LayoutListener;

import sound.effect.equalizer.musicplayer.R;

public class EffectGroupDialog extends ThemedDialog implements View.OnClickListener {
    public EffectGroup effectGroup;

    @Override
    public final Drawable getContentBackground() {
        // Content background and status bar use the same opaque color, and isLightStatusBar
        // returns false so the status icons stay light on it.
        return new ColorDrawable(0xff1f1f1f);
    }

    @Override
    public final int getStatusBarColor() {
        return 0xff1f1f1f;
    }

    @Override
    public final boolean isLightStatusBar() {
        return false;
    }

    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup container) {
        // Precondition: arguments must be set and hold the group under "effectGroup", since a null
        // getArguments() would throw here; every click branch reads this field.
        effectGroup = getArguments().getParcelable("effectGroup");
        View view = inflater.inflate(R.layout.dialog_effect_group_edit, null);
        view.findViewById(R.id.edit).setOnClickListener(this);
        view.findViewById(R.id.rename).setOnClickListener(this);
        view.findViewById(R.id.delete).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        View[] labels = new View[3];
        labels[0] = view.findViewById(R.id.text_edit);
        labels[1] = view.findViewById(R.id.text_rename);
        labels[2] = view.findViewById(R.id.text_delete);
        view.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(view, 1, labels));
        return view;
    }

    @Override
    public final void onClick(View v) {
        // Dismissing before the switch closes the sheet on every click, and the
        // allowing-state-loss variant avoids the exception a plain dismiss throws once the host
        // state has been saved.
        dismissAllowingStateLoss();
        switch (v.getId()) {
            case R.id.edit: {
                // The group is set and synced before startActivity, so that state is in place when
                // the equalizer screen is launched with the same group as an extra.
                EqualizerManager.getInstance().setCurrentGroup(effectGroup, true);
                EqualizerManager.getInstance().syncGroup(true, true);
                Intent intent = new Intent(activity, ActivityEqualizer.class);
                intent.putExtra("effectGroup", effectGroup);
                intent.putExtra("showNewGroupAfterSaved", false);
                activity.startActivity(intent);
                break;
            }
            case R.id.rename: {
                EditText editText = (EditText) activity.getLayoutInflater().inflate(R.layout.layout_edittext, null);
                BaseThemeStyle editStyle = DataHelper.getInstance().getOrCreateProvider();
                AppUtils.setTextAndHintColors(editText, editStyle.getSizeCHeight(), editStyle.getColorValue());
                // Names are capped at 120 characters at input; the current name is prefilled and
                // fully selected so typing replaces it.
                AppUtils.setMaxLength(editText, 120);
                editText.setText(effectGroup.name);
                editText.selectAll();
                AppUtils.requestSoftInput(editText, activity);
                MaterialDialogConfig config = app.util2.AppUtils.createDialogConfig(activity);
                config.title = activity.getString(R.string.rename);
                config.customView = editText;
                // Pan mode plus always-visible state keeps the keyboard open over the rename
                // dialog; the positive listener gets the EditText and group, and the dismiss
                // listener also gets the EditText.
                config.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
                ActionClickListener2 positiveListener = new ActionClickListener2(editText, activity, effectGroup, 4);
                DismissListener negativeListener = new DismissListener(3);
                config.positiveText = activity.getString(R.string.ok).toUpperCase();
                config.positiveListener = positiveListener;
                config.negativeText = activity.getString(R.string.cancel).toUpperCase();
                config.negativeListener = negativeListener;
                config.dismissListener = new DialogDismissListener(editText, activity, 0);
                ViewDialog.showMaterial(activity, config);
                break;
            }
            case R.id.delete: {
                MaterialDialogConfig config = app.util2.AppUtils.createDialogConfig(activity);
                config.title = activity.getString(R.string.delete);
                // The confirmation message formats the group name into delete_file_tip; only the
                // positive button's DialogActionListener receives the group.
                config.message = activity.getString(R.string.delete_file_tip, effectGroup.name);
                DialogActionListener positiveListener = new DialogActionListener(activity, effectGroup, 6);
                DismissListener negativeListener = new DismissListener(2);
                config.positiveText = activity.getString(R.string.ok).toUpperCase();
                config.positiveListener = positiveListener;
                config.negativeText = activity.getString(R.string.cancel).toUpperCase();
                config.negativeListener = negativeListener;
                ViewDialog.showMaterial(activity, config);
                break;
            }
        }
    }
}
