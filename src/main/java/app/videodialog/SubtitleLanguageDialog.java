/*
 * Lets the user pick subtitle languages from a table in the app database. onCreateView loads the
 * saved choice with ViewEffectHelper.loadSubtitleLanguages and reads every name and code row of
 * the "language" table into allLanguages. It then wires two LanguageAdapters to this dialog: a
 * horizontal one for the selected chips and a vertical one for all languages. The holders edit
 * selectedLanguages and refresh both adapters. On confirm the selection is saved under
 * "subtitle_language" and posted as a SubtitleList event.
 */
package app.videodialog;

import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.event.EventDispatcher;
import app.parcel.TypedWrapper;
import app.decoration.SpaceItemDecoration;
import app.event.progress.DataHelper;
import app.settings2.VideoSettings;
import app.subtitle.holder.SubtitleList;
import app.transition.ViewEffectHelper;
import app.ui.music.MusicIndexController;
import app.util.ActivityTracker;
import app.util.AppUtils;
import app.util.Logger;

import com.lb.country.Language;

import java.util.ArrayList;

import sound.effect.equalizer.musicplayer.R;

import ui.theme.SimpleThemedFragment;

public class SubtitleLanguageDialog extends SimpleThemedFragment implements View.OnClickListener {

    public ArrayList selectedLanguages;
    public ArrayList allLanguages;
    public LanguageAdapter horizontalAdapter;
    public LanguageAdapter verticalAdapter;
    public LinearLayoutManager horizontalLayoutManager;

    @Override
    public final int getDialogHeight(Configuration configuration) {
        // The height is 80% of the screen, whatever the configuration passed in.
        return (int) (AppUtils.getScreenHeight(this.activity) * 0.8f);
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        // Cancel only dismisses; an id other than cancel or confirm does nothing.
        if (id != R.id.subtitle_cancel) {
            if (id == R.id.subtitle_confirm) {
                dismissAllowingStateLoss();
                // A null or empty selection dismisses without saving, so the earlier stored value
                // stays.
                if (selectedLanguages != null && !selectedLanguages.isEmpty()) {
                    ArrayList<Language> selectedLanguages = this.selectedLanguages;
                    // Stored as "name,code;name,code;..."
                    StringBuilder languageBuilder = new StringBuilder();
                    int languageCount = AppUtils.sizeOf(selectedLanguages);
                    for (int index = 0; index < languageCount; index++) {
                        Language language = (Language) selectedLanguages.get(index);
                        languageBuilder.append(language.name);
                        languageBuilder.append(",");
                        languageBuilder.append(language.code);
                        // The separator goes only between entries: two languages give
                        // "English,en;French,fr", with no trailing ";".
                        if (index < languageCount - 1) {
                            languageBuilder.append(";");
                        }
                    }
                    VideoSettings settings = VideoSettings.getInstance();
                    // Saved with apply, which updates the in-memory values at once and writes to
                    // storage in the background.
                    settings.prefs.edit().putString("subtitle_language", languageBuilder.toString()).apply();
                    // The event carries the dialog's own selected list.
                    EventDispatcher.getInstance().post(new SubtitleList(this.selectedLanguages));
                }
            }

        } else {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        selectedLanguages = ViewEffectHelper.loadSubtitleLanguages();
        // The database helper is the payload of a TypedWrapper bound to the application.
        MusicIndexController manager = (MusicIndexController) TypedWrapper.getInstance(ActivityTracker.getInstance().getApplication()).payload;
        ArrayList<Language> languageList = new ArrayList();
        Cursor cursor = null;
        try {
            // The columns come back in the order name, code, which is why they are read at indexes
            // 0 and 1.
            cursor = manager.openDatabase().query("language", new String[]{"name", "code"}, null, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Language language = new Language();
                    language.name = cursor.getString(0);
                    language.code = cursor.getString(1);
                    languageList.add(language);
                }
            }
        } catch (Exception e) {
            boolean isDebug = Logger.inCompany;
            Log.e("SubtitleLanguageDialog", "Failed to read language table", e);
        } finally {
            // Runs on both paths; the rows have already been copied into Language objects.
            AppUtils.closeCursor(cursor);
            manager.closeDatabase();
        }

        allLanguages = languageList;
        View dialogView = layoutInflater.inflate(R.layout.video_dialog_subtitle_language, null);

        RecyclerView recyclerView1 = dialogView.findViewById(R.id.subtitle_language_recycler1);
        SpaceItemDecoration spaceDivider = new SpaceItemDecoration(AppUtils.dpToPx(this.activity, 6f));
        spaceDivider.includeStart = false;
        spaceDivider.includeEnd = false;
        recyclerView1.addItemDecoration(spaceDivider);
        // Orientation 0 is horizontal; the manager is kept so AvailableLanguageHolder can scroll
        // to the newest chip.
        horizontalLayoutManager = new LinearLayoutManager(this.activity, 0, false);
        recyclerView1.setLayoutManager(horizontalLayoutManager);
        horizontalAdapter = new LanguageAdapter(this, layoutInflater, 0);
        recyclerView1.setAdapter(horizontalAdapter);

        RecyclerView recyclerView2 = dialogView.findViewById(R.id.subtitle_language_recycler2);
        recyclerView2.setLayoutManager(new LinearLayoutManager(this.activity, RecyclerView.VERTICAL, false));
        verticalAdapter = new LanguageAdapter(this, layoutInflater, 1);
        recyclerView2.setAdapter(verticalAdapter);

        dialogView.findViewById(R.id.subtitle_cancel).setOnClickListener(this);
        dialogView.findViewById(R.id.subtitle_confirm).setOnClickListener(this);
        // Theme colors are applied once all views and adapters are set.
        DataHelper.getInstance().applyToViews(dialogView);
        return dialogView;
    }
}
