/*
 * One class serves many unrelated callback roles. Each constructor fixes the type code and target,
 * and each interface method casts target to the class its role needs, so calling a method on an
 * instance built for another role throws ClassCastException. The main-looper singleton backs post,
 * postDelayed and removeCallbacks. A type 11 instance keeps an 8-byte buffer for digesting longs.
 * Other int-only instances keep an ArrayDeque that recycle fills as a pool. The (Object, int)
 * constructor accepts any target for the remaining roles.
 */
package app.util;

import app.event.EventBus;
import app.equalizer.BackgroundTask;
import app.concurrent.ResourceHelper;
import app.delete.FileOperation;
import app.media.DatabaseAction;
import app.media.MediaManager;
import app.media.browse.FileEntry;
import app.media.browse.StorageFileEntry;
import app.player.PlaybackController;
import app.player.model.PlayerCallback;
import app.player.model.PlayerState;
import app.ui.menu.OnMenuItemListener;
import app.ui.music.MusicIndexController;
import app.update.UpdateInfoListener;
import app.util.pool.PoolItem;
import app.widget.ThemeStyle;
import app.source.MusicFilter;
import app.adapter.DataListener;
import app.data.source.DataSource;
import appwall.loader.GiftLoader;
import video.LyricFinishedEvent;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.emoji2.text.TripleTask;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.lyric.entity.VideoSubtitleFile;
import com.prisario.music.activity.ActivityWidgetConfig;
import com.prisario.video.activity.VideoActivityLyricBrowser;

import java.io.BufferedReader;
import java.io.StringReader;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;

import sound.effect.equalizer.musicplayer.R;

// The type code chooses which of the implemented behaviours this instance serves
// and what kind of object is kept in target.
public final class MultiHolder implements OnMenuItemListener, MusicFilter, AccessibilityViewCommand, GiftLoader, DatabaseAction, DataSource, DataListener, OnSuccessListener {

	/**
	 * Assigned only inside getInstance; the fast path there reads it without taking the lock.
	 */
	public static volatile MultiHolder instance;

    public final int type;
    
    /**
     * Not final, because getInstance sets the Handler after construction and before publishing the
     * instance.
     */
    public Object target;


    /**
     * This is double-checked locking. The volatile field lets other threads see a fully built
     * instance. The singleton's target is a main-looper Handler, which post, postDelayed and
     * removeCallbacks depend on.
     */
    public static MultiHolder getInstance() {
        if (instance == null) {
            synchronized (MultiHolder.class) {
                if (instance == null) {
                	MultiHolder multiholder = new MultiHolder(0, false);
                	multiholder.target = new Handler(Looper.getMainLooper());
                    instance = multiholder;
                }
            }
        }
        return instance;
    }

    /**
     * The flag is not used, and target stays null until the caller sets it.
     */
    public MultiHolder(int type, boolean flag) {
        this.type = type;
    }
    
	/**
	 * Feeds buf to the digest, then the long value as eight big-endian bytes taken from the shared
	 * buffer. For example, a value of 1 adds seven zero bytes and then 0x01. The lock stops
	 * concurrent calls from overwriting the buffer between putLong and array. A null value throws
	 * when it is unboxed.
	 */
	@Override
	public void updateDigest(byte[] buf, Object value, MessageDigest digest) {
        Long l = (Long) value;
        digest.update(buf);
        synchronized (((ByteBuffer) target)) {
        	((Buffer) target).position(0);
            // Resetting the position to 0 first is required: without it, a second putLong would
            // start at index 8 and throw BufferOverflowException.
            digest.update(((ByteBuffer) target).putLong(l.longValue()).array());
            return;
		}
	}

	/**
	 * Target must be an ArrayList of MediaItem. For each item, it sets mediatbl.show to the item's
	 * flag on the row whose _id equals the item's status, then deletes that id's playlist_map
	 * rows. An empty list runs no statements, and the method always returns null.
	 */
	@Override
	public Object execute(SQLiteDatabase db) {
        Iterator<MediaItem> iterator = ((ArrayList<MediaItem>) target).iterator();
        do {
            if (!iterator.hasNext()) {
                return null;
            }
            MediaItem mediaitem = (MediaItem) iterator.next();
            db.execSQL("UPDATE mediatbl SET show = " + mediaitem.flag + " WHERE _id = " + mediaitem.status);
            db.execSQL("DELETE FROM playlist_map WHERE m_id = " + mediaitem.status);
        } while (true);
	}

	/**
	 * Target must be a String. Each call wraps it in a new reader, so the same text can be read
	 * any number of times.
	 */
	@Override
	public BufferedReader openReader() {
	    return new BufferedReader(new StringReader((String) target));
	}
	
	/**
	 * Type 12 treats target as ActivityWidgetConfig and object as ThemeStyle. Any other type
	 * treats target as VideoActivityLyricBrowser and object as FileEntry.
	 */
	@Override
	public void onItemClick(View view, int position, Object object) {
        switch (type) {
            case 12:
                ThemeStyle themestyle = (ThemeStyle) object;
                if (themestyle.isNone()) {
                	ActivityWidgetConfig myMusicApp = ((ActivityWidgetConfig) target);
                	// getClass here only serves to throw NullPointerException early when target is
                	// null.
                	myMusicApp.getClass();
                    app.player3.MusicUtil.startForResult(myMusicApp, 28929);
                } else {
                	((ActivityWidgetConfig) target).onThemeSelected(themestyle);
                }
                return;
            default:
            	FileEntry filebrowsable = (FileEntry) object;
	            filebrowsable.getClass();
	            // Any other entry is opened with loadFolder after the current scroll state is
	            // saved. A StorageFileEntry instead renames the browser's media item to the
	            // entry's path, posts LyricFinishedEvent and finishes the activity.
	            if (!(filebrowsable instanceof StorageFileEntry)) {
	            	((VideoActivityLyricBrowser) target).presenter.saveScrollState(((VideoActivityLyricBrowser) target).layoutManager);
	            	((VideoActivityLyricBrowser) target).presenter.loadFolder(filebrowsable, false);
	            } else {
	            app.media.helper.AppUtils.renameMediaItem(((VideoActivityLyricBrowser) target).mediaItem, filebrowsable.path);
	            EventBus.getDefault().post(new LyricFinishedEvent());
	            ((VideoActivityLyricBrowser) target).finish();
	            }
	            return;
        }		
	}


	/**
	 * post, postDelayed and removeCallbacks need target to be a Handler, as it is on the
	 * singleton.
	 */
	public void post(Runnable runnable) {
        ((Handler) target).post(runnable);
	}

	/**
	 * Target must be a PlaybackController. Each call builds a new PlayerState from that
	 * controller's target field, used as the callback, and its data field, used as the media
	 * manager.
	 */
	@Override
	public Object createState() {
        return new PlayerState((PlayerCallback) ((PlaybackController) target).target, (MediaManager) ((PlaybackController) target).data);
	}
	
	/**
	 * Returns true for every type of instance.
	 */
	@Override
	public boolean isTransactional() {
		return true;
		
	}
	public void postDelayed(Runnable runnable, long l) {
        ((Handler) target).postDelayed(runnable, l);
	}

	/**
	 * Target must be the ArrayDeque. The listener and callback are cleared so that the pooled item
	 * holds no references to them. The method is synchronized on this instance because ArrayDeque
	 * is not thread-safe.
	 */
	public synchronized void recycle(PoolItem event) {
        event.listener = null;
        event.callback = null;
        ((ArrayDeque) target).offer(event);		
	}

	public void removeCallbacks(Runnable runnable) {
        ((Handler) target).removeCallbacks(runnable);
	}

	@Override
	public void load(Context context, FileOperation operation, boolean success) {
        // When success is true, an IO task starts for the subtitle file path held in target. When
        // it is false, the delete-error toast is shown.
        if (success) {
            com.prisario.mediaplayer.lyric.entity.VideoSubtitleFile subtitlefile = (VideoSubtitleFile) target;
            BackgroundTask shake = new BackgroundTask(context, 25);
            // The work runs on the IO executor, so load returns at once.
            ResourceHelper.getIoExecutor().execute(new TripleTask(subtitlefile.filePath, 4, null, shake));
            return;
        } else {
        AppUtils.showLongToast(context, R.string.video_delete_error);
        return;
        }
	}

	/**
	 * Target must be an UpdateInfoListener. A result that is not an AppUpdateInfo throws
	 * ClassCastException before the listener is called.
	 */
	@Override
	public void onSuccess(Object result) {
	    AppUpdateInfo appupdateinfo = (AppUpdateInfo) result;
	    boolean flag = Logger.inCompany;
	    ((UpdateInfoListener) target).onUpdateInfo(appupdateinfo);
	}
	
	/**
	 * Target must be a MusicIndexController whose handler is a ViewPager2. The new index is one
	 * less than the current item of the view passed in, so current item 3 smooth-scrolls the pager
	 * to 2. When the pager has user input disabled it does not move, yet true is still returned.
	 */
	@Override
	public boolean perform(View view, AccessibilityViewCommand.CommandArguments dragevent) {
        int i = ((ViewPager2) view).getCurrentItem() - 1;
        ViewPager2 viewpager2 = (ViewPager2) ((MusicIndexController) target).handler;
        if (viewpager2.isUserInputEnabled()) {
           viewpager2.setCurrentItem(i, true);
        return true;
        }
        return true;	
	}

    /**
     * Type 2. The GestureDetector gets a null Handler, so it uses the looper of the thread that
     * constructs it.
     */
    public MultiHolder(Context context, GestureDetector.OnGestureListener gesturelistener) {
    	type = 2;
        target = new GestureDetector(context, gesturelistener, null);

    }

    public MultiHolder(Object object, int i) {
        type = i;
        target = object;
    }

    /**
     * Type 11 gets the 8-byte buffer that updateDigest needs. Every other type gets an empty
     * ArrayDeque, which grows as recycle adds items.
     */
    public MultiHolder(int i) {
		type = i;
        switch (type) {
            case 11:
                target = ByteBuffer.allocate(8);
                break;
            default:
                target = new ArrayDeque(0);
        }		
	}
    

}
