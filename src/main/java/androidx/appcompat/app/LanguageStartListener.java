package androidx.appcompat.app;

import android.app.Activity;
import android.view.View;

import com.prisario.music.activity.ActivitySelectLanguage;

import java.util.Locale;

import app.util2.Preferences;

/**
 * The start button of the language screen: a language other than the stored one is stored (the
 * screens recreate themselves in it when they resume) and the screen closes.
 */
public final class LanguageStartListener implements View.OnClickListener {
    public final ActivitySelectLanguage activity;
    public final String language;
    public final String country;
    public final Preferences preferences;

    public LanguageStartListener(ActivitySelectLanguage activity, String language, String country, Preferences preferences) {
        this.activity = activity;
        this.language = language;
        this.country = country;
        this.preferences = preferences;
    }

    @Override
    public final void onClick(View view) {
        Locale selected = activity.selectedLocale;
        if (selected != null && !(selected.getLanguage().equals(language) && selected.getCountry().equals(country))) {
            preferences.putString2("preference_local_language", selected.getLanguage());
            preferences.putString2("preference_local_country", selected.getCountry());
            activity.setResult(Activity.RESULT_OK);
        }
        activity.finish();
    }
}
