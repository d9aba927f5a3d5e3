/*
 * Links a page-flipping album view to the music player and to the user's stored preferences. The
 * constructor reads preferences, attaches an adapter, picks a page transformer from a stored index
 * and registers this controller as a page change listener. Selecting a page plays the song at that
 * position in musicList. seekAllTo pushes playback progress into the lyric views of the shown
 * pages, and refreshPage jumps the pager back to the current song. Both depend on musicList and
 * currentMusic being filled by the caller first.
 */
package app.task;

import app.fragment.PlayContentFragment;
import app.player3.MusicUtil;
import app.player3.PlayerManager;
import app.transition.ViewEffectHelper;
import app.util.AppUtils;
import app.util2.Preferences;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.view.viewpager.ViewPager;
import pager.PageChangeListener;
import pager.ItemList;
import pagetransform.CameraRotatePageTransformer;
import pagetransform.MultiPageTransformer;
import pagetransform.RotateYPageTransformer;
import pagetransform.ZoomOutPageTransformer;

import java.util.ArrayList;
import java.util.LinkedList;

public final class AlbumPagerController implements PageChangeListener {
    public final PlayContentFragment host;
    public final BaseActivity activity;
    public final ViewPager viewPager;
    public final MusicPagerAdapter adapter;
    public final ViewEffectHelper pageEffect;
    public final ArrayList<Music> musicList = new ArrayList<>();
    /**
     * Read once during construction and defaults to true, so preference changes made later are not
     * seen by this instance.
     */
    public final boolean autoRotateEnabled;
    /**
     * -1 means the effect preference is off. Otherwise it holds the stored effect type, which
     * defaults to 2 when the preference is on but no type has been saved.
     */
    public int effectIndex;
    /**
     * While this is null, seekAllTo does nothing and refreshPage's search finds no match, so the
     * pager falls back to page 0.
     */
    public Music currentMusic;

    public AlbumPagerController(BaseActivity activity, ViewPager viewPager, PlayContentFragment host) {
        this.autoRotateEnabled = Preferences.getInstance().getBoolean("album_auto_rotate", true);
        this.effectIndex = Preferences.getInstance().getBoolean("preference_effect_enable", false) ? Preferences.getInstance().getInt("preference_effect_type", 2) : -1;
        this.activity = activity;
        this.viewPager = viewPager;
        this.host = host;
        // The adapter receives this controller and is set on the pager before any transformer or
        // listener is installed.
        adapter = new MusicPagerAdapter(this, activity.getLayoutInflater(), 1);
        viewPager.setAdapter(adapter);
        int pageEffectIndex = Preferences.getInstance().getInt("preference_page_effect_index", 0);
        ViewEffectHelper helper;
        // The stored index does not equal the MultiPageTransformer argument; for example, 2 gives
        // variant 3 and 12 gives variant 1. Index 0 and any value not listed, including negative
        // ones, fall through to ZoomOutPageTransformer.
        switch (pageEffectIndex) {
            case 1:
                helper = new MultiPageTransformer(0);
                break;
            case 2:
                helper = new MultiPageTransformer(3);
                break;
            case 3:
                helper = new MultiPageTransformer(7);
                break;
            case 4:
                helper = new MultiPageTransformer(8);
                break;
            case 5:
                helper = new CameraRotatePageTransformer();
                break;
            case 6:
                helper = new RotateYPageTransformer();
                break;
            case 7:
                helper = new MultiPageTransformer(2);
                break;
            case 8:
                helper = new MultiPageTransformer(9);
                break;
            case 9:
                helper = new MultiPageTransformer(10);
                break;
            case 10:
                helper = new MultiPageTransformer(4);
                break;
            case 11:
                helper = new MultiPageTransformer(5);
                break;
            case 12:
                helper = new MultiPageTransformer(1);
                break;
            case 13:
                helper = new MultiPageTransformer(6);
                break;
            default:
                helper = new ZoomOutPageTransformer();
                break;
        }
        pageEffect = helper;
        viewPager.setPageTransformer(true, pageEffect);
        // The listener list on the pager is created only if it is absent, so listeners that are
        // already registered are kept.
        if (viewPager.pageChangeListeners == null) {
            viewPager.pageChangeListeners = new ArrayList<>();
        }
        viewPager.pageChangeListeners.add(this);
    }

    @Override
    public void onPageSelected(int position, boolean selected) {
        // Only the selecting callback matters; the callback for a page losing selection returns at
        // once.
        if (!selected) {
            return;
        }
        // Guards against a position outside musicList, such as any page position while the list is
        // still empty.
        if (AppUtils.isOutOfBounds(position, musicList)) {
            return;
        }
        PlayerManager.getInstance().playFromList(null, musicList.get(position), 2);
    }

    public void seekAllTo(int progress) {
        if (currentMusic == null) {
            return;
        }
        // The unchecked cast assumes every active item is a PlayPagerHolder, and any other type
        // throws ClassCastException. Every holder showing a song equal to currentMusic is updated,
        // not just the first one found.
        for (ItemList item : (LinkedList<ItemList>) adapter.activeItems) {
            PlayPagerHolder holder = (PlayPagerHolder) item;
            if (currentMusic.equals(holder.music)) {
                holder.lyricView.setCurrentTime(progress);
            }
        }
    }

    public void refreshPage() {
        // The player's queue position is tried first, and a full scan runs only when that position
        // fails the check below.
        int targetIndex = PlayerManager.getInstance().getQueuePosition();
        // The queue position is out of range or points at another song: look up the current song in the list instead
        if (targetIndex < 0 || targetIndex >= musicList.size() || !musicList.get(targetIndex).equals(currentMusic)) {
            // Page 0 is the fallback. For example, queue position 5 with a three-song list and no
            // match in the scan lands on page 0.
            targetIndex = 0;
            for (int i = 0; i < musicList.size(); i++) {
                // The scan uses MusicUtil.isSameMusic, while the shortcut check above uses equals,
                // so a song can fail the shortcut and still be found here.
                if (MusicUtil.isSameMusic(musicList.get(i), currentMusic)) {
                    targetIndex = i;
                    break;
                }
            }
        }
        viewPager.dragged = false;
        viewPager.setCurrentItem(targetIndex, 0, false, false, false);
        // After the jump, each active page view is reset by the same transformer, so no page keeps
        // a transform left over from its previous scroll position.
        for (ItemList item : (LinkedList<ItemList>) adapter.activeItems) {
            pageEffect.resetView(item.view);
        }
    }
}
