/*
 * Shared click handler whose meaning depends on kind: kind 0 is a section header's "see all"
 * button and reports the section's title resource to the adapter's listener, while any other kind
 * opens a lyric search dialog for the owner's track. The types of owner and data follow the kind,
 * so the casts in onClick only hold when the constructor gets the matching pair.
 */
package app.musiclist;

import android.view.View;

import app.util.AppUtils;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.lrc.view.LyricView;

import app.dialog.LyricSearchDialog;

import lyric.LyricFailPolicy;

import sound.effect.equalizer.musicplayer.R;

public final class ListClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object data;

    /**
     * For kind 0 pass a HeaderViewHolder and a MusicSection; for any other kind pass a
     * LyricFailPolicy and a LyricView.
     */
    public ListClickListener(int i, Object fragmentThemeProvider, Object musicSection) {
        this.kind = i;
        this.owner = fragmentThemeProvider;
        this.data = musicSection;
    }

    @Override
    public void onClick(View view) {
        switch (this.kind) {
            case 0:
                if (((HeaderViewHolder) this.owner).adapter.clickListener != null) {
                    ((HeaderViewHolder) this.owner).adapter.clickListener.onSelectionChanged(((MusicSection) this.data).titleRes);
                    return;
                }
                return;
            case 1:
                // A track id of -1 gets a toast instead of the dialog. The dialog needs a
                // BaseActivity context for its fragment manager, and nothing happens without one
                // or when allowAction returns false.
                if (((LyricFailPolicy) this.owner).music.id == -1) {
                    AppUtils.showLongToast(((LyricView) this.data).getContext(), (int) R.string.list_is_empty);
                    return;
                } else if (((LyricView) this.data).getContext() instanceof BaseActivity) {
                    if (AppUtils.allowAction()) {
                        LyricSearchDialog.newInstance(((LyricFailPolicy) this.owner).music).show(((BaseActivity) ((LyricView) this.data).getContext()).getSupportFragmentManager(), null);
                        return;
                    }
                    return;
                } else {
                    return;
                }
            default:
                if (((LyricFailPolicy) this.owner).music.id == -1) {
                    AppUtils.showLongToast(((LyricView) this.data).getContext(), (int) R.string.list_is_empty);
                    return;
                } else if (((LyricView) this.data).getContext() instanceof BaseActivity) {
                    if (AppUtils.allowAction()) {
                        LyricSearchDialog.newInstance(((LyricFailPolicy) this.owner).music).show(((BaseActivity) ((LyricView) this.data).getContext()).getSupportFragmentManager(), null);
                        return;
                    }
                    return;
                } else {
                    return;
                }
        }
    }
}
