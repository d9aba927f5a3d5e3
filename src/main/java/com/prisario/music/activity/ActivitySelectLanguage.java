/*
 * Shows a fixed list of locales and marks the one matching the language and country saved in
 * Preferences. The list is handed to the adapter, whose click listener handles picks. The start
 * button gets the saved language and country and the preferences object. Locale.ROOT comes first
 * and is the fallback whenever nothing saved matches.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.LanguageStartListener;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.Preferences;
import app.callback.ClipDataBuilderApi31;
import app.gift.ActionClickListener;
import app.util4.Utils;
import app.util.AppUtils;
import app.video.list.VideoListAdapter;

import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.translucent.TranslucentBarLinearLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import sound.effect.equalizer.musicplayer.R;

public class ActivitySelectLanguage extends BaseActivity {
    public static int sState;
    public static final int DEFAULT_VALUE = 0;
    public final ClipDataBuilderApi31 itemClickListener = new ClipDataBuilderApi31(this);
    public ArrayList locales;
    public Locale selectedLocale;
    public VideoListAdapter adapter;

    @Override
    public final void initView(View view, Bundle savedInstanceState) {
        TranslucentBarLinearLayout translucentBarLinearLayout = (TranslucentBarLinearLayout) view.findViewById(R.id.language_root_view);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.select_language);
        toolbar.setNavigationOnClickListener(new ActionClickListener(this, 14));
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_language);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        VideoListAdapter videoListAdapter = new VideoListAdapter(this);
        this.adapter = videoListAdapter;
        videoListAdapter.owner = this.itemClickListener;
        recyclerView.setAdapter(videoListAdapter);
        ArrayList arrayList = new ArrayList();
        // The order here is the on-screen order. Index 0 is also the default pick, so the first
        // entry must stay the fallback.
        arrayList.add(Locale.ROOT);
        arrayList.add(Locale.ENGLISH);
        arrayList.add(new Locale("pt"));
        arrayList.add(new Locale("es"));
        arrayList.add(Locale.GERMAN);
        arrayList.add(Locale.FRANCE);
        arrayList.add(new Locale("in"));
        arrayList.add(new Locale("ar"));
        arrayList.add(Locale.ITALIAN);
        arrayList.add(new Locale("tr"));
        arrayList.add(new Locale("uk"));
        arrayList.add(new Locale("nl"));
        arrayList.add(new Locale("ru"));
        arrayList.add(Locale.JAPANESE);
        arrayList.add(new Locale("th"));
        arrayList.add(new Locale("fa"));
        arrayList.add(Locale.TRADITIONAL_CHINESE);
        arrayList.add(Locale.SIMPLIFIED_CHINESE);
        arrayList.add(Locale.KOREAN);
        arrayList.add(new Locale("pl"));
        arrayList.add(new Locale("hi"));
        arrayList.add(new Locale("ms"));
        arrayList.add(new Locale("fi"));
        arrayList.add(new Locale("fil"));
        arrayList.add(new Locale("he"));
        arrayList.add(new Locale("hr"));
        arrayList.add(new Locale("hu"));
        arrayList.add(new Locale("jv"));
        arrayList.add(new Locale("km"));
        arrayList.add(new Locale("lo"));
        arrayList.add(new Locale("lt"));
        arrayList.add(new Locale("lv"));
        arrayList.add(new Locale("mk"));
        arrayList.add(new Locale("my"));
        arrayList.add(new Locale("ne"));
        arrayList.add(new Locale("no"));
        arrayList.add(new Locale("pa"));
        arrayList.add(new Locale("ro"));
        arrayList.add(new Locale("sk"));
        arrayList.add(new Locale("sl"));
        arrayList.add(new Locale("sv"));
        arrayList.add(new Locale("sw"));
        arrayList.add(new Locale("ur"));
        arrayList.add(new Locale("vi"));
        this.locales = arrayList;
        Preferences preferences = Preferences.getInstance();
        // Both values default to empty strings when nothing has been saved yet.
        final String language = preferences.getString("preference_local_language", "");
        final String country = preferences.getString("preference_local_country", "");
        View startButton = view.findViewById(R.id.btn_start);
        int color = Utils.getConfigValue();
        startButton.setBackground(AppUtils.createRoundRectRipple(AppUtils.dpToPx(this, 10.0f), color, 1627389951));
        startButton.setOnClickListener(new LanguageStartListener(this, language, country, preferences));
        // With no saved language the first entry is chosen at once. Otherwise the scan takes the
        // first locale whose language matches and, if a country was saved, whose country matches
        // too. For example, a saved language of zh with an empty country picks the first zh entry.
        if (TextUtils.isEmpty(language)) {
            this.selectedLocale = (Locale) this.locales.get(0);
        } else {
            Iterator it = this.locales.iterator();
            while (true) {
                if (it.hasNext()) {
                    Locale locale = (Locale) it.next();
                    if (language.equals(locale.getLanguage())) {
                        if (!TextUtils.isEmpty(country)) {
                            if (country.equals(locale.getCountry())) {
                                this.selectedLocale = locale;
                                break;
                            }
                        } else {
                            this.selectedLocale = locale;
                            break;
                        }
                    }
                } else {
                    break;
                }
            }
        }
        // When the scan finds nothing, for example a saved language missing from the list, the
        // selection falls back to the first entry.
        if (this.selectedLocale == null) {
            this.selectedLocale = (Locale) this.locales.get(0);
        }
        VideoListAdapter listAdapter = this.adapter;
        // Fills the adapter's own source list in place rather than giving it a new list.
        ArrayList items = (ArrayList) listAdapter.source;
        items.clear();
        if (AppUtils.sizeOf(this.locales) > 0) {
            items.addAll(this.locales);
        }
        listAdapter.notifyDataSetChanged();
        int index = this.locales.indexOf(this.selectedLocale);
        // selectedLocale is always taken from the list, so the index is never -1. Index 0 is
        // already at the top, so only later entries scroll.
        if (index > 0) {
            recyclerView.scrollToPosition(index);
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_select_language;
    }
}
