package app.dispatch;

import app.rennovio.RennoVioController;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Messenger;
import android.os.SystemClock;
import android.support.v4.media.session.m_2;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.core.view.c1_2;
import androidx.core.view.k0_2;
import androidx.core.widget.i_2;
import androidx.core.widget.j_2;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;

import app.task.TaskRunnable;
import app.util.AppUtils;
import app.util.ActivityTracker;
import app.util.TaskExecutor;

import app.adapter.MusicDragHolder;
import app.adapter.PlaylistEditAdapter;
import app.adapter.MusicActionTask;

import app.gift.GiftTask;
import app.gift.GiftListTask;
import app.gift.GiftClickTask;

import app.appwall.AppWallManager;

import app.dialog.DialogAccentColorPicker;
import app.dialog.DirectoryRestoreDialog;
import app.dialog.DeleteCallback;
import app.dialog.ActionClickListener2;
import app.dialog.LrcFileOperationDialog;

import app.event.EventDispatcher;
import app.dialog4.MusicStateListener;
import app.library.MusicDao;
import app.notify.ListenerManager;
import app.player3.PlayerManager;
import app.ui.music.MusicIndexController;
import app.media.browse.FileBrowser;
import app.theme.ThemeManager;
import app.theme.CustomTheme;
import app.view.LoadingController;

import app.video.list.DeferredTask;
import app.video.list.LastPlayedHolder;
import app.video.list.LastPlayedViewHolder;

import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieResult;
import com.airbnb.lottie.LottieTask;
import com.facebook.ads.MediaView;
import com.facebook.ads.internal.dynamicloading.DynamicLoaderFactory;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.dialog.AppWallProgressView;
import com.prisario.appwall.display.GiftDisplayActivity;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityLrcBrowser;
import com.prisario.music.activity.ActivityLyricList;
import com.prisario.music.entity.LyricFile;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.PlayStateView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.WeakHashMap;

import app.cache.CacheKeyGenerator;
import app.clip.ClipDataBuilderApi31;

import sound.effect.equalizer.musicplayer.R;

/**
 * Runs one of many unrelated jobs chosen by type; target must be the object that type's branch
 * casts it to, or a ClassCastException is thrown. Any type without its own case, including
 * negative ones, runs the rename branch at the end.
 */
public final class TaskRunner implements Runnable {
    public final int type;
    public final Object target;

    public TaskRunner(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    /**
     * Does nothing until a result exists. A non-null value goes to every listener; otherwise the
     * result's b is passed on through LottieTask.a.
     */
    private void deliverResult() {
        if (((LottieTask) this.target).d == null) {
            return;
        }
        LottieResult lottieResult = ((LottieTask) this.target).d;
        Object value = lottieResult.a;
        if (value != null) {
            LottieTask lottieTask = (LottieTask) this.target;
            synchronized (lottieTask) {
                // The listeners are copied before iterating, so a listener that changes
                // lottieTask.a inside onResult does not break the loop. Callbacks run while the
                // task's own lock is held.
                Iterator it = new ArrayList(lottieTask.a).iterator();
                while (it.hasNext()) {
                    ((LottieListener) it.next()).onResult(value);
                }
            }
            return;
        }
        LottieTask.a((LottieTask) this.target, lottieResult.b);
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                androidx.drawerlayout.widget.b_2 dragCallback = (androidx.drawerlayout.widget.b_2) this.target;
                int edgeSize = dragCallback.b.o;
                int gravity = dragCallback.a;
                // 3 is the left edge, 5 the right edge
                boolean leftEdge = gravity == 3;
                DrawerLayout drawerLayout = dragCallback.d;
                View drawerView;
                int peekLeft;
                if (leftEdge) {
                    drawerView = drawerLayout.f(3);
                    // The left drawer is placed so only edgeSize pixels show. For example, width
                    // 300 and edgeSize 20 give left -280. The right drawer's left is the parent
                    // width minus edgeSize, so 1080 - 20 = 1060.
                    peekLeft = (drawerView != null ? -drawerView.getWidth() : 0) + edgeSize;
                } else {
                    drawerView = drawerLayout.f(5);
                    peekLeft = drawerLayout.getWidth() - edgeSize;
                }
                // The drawer is moved only when it sits further off screen than the peek position
                // and i() returns 0 for it.
                if (drawerView != null && (leftEdge && drawerView.getLeft() < peekLeft || !leftEdge && drawerView.getLeft() > peekLeft)
                        && drawerLayout.i(drawerView) == 0) {
                    DrawerLayout.LayoutParams layoutParams = (DrawerLayout.LayoutParams) drawerView.getLayoutParams();
                    dragCallback.b.v(drawerView, peekLeft, drawerView.getTop());
                    layoutParams.c = true;
                    drawerLayout.invalidate();
                    View otherDrawer = drawerLayout.f(gravity == 3 ? 5 : 3);
                    if (otherDrawer != null) {
                        drawerLayout.c(otherDrawer, true);
                    }
                    // The cancel goes to every child once; while C stays true, later peeks do not
                    // send it again.
                    if (!drawerLayout.C) {
                        long uptimeMillis = SystemClock.uptimeMillis();
                        MotionEvent cancelEvent = MotionEvent.obtain(uptimeMillis, uptimeMillis, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
                        int childCount = drawerLayout.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            drawerLayout.getChildAt(i).dispatchTouchEvent(cancelEvent);
                        }
                        cancelEvent.recycle();
                        drawerLayout.C = true;
                    }
                }
                return;
            }
            case 1: {
                AppWallProgressView progressView = (AppWallProgressView) this.target;
                if (progressView.fadingOut) {
                    // Alpha moves by 8 every 30 ms and turns around once it drops below 55 or
                    // rises above 200. For example, 56 steps to 48 and starts rising. It keeps
                    // reposting itself until its callbacks are removed.
                    if ((progressView.alphaValue -= 8) < 55) {
                        progressView.fadingOut = false;
                    }
                } else if ((progressView.alphaValue += 8) > 200) {
                    progressView.fadingOut = true;
                }
                progressView.invalidate();
                progressView.postDelayed(this, 30L);
                return;
            }
            case 2: {
                RennoVioController rennoVioController = (RennoVioController) this.target;
                // Before lrcView is laid out its height is 0, and maxY would then be the full
                // screen height. For example, 1920 - 200 gives 1720.
                rennoVioController.maxY = AppUtils.getScreenHeight(rennoVioController.rootView.getContext()) - rennoVioController.lrcView.getHeight();
                return;
            }
            case 3:
                try {
                    ComponentActivity.access$001((ComponentActivity) this.target);
                } catch (IllegalStateException e) {
                    // Only these two exact platform messages are swallowed. Any other message, or
                    // a changed wording, is rethrown.
                    if (!TextUtils.equals(e.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        throw e;
                    }
                } catch (NullPointerException e) {
                    if (!TextUtils.equals(e.getMessage(),
                            "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
                        throw e;
                    }
                }
                return;
            case 4: {
                i_2 autoScrollHelper = (i_2) this.target;
                if (autoScrollHelper.z) {
                    androidx.core.widget.a_2 scroller = autoScrollHelper.c;
                    // On the first run after x is set, all timing fields are reset together. f
                    // must be non-zero before the delta check below, or that check throws.
                    if (autoScrollHelper.x) {
                        autoScrollHelper.x = false;
                        long startTime = AnimationUtils.currentAnimationTimeMillis();
                        scroller.e = startTime;
                        scroller.g = -1L;
                        scroller.f = startTime;
                        scroller.h = 0.5f;
                    }
                    // Stops once a stop time g has been set and g + i has passed, or as soon as
                    // e() reports nothing left to scroll. While z is false, later runs do nothing.
                    if (scroller.g > 0L && AnimationUtils.currentAnimationTimeMillis() > scroller.g + scroller.i || !autoScrollHelper.e()) {
                        autoScrollHelper.z = false;
                    } else {
                        boolean needsCancel = autoScrollHelper.y;
                        View scrollTarget = autoScrollHelper.f;
                        if (needsCancel) {
                            autoScrollHelper.y = false;
                            long uptimeMillis = SystemClock.uptimeMillis();
                            MotionEvent cancelEvent = MotionEvent.obtain(uptimeMillis, uptimeMillis, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
                            scrollTarget.onTouchEvent(cancelEvent);
                            cancelEvent.recycle();
                        }
                        if (scroller.f == 0L) {
                            throw new RuntimeException("Cannot compute scroll delta before calling start()");
                        }
                        long currentTime = AnimationUtils.currentAnimationTimeMillis();
                        float value = scroller.a(currentTime);
                        long elapsed = currentTime - scroller.f;
                        scroller.f = currentTime;
                        // The factor 4v - 4v² is 0 at v = 0 and v = 1 and peaks at 1 when v = 0.5.
                        // For example, with elapsed 16 ms, v 0.5 and d 10, the factor is 1 and
                        // delta is 160.
                        int delta = (int) (elapsed * (value * 4.0f + -4.0f * value * value) * scroller.d);
                        j_2.b(autoScrollHelper.B, delta);
                        WeakHashMap viewMap = c1_2.a;
                        k0_2.m(scrollTarget, this);
                    }
                }
                return;
            }
            case 5:
                ((androidx.customview.widget.h) this.target).s(0);
                return;
            case 6: {
                LiveData liveData = (LiveData) this.target;
                Object pendingValue;
                // Reading the pending value and resetting it to k happen together under lock a. g
                // then runs outside the lock with the value that was taken.
                synchronized (liveData.a) {
                    pendingValue = liveData.f;
                    liveData.f = LiveData.k;
                }
                liveData.g(pendingValue);
                return;
            }
            case 7: {
                androidx.media.a_2 a_2 = (androidx.media.a_2) this.target;
                a_2.d.d.remove(((Messenger) a_2.b.c).getBinder());
                return;
            }
            case 8: {
                androidx.viewpager2.adapter.f_2 f_2 = (androidx.viewpager2.adapter.f_2) this.target;
                f_2.o = false;
                f_2.e();
                return;
            }
            case 9: {
                AppWallManager appWallManager = AppWallManager.getInstance();
                GiftTask giftTask = (GiftListTask) this.target;
                FragmentActivity activity = giftTask.activity;
                MusicIndexController musicIndexController = (MusicIndexController) appWallManager.database;
                ArrayList list = new ArrayList<>();
                Cursor cursor = null;
                try {
                    cursor = musicIndexController.openDatabase()
                            .rawQuery("select * from gift where version = (select max(version) from gift) order by _index asc", null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int packageIndex = cursor.getColumnIndex("package");
                        int titleIndex = cursor.getColumnIndex("title");
                        int detailsIndex = cursor.getColumnIndex("details");
                        int iconIndex = cursor.getColumnIndex("icon");
                        int posterIndex = cursor.getColumnIndex("poster");
                        int urlIndex = cursor.getColumnIndex("url");
                        int versionIndex = cursor.getColumnIndex("version");
                        int clickedIndex = cursor.getColumnIndex("clicked");
                        int submittedIndex = cursor.getColumnIndex("submitted");
                        int rCountIndex = cursor.getColumnIndex("r_count");
                        int dCountIndex = cursor.getColumnIndex("d_count");
                        int lCountIndex = cursor.getColumnIndex("l_count");
                        int sCountIndex = cursor.getColumnIndex("s_count");
                        int iCountIndex = cursor.getColumnIndex("i_count");
                        int bCountIndex = cursor.getColumnIndex("b_count");
                        int targetIndex = cursor.getColumnIndex("target");
                        int typeIndex = cursor.getColumnIndex("type");
                        int index = 0;
                        do {
                            GiftEntity entity = new GiftEntity();
                            entity.index = index++;
                            entity.packageName = cursor.getString(packageIndex);
                            entity.title = cursor.getString(titleIndex);
                            entity.details = cursor.getString(detailsIndex);
                            entity.icon = cursor.getString(iconIndex);
                            entity.poster = cursor.getString(posterIndex);
                            entity.url = cursor.getString(urlIndex);
                            entity.version = cursor.getString(versionIndex);
                            entity.clicked = cursor.getInt(clickedIndex);
                            entity.submitted = cursor.getInt(submittedIndex) != 0;
                            entity.rCount = cursor.getInt(rCountIndex);
                            entity.dCount = cursor.getInt(dCountIndex);
                            entity.lCount = cursor.getInt(lCountIndex);
                            entity.sCount = cursor.getInt(sCountIndex);
                            entity.iCount = cursor.getInt(iCountIndex);
                            entity.bCount = cursor.getInt(bCountIndex);
                            entity.target = cursor.getString(targetIndex);
                            // older tables have no type column
                            if (typeIndex != -1) {
                                entity.type = cursor.getString(typeIndex);
                            }
                            ClipDataBuilderApi31.prepare(entity.icon);
                            entity.installed = CacheKeyGenerator.isAppInstalled(activity, entity.packageName);
                            entity.iconExists = AppUtils.isFileExists(CacheKeyGenerator.getCachePath(entity.icon));
                            String poster = entity.poster;
                            // A null poster counts as not cached, without checking any file.
                            entity.posterExists = poster != null && AppUtils.isFileExists(CacheKeyGenerator.getCachePath(poster));
                            list.add(entity);
                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                    // whatever was read before the failure is still delivered
                } finally {
                    // The cursor is closed before the database, on success and on failure alike.
                    AppUtils.closeCursor(cursor);
                    musicIndexController.closeDatabase();
                }
                // The list goes to the UI thread even when it is empty because there were no rows
                // or the query failed at once.
                giftTask.activity.runOnUiThread(new TaskRunnable(3, this, list));
                return;
            }
            case 10: {
                AppWallManager appWallManager = AppWallManager.getInstance();
                GiftEntity gift = ((GiftClickTask) this.target).gift;
                MusicIndexController musicIndexController = (MusicIndexController) appWallManager.database;
                try {
                    SQLiteDatabase database = musicIndexController.openDatabase();
                    ContentValues values = new ContentValues();
                    values.put("clicked", Integer.valueOf(gift.clicked));
                    // Only the clicked count is written, for every row with this package. Failures
                    // are ignored and the database is still closed.
                    database.update("gift", values, "package = ?", new String[]{gift.packageName});
                } catch (Exception e) {
                } finally {
                    musicIndexController.closeDatabase();
                }
                return;
            }
            case 11: {
                GiftDisplayActivity giftDisplayActivity = (GiftDisplayActivity) this.target;
                WindowInsets rootWindowInsets = giftDisplayActivity.rootView.getRootWindowInsets();
                if (rootWindowInsets != null) {
                    DisplayCutout displayCutout = rootWindowInsets.getDisplayCutout();
                    if (displayCutout != null
                            && displayCutout.getBoundingRectTop().left > giftDisplayActivity.rootView.getWidth() * 0.8f) {
                        Window window = giftDisplayActivity.getWindow();
                        WindowManager.LayoutParams attributes = window.getAttributes();
                        m_2.t(attributes);
                        window.setAttributes(attributes);
                    }
                }
                return;
            }
            case 12:
                ((MusicIndexController) this.target).checkClose();
                return;
            case 13: {
                // One item is read from set -2. The branch toasts when there is none. Cases 13 and
                // 14 differ only in the holder type and in DeferredTask type 0 versus 1.
                List list = MusicDao.queryMediaItems(1, new MediaSet(-2), false);
                if (list.isEmpty()) {
                    AppUtils.showToast(((LastPlayedHolder) this.target).host.activity, R.string.video_none_last_play_video);
                } else {
                    MediaItem item = (MediaItem) list.get(0);
                    List playList = MusicDao.getPlayList(item);
                    TaskExecutor.getInstance().execute(new DeferredTask(this, 0, playList, item));
                }
                return;
            }
            case 14: {
                List list = MusicDao.queryMediaItems(1, new MediaSet(-2), false);
                if (list.isEmpty()) {
                    AppUtils.showToast(((LastPlayedViewHolder) this.target).host.activity, R.string.video_none_last_play_video);
                } else {
                    MediaItem item = (MediaItem) list.get(0);
                    List playList = MusicDao.getPlayList(item);
                    TaskExecutor.getInstance().execute(new DeferredTask(this, 1, playList, item));
                }
                return;
            }
            case 15: {
                File file = new File(ActivityTracker.getInstance().getApplication().getExternalCacheDir(), "Llog.txt");
                AppUtils.prepareFile(file.getAbsolutePath(), false);
                AppUtils.writeToFile((String) this.target, file, true);
                return;
            }
            case 16:
                ((Toast) this.target).show();
                return;
            case 17: {
                // This is a new list, but it holds the same MusicSet objects, so the adapter's
                // items get the new sort values too. sort is 1-based: positions 0, 1, 2 become 1,
                // 2, 3.
                ArrayList list = new ArrayList<>(((PlaylistEditAdapter) this.target).musicSets);
                int i = 0;
                while (i < list.size()) {
                    MusicSet musicSet = (MusicSet) list.get(i);
                    i++;
                    musicSet.sort = i;
                }
                com.bumptech.glide.d_2.e(new MusicActionTask(0, list));
                return;
            }
            case 18: {
                MusicDragHolder musicDragHolder = (MusicDragHolder) this.target;
                // RecyclerView throws if notified while it is computing layout. In that case this
                // retries 100 ms later, and removing callbacks first keeps a single retry queued.
                if (!musicDragHolder.adapter.recyclerView.isComputingLayout()) {
                    musicDragHolder.adapter.notifyDataSetChanged();
                } else {
                    musicDragHolder.adapter.recyclerView.removeCallbacks(this);
                    musicDragHolder.adapter.recyclerView.postDelayed(this, 100L);
                }
                return;
            }
            case 19: {
                TaskRunnable taskRunnable = (TaskRunnable) this.target;
                ThemeManager themeManager = (ThemeManager) taskRunnable.target;
                int themeType = themeManager.preferences.getInt("themeType", 0);
                CustomTheme customTheme = (CustomTheme) taskRunnable.data;
                // The theme is applied only if the saved themeType still matches it; otherwise it
                // is dropped without effect.
                if (themeType == customTheme.getThemeType()) {
                    themeManager.setTheme(customTheme, false);
                }
                return;
            }
            case 20:
                deliverResult();
                return;
            case 21: {
                com.bumptech.glide.m_2 m_2 = (com.bumptech.glide.m_2) this.target;
                m_2.f.a(m_2);
                return;
            }
            case 22: {
                MediaView mediaView = (MediaView) this.target;
                mediaView.removeAllViews();
                mediaView.mAdComponentViewApi = null;
                // Views are cleared and the old component is dropped before a new MediaViewApi is
                // created, attached and then initialized, in that order.
                mediaView.mMediaViewApi = DynamicLoaderFactory.makeLoader(mediaView.mConstructorParams.getContext())
                        .createMediaViewApi();
                mediaView.attachAdComponentViewApi(mediaView.mMediaViewApi);
                mediaView.mMediaViewApi.initialize(mediaView.mConstructorParams, mediaView);
                return;
            }
            case 23:
                ((CustomFloatingActionButton) this.target).refreshState();
                return;
            case 24: {
                PlayStateView playStateView = (PlayStateView) this.target;
                playStateView.removeCallbacks(playStateView.animationTask);
                // The next frame is posted before the update, so the loop keeps running even while
                // movingUp is null.
                playStateView.postDelayed(this, 30L);
                if (playStateView.movingUp != null) {
                    // each line takes four floats; index 1 is the moving top, index 3 the bottom
                    for (int i = 0; i < playStateView.lineCount; i++) {
                        boolean[] movingUp = playStateView.movingUp;
                        if (movingUp[i]) {
                            float[] lines = playStateView.lines;
                            int topIndex = i * 4 + 1;
                            // A rising top is clamped at the top padding and then turns down. For
                            // example, top 14, step 6 and padding 10 give 8, clamped to 10.
                            if ((lines[topIndex] -= playStateView.step) <= playStateView.getPaddingTop()) {
                                playStateView.lines[topIndex] = playStateView.getPaddingTop();
                                playStateView.movingUp[i] = false;
                            }
                        } else {
                            float[] lines = playStateView.lines;
                            int lineIndex = i * 4;
                            int topIndex = lineIndex + 1;
                            float top = lines[topIndex] += playStateView.step;
                            float bottom = lines[lineIndex + 3];
                            // A falling top stops at the line's bottom coordinate and then turns
                            // back up.
                            if (top >= bottom) {
                                lines[topIndex] = bottom;
                                movingUp[i] = true;
                            }
                        }
                    }
                    playStateView.invalidate();
                }
                return;
            }
            case 25:
                EventDispatcher.getInstance().post(this.target);
                return;
            case 26:
                ((LoadingController) this.target).loadingView.setVisibility(View.GONE);
                return;
            case 27: {
                DialogAccentColorPicker dialogAccentColorPicker = (DialogAccentColorPicker) this.target;
                ViewGroup.LayoutParams layoutParams = dialogAccentColorPicker.backgroundView.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.height = dialogAccentColorPicker.contentView.getHeight();
                    dialogAccentColorPicker.backgroundView.setLayoutParams(layoutParams);
                }
                return;
            }
            case 28: {
                DirectoryRestoreDialog directoryRestoreDialog = (DirectoryRestoreDialog) this.target;
                Music music = directoryRestoreDialog.music;
                // A music whose status is not 1 is marked 1, its statusTime is cleared and it is
                // played alone. Otherwise the folder holding its path is played as set -14.
                if (music.status != 1) {
                    music.status = 1;
                    music.statusTime = 0L;
                    PlayerManager.getInstance().playMusic(0, directoryRestoreDialog.music);
                } else {
                    MusicSet musicSet = new MusicSet(-14);
                    musicSet.path = AppUtils.getParentPath(music.path);
                    PlayerManager.getInstance().playSetMusics(musicSet, null);
                }
                // Listeners are notified in both branches.
                ListenerManager.getInstance().notifyChanged();
                return;
            }
            default: {
                DeleteCallback deleteCallback = (DeleteCallback) this.target;
                // The toast is shown before the lyric file and the listeners are updated.
                AppUtils.showToast(((LrcFileOperationDialog) ((ActionClickListener2) deleteCallback.listener).dialog).activity, R.string.rename_success);
                ActionClickListener2 actionClickListener2 = (ActionClickListener2) deleteCallback.listener;
                File file = (File) deleteCallback.file;
                String name = file.getName();
                ((LyricFile) actionClickListener2.lyricFile).name = name;
                String path = file.getPath();
                ((LyricFile) actionClickListener2.lyricFile).path = path;
                for (MusicStateListener listener : (LinkedList<MusicStateListener>) ListenerManager.getInstance().listeners) {
                    // Null entries in the listener list are skipped.
                    if (listener != null) {
                        if (listener instanceof ActivityLyricList) {
                            ActivityLyricList activityLyricList = (ActivityLyricList) listener;
                            // The old path comes from the dialog's lyricFile and the new one from
                            // the listener's lyricFile, which was just updated above.
                            String oldPath = ((LrcFileOperationDialog) actionClickListener2.dialog).lyricFile.path;
                            String newPath = ((LyricFile) actionClickListener2.lyricFile).path;
                            String lyricPath = activityLyricList.music.lyricPath;
                            // Only a music that pointed at the old path is redirected. Its lyric
                            // offset is reset to 0, and the list is refreshed either way.
                            if (lyricPath != null && lyricPath.equals(oldPath)) {
                                Music music = activityLyricList.music;
                                music.lyricPath = newPath;
                                music.lyricOffset = 0;
                            }
                            activityLyricList.refreshList();
                            continue;
                        }
                        if (listener instanceof ActivityLrcBrowser) {
                            FileBrowser fileBrowser = ((ActivityLrcBrowser) listener).fileBrowser;
                            // The browser reloads its current directory, so the renamed file shows
                            // up.
                            fileBrowser.load(fileBrowser.currentPath, false);
                        }
                    }
                }
                return;
            }
        }
    }
}
