/*
 * Groups unrelated jobs around two untyped fields, payload and holder, whose real types depend on
 * how the instance was set up. Each method that casts them throws ClassCastException unless they
 * hold what it expects. The int constructor fills them: kind 5 gets an insets listener, and any
 * other kind gets a region detector plus a configured HTTP client, which the shared instance and
 * executeGetRequest rely on. With the no-arg constructor both stay null until a caller sets them.
 * That must happen before getTagsForWork (work database in holder), execute (path in payload,
 * media item in holder) or checkEmojiSupport (text paint in payload). deleteSpanAtCursor is static
 * and uses no instance state.
 */
package data;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.BaseBundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextPaint;
import android.view.KeyEvent;

import androidx.core.graphics.PaintCompat;
import androidx.emoji2.text.EmojiMetadata;
import androidx.emoji2.text.EmojiSpan;
import androidx.room.RoomSQLiteQuery;
import androidx.work.impl.WorkDatabase_Impl;

import app.util.ActivityTracker;
import app.util.PaddingInsetsListener;
import app.util.Logger;
import app.util.AppUtils;
import app.http.HttpCall;
import app.http.HttpClient;
import app.http.HttpRequest;
import app.http.HttpResponse;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.model.image.CustomOkHttpClientFactory;

import http.NetworkInterceptor;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import network.RequestInterceptor;

import app.media.DatabaseAction;

import app.ui.music.MusicIndexController;

public final class DataHub implements DatabaseAction {
    public Object payload;
    public Object holder;
    /** Kind 5 (the gift ad dialog's options): what runs once the dialog is done. */
    public Object callback;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    public static volatile DataHub instance;
    /** One reused builder a thread for the glyph check's text. */
    public static final ThreadLocal glyphBuilder = new ThreadLocal();

    /**
     * Kind 5 returns early with only payload set, leaving holder null. Every other kind builds the
     * HTTP client, so the factory and auto-switch settings come from the application's manifest
     * meta-data.
     */
    public DataHub(int kind) {
        boolean autoSwitchServer = false;
        switch (kind) {
            case 5:
                payload = new PaddingInsetsListener(0);
                return;
            default:
                payload = new EuRegionDetector();
                CustomOkHttpClientFactory factory = null;
                try {
                    Context app = ActivityTracker.getInstance().getApplication();
                    // Any failure here, including a missing package, is caught below. It leaves
                    // factory null and keeps whatever auto-switch value was read before the
                    // failure.
                    BaseBundle metaData = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_META_DATA)
                            .applicationInfo.metaData;
                    if (metaData != null) {
                        autoSwitchServer = metaData.getBoolean("prisario_okhttp_auto_switch_server", false);
                        String factoryClass = metaData.getString("prisario_okhttp_client_factory", null);
                        boolean debug = Logger.inCompany;
                        Object created;
                        if (factoryClass != null) {
                            try {
                                // Needs a public no-arg constructor; any failure yields null and
                                // the client is built with defaults only.
                                created = Class.forName(factoryClass).newInstance();
                            } catch (Exception e) {
                                debug = Logger.inCompany;
                                created = null;
                            }
                        } else {
                            created = null;
                        }
                        // A named class that is not a client factory makes this cast throw, which
                        // the outer catch absorbs, so factory stays null.
                        factory = (CustomOkHttpClientFactory) created;
                    }
                } catch (Exception e) {
                    boolean debug = Logger.inCompany;
                }
                HttpClient builder = new HttpClient();
                // The defaults are 15000 ms to connect and 30000 ms each to read and write.
                builder.connectTimeout = (int) TimeUnit.SECONDS.toMillis(15L);
                builder.readTimeout = (int) TimeUnit.SECONDS.toMillis(30L);
                builder.writeTimeout = (int) TimeUnit.SECONDS.toMillis(30L);
                builder.networkInterceptors.add(new NetworkInterceptor(3));
                // Applied after the defaults, so a factory may override the timeouts and
                // interceptors set above.
                if (factory != null) {
                    factory.applyOkHttpClient(builder);
                }
                if (autoSwitchServer) {
                    // The region detector built into payload above is shared with this
                    // interceptor.
                    builder.interceptors.add(new RequestInterceptor((EuRegionDetector) payload, 2));
                }
                holder = builder;
                return;
        }
    }

    public DataHub() {
    }

    /**
     * Builds with kind 0, so the shared instance always holds an HTTP client and a region
     * detector.
     */
    public static DataHub getInstance() {
        if (instance == null) {
            synchronized (DataHub.class) {
                if (instance == null) {
                    instance = new DataHub(0);
                }
            }
        }
        return instance;
    }

    /**
     * Returns each distinct tag for the work spec, in cursor order. Holder must be the work
     * database, and the call must not run on the main thread, or assertNotMainThread throws.
     */
    public ArrayList getTagsForWork(String workSpecId) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?", 1);
        // A null id is bound as SQL NULL, which matches no row under "=", so the result is an
        // empty list.
        if (workSpecId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, workSpecId);
        }
        WorkDatabase_Impl workDatabase_Impl = (WorkDatabase_Impl) this.holder;
        workDatabase_Impl.assertNotMainThread();
        Cursor query = workDatabase_Impl.query(statement);
        try {
            // Sized from the row count up front, so the list never grows while filling.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                arrayList.add(query.getString(0));
            }
            return arrayList;
        } finally {
            // The cursor is closed and the pooled statement released even when reading throws.
            query.close();
            statement.release();
        }
    }

    @Override
    public final boolean isTransactional() {
        return true;
    }

    @Override
    public final Object execute(SQLiteDatabase database) {
        String path = (String) payload;
        try {
            String parentPath = AppUtils.getParentPath(path);
            ContentValues contentValues = new ContentValues();
            contentValues.clear();
            contentValues.put("folder_path", parentPath);
            contentValues.put("path", path);
            database.update("mediatbl", contentValues, "_id = ?", new String[]{String.valueOf(((MediaItem) holder).id)});
            return Boolean.TRUE;
        } catch (Exception unused) {
            boolean debug = Logger.inCompany;
            return Boolean.FALSE;
        }
    }

    /**
     * Runs synchronously on the calling thread through the client in holder. A network failure
     * surfaces as IOException to the caller.
     */
    public final HttpResponse executeGetRequest(String url) throws IOException {
        MusicIndexController requestBuilder = new MusicIndexController(7);
        requestBuilder.setMethod("GET", null);
        requestBuilder.setBaseUrl(url);
        HttpRequest request = requestBuilder.createCall();
        HttpClient client = (HttpClient) this.holder;
        HttpCall call = HttpCall.newCall(client, request);
        return call.execute();
    }

    public boolean checkEmojiSupport(CharSequence charSequence, int start, int end, EmojiMetadata metadata) {
        // The result is cached in the metadata: 0 means not checked yet, 2 means supported and 1
        // means not. The paint check therefore runs once per metadata.
        if (metadata.getHasGlyph() == 0) {
            TextPaint glyphPaint = (TextPaint) payload;
            metadata.getCodepointsLength();
            ThreadLocal threadLocal = glyphBuilder;
            // One builder per thread is created lazily and reused, so concurrent checks never
            // share a buffer.
            if (threadLocal.get() == null) {
                threadLocal.set(new StringBuilder());
            }
            StringBuilder sb = (StringBuilder) threadLocal.get();
            // Reset so text from an earlier call on this thread is not part of the checked string.
            sb.setLength(0);
            // Copies the range with end excluded: start 3 and end 5 copy only the characters at 3
            // and 4.
            while (start < end) {
                sb.append(charSequence.charAt(start));
                start++;
            }
            metadata.setHasGlyph(PaintCompat.hasGlyph(glyphPaint, sb.toString()));
        }
        return metadata.getHasGlyph() == 2;
    }

    /**
     * Acts only with no modifier keys and a collapsed selection. forwardDelete set deletes a span
     * that starts at the cursor, and forwardDelete clear one that ends there. A cursor strictly
     * inside a span deletes it in either case. Only the first matching span is removed, whole.
     */
    public static boolean deleteSpanAtCursor(Editable editable, KeyEvent keyEvent, boolean forwardDelete) {
        if (KeyEvent.metaStateHasNoModifiers(keyEvent.getMetaState())) {
            int selectionStart = Selection.getSelectionStart(editable);
            int selectionEnd = Selection.getSelectionEnd(editable);
            // A value of -1 means the text has no selection; a range selection is left for normal
            // key handling.
            if (selectionStart != -1 && selectionEnd != -1 && selectionStart == selectionEnd) {
                EmojiSpan[] spans = editable.getSpans(selectionStart, selectionEnd, EmojiSpan.class);
                if (spans != null && spans.length > 0) {
                    for (EmojiSpan span : spans) {
                        int spanStart = editable.getSpanStart(span);
                        int spanEnd = editable.getSpanEnd(span);
                        // With a span covering 4 to 6: cursor 4 and forwardDelete true deletes it,
                        // cursor 6 and forwardDelete false deletes it, and cursor 5 deletes it
                        // either way.
                        if (forwardDelete && spanStart == selectionStart || !forwardDelete && spanEnd == selectionStart
                                || selectionStart > spanStart && selectionStart < spanEnd) {
                            editable.delete(spanStart, spanEnd);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
