/*
 * Saves the equalizer's current effect group under a name typed into a dialog. The click checks
 * that the name is non-blank and unused, copies the current group under that name and inserts it
 * into the effect_group table. On success the saved row becomes the current group, its id is
 * stored in preferences, an update event is posted and the equalizer screen is left, optionally
 * opening the group list.
 */
package app.equalizer;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import app.library.MusicDao;
import app.ui.music.MusicIndexController;
import app.util.AppUtils;
import app.util.Logger;
import app.util2.StringUtils;

import com.prisario.music.activity.ActivityEffectGroup;
import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.entity.EffectGroup;

import sound.effect.equalizer.musicplayer.R;

public final class EffectGroupSaveListener implements DialogInterface.OnClickListener {
    public final EditText nameInput;
    public final ActivityEqualizer activity;
    public final boolean openGroupAfterSave;

    public EffectGroupSaveListener(EditText nameInput, ActivityEqualizer activity,
                                   boolean openGroupAfterSave) {
        this.nameInput = nameInput;
        this.activity = activity;
        this.openGroupAfterSave = openGroupAfterSave;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String groupName =
                AppUtils.getTrimmedText(this.nameInput, false);
        boolean valid = !StringUtils.isBlank(groupName);
        ActivityEqualizer activity = this.activity;
        if (!valid) {
            AppUtils.showLongToast(activity, R.string.equalizer_edit_input_error);
            return;
        }
        MusicDao dao = MusicDao.getInstance();
        // On a blank or duplicate name a toast is shown and dismiss is not called here.
        if (dao.hasEffectGroup(groupName)) {
            AppUtils.showLongToast(activity, R.string.name_exist);
            return;
        }
        dialog.dismiss();
        EqualizerManager manager = EqualizerManager.getInstance();
        EffectGroup currentGroup = manager.currentGroup;
        EffectGroup newGroup = currentGroup.copy();
        newGroup.name = groupName;
        // Only a custom group keeps its settings; any other copy goes through resetGroup before
        // insertion.
        if (!manager.isCustomEffect()) {
            EqualizerManager.resetGroup(newGroup);
        }
        MusicIndexController helper = (MusicIndexController) MusicDao.getInstance().target;
        long groupId;
        try {
            // insertOrThrow returns the new row id, which is stored in the group as an int. Any
            // exception turns into -1, and the database is closed in finally either way.
            groupId = helper.openDatabase().insertOrThrow("effect_group", null,
                    MusicDao.effectGroupToValues(newGroup));
            newGroup.groupId = (int) groupId;
        } catch (Exception e) {
            groupId = -1L;
            boolean inCompany = Logger.inCompany;
        } finally {
            helper.closeDatabase();
        }
        if (groupId != -1L) {
            currentGroup.copyFrom(newGroup);
            // copyFrom brings in the new name and id, and the preset index is set to 0 before the
            // id is saved.
            currentGroup.presetIndex = 0;
            manager.preferences.putGroupId(currentGroup.groupId);
            EqualizerManager.postEvent(6);
            AppUtils.showLongToast(activity, R.string.save_success);
            activity.onBackPressed();
            if (this.openGroupAfterSave) {
                activity.startActivity(new Intent(activity, ActivityEffectGroup.class));
            }
        } else {
            AppUtils.showLongToast(activity, R.string.failed);
        }
    }
}
