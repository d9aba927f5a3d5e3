package app.player3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;

import androidx.appcompat.app.SystemStateReceiver;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.List;

import app.media.DatabaseAction;
import app.util.AppUtils;
import app.util2.Preferences;

import toast.ToastLayoutParams;
import toast.ToastView;

/**
 * Several small roles that share one class: deleting or hiding videos' rows in the library
 * database (made with the items), the consent check's state (debugMode, action), the lock screen's
 * screen-off receiver (the shared instance) and, made with kind 1, the place of the hidden-folders
 * tip.
 */
public final class ConsentHolder implements DatabaseAction, ToastLayoutParams {
    private static ConsentHolder instance;

    public final int kind;
    public final List items;
    public final boolean transactional;
    public boolean debugMode;
    public Object action;
    public Object receiver;

    public ConsentHolder() {
        this(0);
    }

    public ConsentHolder(int kind) {
        this.kind = kind;
        this.items = null;
        this.transactional = false;
    }

    public ConsentHolder(List items, boolean transactional) {
        this.kind = 0;
        this.items = items;
        this.transactional = transactional;
    }

    public static synchronized ConsentHolder getInstance() {
        if (instance == null) {
            instance = new ConsentHolder();
        }
        return instance;
    }

    /** Listens for the screen going off while the lock screen is on in the settings. */
    public void register(Context context) {
        if (receiver == null && Preferences.getInstance().getBoolean("preference_lock_screen", !AppUtils.isSdkAtLeast(29))) {
            receiver = new SystemStateReceiver(this, 1);
            context.registerReceiver((BroadcastReceiver) receiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        }
    }

    /**
     * Removes each item's playlist entries, and its row (keyed by status) when made with true, as
     * its file is gone; made with false, the row stays with show 0, so the recycle bin lists it.
     */
    @Override
    public Object execute(SQLiteDatabase db) {
        for (Object each : items) {
            String[] id = new String[]{String.valueOf(((MediaItem) each).status)};
            if (transactional) {
                db.delete("mediatbl", "_id = ?", id);
            } else {
                db.execSQL("UPDATE mediatbl SET show = 0 WHERE _id = ?", id);
            }
            db.delete("playlist_map", "m_id = ?", id);
        }
        return Boolean.TRUE;
    }

    @Override
    public boolean isTransactional() {
        return transactional;
    }

    /** Kind 1: the tip stays clear of the player bar, bottom-centred, 16 dp from the sides. */
    @Override
    public android.widget.FrameLayout.LayoutParams computeParams(android.widget.FrameLayout container, ToastView view) {
        android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(-2, -2);
        params.gravity = android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL;
        params.leftMargin = params.rightMargin = AppUtils.dpToPx(container.getContext(), 16f);
        params.bottomMargin = AppUtils.dpToPx(container.getContext(), 120f);
        return params;
    }
}
