/*
 * Serves pages for a recycling pager in one of three modes chosen by sourceType. Mode 0 builds
 * drive mode pages from a MusicPagerController's musicList, and mode 1 builds play pager pages
 * from an AlbumPagerController. Any other value shows theme previews from a List of CustomTheme.
 * getCount, createItem, bindItem and isViewFromItem each switch on the same mode and cast data to
 * match, so data must be of the kind the mode expects. The controllers pass themselves as data and
 * share their musicList with the adapter.
 */
package app.task;

import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;

import app.adapter.SkinItemHolder;
import app.theme.CustomTheme;
import app.util.ActivityTracker;
import app.util.AppUtils;
import app.util3.AppHelper;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import pager.ItemList;

import com.prisario.music.activity.ActivityThemeSelect;
import com.prisario.music.entity.Music;
import com.prisario.music.model.theme.PureColorTheme;
import com.prisario.music.view.viewpager.RecyclingPagerAdapter;

import java.util.List;

import sound.effect.equalizer.musicplayer.R;

/** Provides item views for a pager. */
public final class MusicPagerAdapter extends RecyclingPagerAdapter {
    /**
     * Mode 0 is drive mode, 1 is the album play pager, and any other value is the theme list. The
     * mode is fixed at construction.
     */
    public final int sourceType;
    public final LayoutInflater inflater;
    public Object data;

    /**
     * Uses the theme preview mode and leaves data unset; bindItem and isViewFromItem read data as
     * a List, so it has to be assigned before pages are bound.
     */
    public MusicPagerAdapter(ActivityThemeSelect activityThemeSelect) {
        this.inflater = activityThemeSelect.getLayoutInflater();
        this.sourceType = 2;
    }

    public MusicPagerAdapter(Object data, LayoutInflater inflater, int type) {
        this.sourceType = type;
        this.data = data;
        this.inflater = inflater;
    }

    @Override
    public final int getCount() {
        switch (this.sourceType) {
            case 0:
                return ((MusicPagerController) this.data).musicList.size();
            case 1:
                return ((AlbumPagerController) this.data).musicList.size();
            default:
                return AppUtils.sizeOf((List) this.data);
        }
    }

    @Override
    public final boolean isViewFromItem(ItemList itemList) {
        switch (this.sourceType) {
            case 0:
                DriveModeViewHolder driveModeViewHolder = (DriveModeViewHolder) itemList;
                return !((Music) ((MusicPagerController) this.data).musicList.get(itemList.position)).equals(driveModeViewHolder.music);
            case 1:
                return !((AlbumPagerController) this.data).musicList.get(itemList.position).equals(((PlayPagerHolder) itemList).music);
            default:
                return ((List) this.data).get(itemList.position) == ((SkinItemHolder) itemList).skinConfig;
        }
    }

    @Override
    public final void bindItem(ItemList itemList) {
        switch (this.sourceType) {
            // Records the bound Music so isViewFromItem can later compare it with the list.
            case 0:
                Music music = (Music) ((MusicPagerController) this.data).musicList.get(itemList.position);
                DriveModeViewHolder driveModeViewHolder = (DriveModeViewHolder) itemList;
                driveModeViewHolder.music = music;
                driveModeViewHolder.titleView.setText(music.title);
                driveModeViewHolder.artistView.setText(music.artist);
                return;
            case 1:
                ((PlayPagerHolder) itemList).bind(((AlbumPagerController) this.data).musicList.get(itemList.position));
                return;
            default:
                // A null theme entry still sets skinConfig to null and leaves every image as it
                // was.
                SkinItemHolder skinItemHolder = (SkinItemHolder) itemList;
                CustomTheme customTheme = (CustomTheme) ((List) this.data).get(itemList.position);
                skinItemHolder.skinConfig = customTheme;
                if (customTheme != null) {
                    // Pure color themes show their background drawable. A GradientDrawable first
                    // gets its corner radius set to 12dp, converted to pixels by AppUtils.dpToPx.
                    if (customTheme instanceof PureColorTheme) {
                        Drawable backgroundDrawable = customTheme.getBackgroundDrawable();
                        if (backgroundDrawable instanceof GradientDrawable) {
                            ((GradientDrawable) backgroundDrawable).setCornerRadius(AppUtils.dpToPx(ActivityTracker.getInstance().getApplication(), 12.0f));
                        }
                        AppHelper.loadImageDrawable(skinItemHolder.skinImage, backgroundDrawable);
                    } else {
                        // Other themes give their preview through getLocation(2), which may be a
                        // Drawable, a resource id, or any other object whose toString is passed to
                        // loadArtwork along with default_pic_v.
                        Object location = customTheme.getLocation(2);
                        if (location instanceof Drawable) {
                            AppHelper.loadImageDrawable(skinItemHolder.skinImage, (Drawable) location);
                        } else if (location instanceof Integer) {
                            AppHelper.loadImageResource(skinItemHolder.skinImage, (Integer) location);
                        } else {
                            com.bumptech.glide.StaticHelpers.loadArtwork(skinItemHolder.skinImage, location.toString(), R.drawable.default_pic_v, false);
                        }
                    }
                    skinItemHolder.topMaskImage.setImageResource(customTheme.isFlagA() ? R.drawable.theme_preview_02_white : R.drawable.theme_preview_02);
                    // LightingColorFilter multiplies each pixel's RGB by the first color and adds
                    // the second, so getSizeA acts as the tint and the add value of 1 raises blue
                    // by one step only.
                    skinItemHolder.normalTextImage.setColorFilter(new LightingColorFilter(customTheme.getSizeA(), 1));
                    BaseThemeStyle currentTheme = DataHelper.getInstance().getOrCreateProvider();
                    // When this entry equals the active theme, the active provider supplies the
                    // color instead of the entry itself.
                    if (customTheme.equals(currentTheme)) {
                        skinItemHolder.themeTextImage.setColorFilter(new LightingColorFilter(currentTheme.getColorValue(), 1));
                    } else {
                        skinItemHolder.themeTextImage.setColorFilter(new LightingColorFilter(customTheme.getColorValue(), 1));
                    }
                }
                return;
        }
    }

    @Override
    public final ItemList createItem() {
        switch (this.sourceType) {
            case 0:
                return new DriveModeViewHolder((MusicPagerController) this.data, this.inflater.inflate(R.layout.activity_drive_mode_item, null));
            case 1:
                return new PlayPagerHolder((AlbumPagerController) this.data, this.inflater.inflate(R.layout.music_play_pager_item, null));
            default:
                return new SkinItemHolder(this.inflater.inflate(R.layout.activity_theme_select_item, null, false));
        }
    }
}
