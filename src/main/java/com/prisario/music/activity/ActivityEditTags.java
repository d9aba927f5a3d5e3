package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import app.gift.ActionClickListener;
import app.gift.CallbackAdapter;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import sound.effect.equalizer.musicplayer.R;

import tageditor.AlbumTagEditor;
import tageditor.MusicTagEditor;
import tageditor.SingleFieldTagEditor;
import tageditor.TagEditorBase;

/**
 * Tag editor screen for one song (extra KEY_MUSIC) or a whole album, artist or genre (extra
 * KEY_MUSIC_SET). The editor builds its fields into the page; the toolbar's save item saves them.
 */
public class ActivityEditTags extends BaseActivity {
    public static int sState;
    public TagEditorBase tagEditor;

    @Override
    public boolean handleIntent(Bundle savedInstanceState) {
        Music music = getIntent().getParcelableExtra("KEY_MUSIC");
        MusicSet musicSet = getIntent().getParcelableExtra("KEY_MUSIC_SET");
        if (music != null) {
            tagEditor = new MusicTagEditor(this, music);
        } else if (musicSet != null) {
            // Albums edit their album fields; artists (type 0) and genres edit one name.
            if (musicSet.id == -5) {
                tagEditor = new AlbumTagEditor(this, musicSet);
            } else {
                tagEditor = new SingleFieldTagEditor(this, musicSet, musicSet.id == -4 ? 0 : 1);
            }
        }
        if (tagEditor == null) {
            return true;
        }
        return super.handleIntent(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_tags;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.edit_tags);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new ActionClickListener(this, 10));
        toolbar.inflateMenu(R.menu.menu_activity_edit_tags);
        toolbar.setOnMenuItemClickListener(new CallbackAdapter(this, 19));
        tagEditor.buildView((LinearLayout) view.findViewById(R.id.edit_tags_container));
    }

    /** The artwork chosen for the edited song or set comes back through the player's listeners. */
    @Override
    public void onEvent(Object event) {
        if (tagEditor != null) {
            tagEditor.onArtworkChanged(event);
        }
    }
}
