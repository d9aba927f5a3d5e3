/*
 * Bundles many unrelated helpers behind four untyped fields (hostView, sourceRef, cache and
 * handler) whose contents depend on which constructor built the instance, and each method casts
 * them to the types it needs. The groups are: index-bar binding for music lists, an overlay toast,
 * multi-select edit actions, action-mode wrapping, a reference-counted SQLite opener, a download
 * queue keyed by URL and tag, HTTP call dispatch with global and per-host limits, request method
 * and URL setup, exchange failure tracking, a keyed resource cache fed by a reference queue, and a
 * non-waiting channel send. A method works only on an instance whose fields hold the types it
 * casts to, whether set by the matching constructor or assigned directly. Otherwise the casts fail
 * with ClassCastException, or a null field fails on first use.
 */
package app.ui.music;

import app.compat.ActionRunnable;
import app.compat.StringUtils;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuWrapperICS;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.actionmode.ActionModeWrapper;
import app.actionmode.CompatActionModeCallback;
import app.task.BulkTask;
import app.cache.CachedResource;
import com.bumptech.glide.load.Key;
import app.cache.EntryReference;
import com.bumptech.glide.load.engine.Resource;
import app.cache.ResourceListener;
import download2.DownloadCallback;
import app.channel.BufferedQueue;
import app.channel.ChannelClosedError;
import app.channel.ChannelConstants;
import app.channel.ChannelResults;
import app.channel.ChannelSegment;
import app.channel.ClosedResult;
import app.channel.FailedResult;
import app.channel.SegmentFactory;
import app.codec.StreamCodec;
import androidx.collection.SimpleArrayMap;
import app.connection.FeedbackInfo;
import app.connection.PooledConnection;
import app.coroutine.Launcher;
import app.coroutine.Scope;
import app.coroutine.Waiter;
import app.dialog.CommonDialog;
import app.dialog.binding.DialogArgs;
import app.http.CallEventListener;
import app.http.HeaderList;
import app.http.HttpCall;
import app.http.HttpRequest;
import app.http.QueuedCall;
import app.http.RequestUrl;
import app.http.ResponseBuilder;
import app.http2.ConnectionShutdownError;
import app.http2.StreamResetError;
import app.httputil.HttpUtil;
import app.httputil.NamedThreadFactory;
import app.lang.UnitValue;
import app.listener.DataListener;
import app.media.tasks.PlaylistBackup;
import androidx.core.internal.view.SupportMenuItem;
import app.metadata.Mp4MetadataBox;
import app.player3.PlayerManager;
import app.menu.ItemListPopup;
import app.segment.Segment;
import app.segment.Segments;
import app.session.SendJob;
import app.session.SessionEvent;
import app.threading.SimpleThreadFactory;
import app.token.Marker;
import app.ui.music.sortlyrics.ListIndexUtil;
import app.url.UrlBuilder;
import app.util.MultiHolder;
import app.util.AppUtils;
import app.util.Logger;
import app.util2.FileStorage;
import app.util2.StoragePaths;
import app.progress.ProgressDialog2;
import com.airbnb.lottie.model.animatable.AnimatableColorValue;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;

import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.index.RecyclerIndexBar;

import download.AdSlotManager;
import download.DownloadTagState;
import download.DownloadTask;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.ref.ReferenceQueue;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLongFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import sound.effect.equalizer.musicplayer.R;

public final class MusicIndexController implements DataListener, CompatActionModeCallback
{
    /**
     * Static slot for a shared instance; nothing in this class assigns it.
     */
    public static MusicIndexController instance;

    /**
     * Role varies by constructor: window manager, RecyclerView, open counter, task map, executor,
     * base URL, host activity or action-mode callback.
     */
    public Object hostView;

    /**
     * Role varies by constructor: application, index bar, database helper, waiting-call deque,
     * tag-state map, entry map, request method or music set.
     */
    public Object sourceRef;

    /**
     * Role varies by use: toast view, open database, running-call deque, reference queue, lock
     * object, header list, wrapper list or channel.
     */
    public Object cache;

    /**
     * Role varies by use: toast message handler, active scroll sync, database lock, sync-call
     * deque, resource listener, codec, menu map, pager or send counter.
     */
    public Object handler;
    /**
     * The gift wall's pop config (AppHelper.buildPopConfig): the application, the two loaded
     * property sets and the region ("india" or "default").
     */
    public Context context;
    public Object requestUrl;
    public Object dataUrl;
    public String playerNumber;

    public MusicIndexController(Application application)
    {
        // The handler on the main looper receives the delayed message 0 that showToast schedules;
        // the window manager and application are what showToast needs to add its overlay view.
        handler = new app.audio.ServiceMessageHandler(this, Looper.getMainLooper(), 9);
        hostView = (WindowManager) application.getSystemService("window");
        sourceRef = application;
    }

    public MusicIndexController(RecyclerView hostView, RecyclerIndexBar sourceRef)
    {
        // Index-bar setup used by refreshSort, refreshSortIndex and the two bind methods; handler
        // starts null, so the first bind has nothing to detach, and cache stays null, so
        // bindFilteredIndex passes null as its AdSlotManager.
        this.hostView = hostView;
        this.sourceRef = sourceRef;
    }

    public MusicIndexController(SQLiteOpenHelper helper) {
        // Database setup: hostView counts open callers, handler is the lock that openDatabase and
        // closeDatabase share, and sourceRef is the helper that opens the database on the first
        // open.
        hostView = new AtomicInteger();
        handler = new Object();
        sourceRef = helper;
    }

    public MusicIndexController(int variant) {
        // Each variant prepares the fields for one group of methods; any value not listed takes
        // the default branch.
        switch (variant) {
            // Dispatcher state: sourceRef holds waiting async calls, cache holds running ones and
            // handler holds sync calls; hostView stays null so getExecutorService builds its pool
            // on first use.
            case 6:
                sourceRef = new ArrayDeque<>();
                cache = new ArrayDeque<>();
                handler = new ArrayDeque<>();
                return;
            // Request-builder state: no headers as a map, the method starting as "GET"
            // (replaceable by setMethod), and a header list that clearHistory edits; hostView
            // stays null until setBaseUrl, so createCall throws before that.
            case 7:
                handler = Collections.EMPTY_MAP;
                sourceRef = "GET";
                cache = new HeaderList();
                return;
            // Resource-cache state: entries keyed in the map, the reference queue that cacheEntry
            // registers each entry with, and a single worker thread started right away with
            // background task 13.
            case 14: {
                Executor executor;
                executor = Executors.newSingleThreadExecutor(new SimpleThreadFactory(1));
                sourceRef = new HashMap<>();
                cache = new ReferenceQueue<>();
                hostView = executor;
                executor.execute(new app.equalizer.BackgroundTask(this, 13));
                return;
            }
            // Download state: hostView maps URL to DownloadTask, sourceRef maps tag (or URL) to
            // DownloadTagState, cache is the lock for both maps, and handler starts as an empty
            // set.
            default:
                hostView = new HashMap<>();
                sourceRef = new HashMap<>();
                cache = new Object();
                handler = new HashSet<>();
                return;
        }
    }

    /**
     * Stores two color values and two float values in order; no method in this class reads them
     * back as these types.
     */
    public MusicIndexController(AnimatableColorValue hostView, AnimatableColorValue sourceRef, AnimatableFloatValue cache, AnimatableFloatValue handler)
    {
        this.hostView = hostView;
        this.sourceRef = sourceRef;
        this.cache = cache;
        this.handler = handler;
    }

    /**
     * Leaves every field null; methods such as handleMenuAction and the action-mode callbacks need
     * the fields assigned directly to the types they cast before use.
     */
    public MusicIndexController() {}

    /**
     * The position argument is ignored; the clicked object must be a PopupMenuItem and the clicked
     * view becomes the anchor for any follow-up popup.
     */
    @Override
    public void onItemClick(View view, int pos, Object object) {
        handleMenuAction((app.popup.PopupMenuItem)object, view);
    }

    /**
     * Chooses between a letter index and a plain scroll index for a song list, reading sort style
     * from preferences keyed by the set id and by whether selection mode is on.
     */
    public void refreshSortIndex(MusicSet set, List list, boolean selecting) {
        int count = AppUtils.sizeOf(list);
        RecyclerIndexBar indexBar2 = (RecyclerIndexBar)this.sourceRef;
        // An empty or null list, as counted by AppUtils.sizeOf, just clears the bar.
        if(count == 0) {
            indexBar2.reset();
            return;
        }
        int setId = set.id;
        // Only these set ids, or any positive id, can use a letter index; for example id -2 skips
        // straight to bindScrollIndex.
        boolean sortable = setId == -1 || setId == -5 || setId == -4 || setId == -6 || setId == -8 || setId > 0;
        com.google.android.material.carousel.KindCallback comparator = null;
        if(sortable) {
            // The reverse flag is read but its result is not used, so ascending and descending
            // sorts get the same letters.
            app.util2.Preferences.getInstance().isSortReverse(set.id, selecting);
            // Style picks the comparator: "title" gives 22, "album" 23, "artist" 24; any other
            // style leaves it null and falls through to the scroll index.
            String style = app.util2.Preferences.getInstance().getMusicSort(set.id, selecting);
            if("title".equals(style)) {
                comparator = new com.google.android.material.carousel.KindCallback(22);
            }
            else if("album".equals(style)) {
                comparator = new com.google.android.material.carousel.KindCallback(23);
            }
            else if("artist".equals(style)) {
                comparator = new com.google.android.material.carousel.KindCallback(24);
            }
        }
        // Example: set id 3 sorted by "album" collects letters with comparator 23; if no letters
        // come out the bar is reset instead of bound.
        if(sortable && comparator != null) {
            ArrayList letters = ListIndexUtil.collectLetters(list, comparator);
            if(letters.isEmpty()) {
                indexBar2.reset();
                return;
            }
            this.bindFilteredIndex(letters);
            return;
        }
        // Reached for unsortable set ids and for sort styles with no letter grouping.
        this.bindScrollIndex();
    }

    /**
     * Shows a text overlay at the bottom of the screen and hides it later through message 0 on the
     * handler.
     */
    public void showToast(int msgId) {
        Handler handler = (app.audio.ServiceMessageHandler)this.handler;
        // Removing the pending message before rescheduling restarts the 3000 ms timer, so each new
        // message gets the full delay instead of inheriting an earlier one.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 3000L);
        // The view is created and added to the window only once; later calls just replace its
        // text.
        if((TextView)this.cache == null) {
            Application application = (Application)this.sourceRef;
            TextView textView = new TextView(application);
            this.cache = textView;
            textView.setBackgroundResource(R.drawable.shape_toast);
            ((TextView)this.cache).setTextColor(-16777216);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            // The overlay window type depends on the SDK level, switching at level 26.
            if(AppUtils.isSdkAtLeast(26)) {
                layoutParams.type = 2038;
            }
            else {
                layoutParams.type = 2002;
            }
            layoutParams.screenOrientation = 3;
            layoutParams.format = 1;
            layoutParams.flags = 40;
            layoutParams.gravity = 81;
            layoutParams.width = -2;
            layoutParams.height = -2;
            // Raises the view 48 dp above the bottom edge, converted to pixels for this device.
            layoutParams.y = AppUtils.dpToPx(application, 48.0f);
            TextView view = (TextView)this.cache;
            ((WindowManager)this.hostView).addView(view, layoutParams);
        }
        ((TextView)this.cache).setText(msgId);
    }

    /**
     * Binds the bar to the adapter's own sections, used when the list has no letter grouping.
     */
    public void bindScrollIndex() {
        // Any earlier sync is detached first so that only one scroll listener drives the bar.
        app.indexbar.IndexScrollSync previous = (app.indexbar.IndexScrollSync)this.handler;
        if(previous != null) {
            previous.detach();
        }
        RecyclerView recyclerView = (RecyclerView)this.hostView;
        // Only a SectionIndexAdapter can drive this mode; otherwise nothing new is attached and
        // handler keeps the sync that was just detached.
        if(recyclerView.getAdapter() instanceof app.adapter.SectionIndexAdapter) {
            app.indexbar.AdapterScrollSync adapterScrollSync = new app.indexbar.AdapterScrollSync(recyclerView, (RecyclerIndexBar)this.sourceRef);
            this.handler = adapterScrollSync;
            RecyclerView syncView = adapterScrollSync.recyclerView;
            syncView.addOnScrollListener(adapterScrollSync);
            app.adapter.SectionIndexAdapter adapter = adapterScrollSync.adapter;
            // Links the adapter back to the sync so the adapter can reach it.
            adapter.indexBar = adapterScrollSync;
            app.adapter.RecyclerScrollHelper helper = adapter.sectionHelper;
            if(helper != null) {
                int itemCount = helper.previousCount;
                int maxSide = AppUtils.getMaxScreenSide(syncView.getContext(), false);
                // Fast scrolling is offered only when the helper's previous count exceeds the
                // larger screen side from AppUtils; for example 3000 against 2400 enables it,
                // while 1000 resets the bar.
                if(itemCount > maxSide) {
                    RecyclerIndexBar indexBar = adapterScrollSync.indexBar;
                    indexBar.setFastScrollData(adapterScrollSync);
                    // A zero-distance scroll call syncs the bar with the current position at once
                    // instead of waiting for the first real scroll.
                    adapterScrollSync.onScrolled(syncView, 0, 0);
                }
                else {
                    adapterScrollSync.indexBar.reset();
                }
            }
        }
    }

    /**
     * Binds the bar to a precomputed list of letters, replacing whatever sync was active before.
     */
    public void bindFilteredIndex(ArrayList letters)
    {
        app.indexbar.IndexScrollSync previous = (app.indexbar.IndexScrollSync)this.handler;
        if (previous != null) {
            previous.detach();
        }
        // cache is passed as the AdSlotManager; with the RecyclerView constructor it is null.
        app.indexbar.ListScrollSync list = new app.indexbar.ListScrollSync((RecyclerView)this.hostView, (RecyclerIndexBar)this.sourceRef, (AdSlotManager)this.cache, letters);
        this.handler = list;
        RecyclerView recyclerView = list.recyclerView;
        recyclerView.addOnScrollListener(list);
        list.indexBar.setLetters(list.letters, list);
        // Same zero-scroll trick as bindScrollIndex so the letter matching the current position is
        // shown right away.
        list.onScrolled(recyclerView, 0, 0);
    }

    /**
     * Records a failed exchange on its pooled connection, deciding whether the connection may take
     * new exchanges and whether the route counts as failed.
     */
    public void recordFailure(IOException e)
    {
        FeedbackInfo feedbackInfo = (FeedbackInfo)this.cache;
        feedbackInfo.trackFailure();
        PooledConnection connection = ((StreamCodec)this.handler).getConnection();

        // Connection flags are changed under the pool's lock because the pool reads the same
        // fields.
        synchronized(connection.pool) {
            if(e instanceof StreamResetError) {
                StreamResetError resetError = (StreamResetError)e;
                // Code 5 is tolerated once per connection: the count going 0 to 1 changes nothing,
                // while 1 to 2 and beyond stop new exchanges and count a route failure; code 6
                // changes nothing; any other code stops new exchanges at once.
                if(resetError.errorCode == 5) {
                    int refused = connection.refusedStreamCount + 1;
                    connection.refusedStreamCount = refused;
                    if(refused > 1) {
                        connection.noNewExchanges = true;
                        ++connection.routeFailureCount;
                    }
                }
                else if(resetError.errorCode != 6) {
                    connection.noNewExchanges = true;
                    ++connection.routeFailureCount;
                }
            }
            else if(connection.http2Connection == null || e instanceof ConnectionShutdownError) {
                // A connection without an HTTP/2 link, or one shut down, takes no new exchanges;
                // other errors on an HTTP/2 connection leave it untouched.
                connection.noNewExchanges = true;
                // The route is blamed only if the connection never completed an exchange; the pool
                // is told only when an exception is present.
                if(connection.successCount == 0) {
                    if(e != null) {
                        connection.pool.connectFailed(connection.route, e);
                    }
                    ++connection.routeFailureCount;
                }
            }
        }
    }

    /**
     * Builds the list that menu actions work on from the selection, keeping its insertion order.
     */
    public ArrayList copyMusics(LinkedHashSet set, boolean keepDuplicates) {
        Music copy;
        ArrayList arrayList = new ArrayList();
        // Only set id -9 gets fresh copies; any other set receives the selected objects
        // themselves.
        if(((MusicSet)this.sourceRef).id == -9) {
            if(keepDuplicates) {
                for(Object object : set) {
                    Music source = (Music)object;
                    // The getClass call makes a null element fail with NullPointerException before
                    // copying.
                    source.getClass();
                    copy = new Music();
                    source.copyTo(copy);
                    copy.order = source.order;
                    arrayList.add(copy);
                }
            }
            else {
                // Without keepDuplicates, copies that a HashSet already holds under Music's equals
                // and hashCode are dropped, so the first of each equal group stays; the order
                // field is copied only in the keepDuplicates branch.
                HashSet hashSet = new HashSet();
                for(Object object : set) {
                    Music source = (Music)object;
                    source.getClass();
                    copy = new Music();
                    source.copyTo(copy);
                    if(hashSet.add(((Music)copy))) {
                        arrayList.add(copy);
                    }
                }
            }
        }
        else {
            // Non -9 sets keep everything, since a LinkedHashSet holds no repeated elements by its
            // own equality.
            arrayList.addAll(set);
        }
        return arrayList;
    }

    /**
     * Rebuilds the pager's accessibility page actions from its current item, item count,
     * orientation and layout direction.
     */
    public void updatePageButtons() {
        ViewPager2 viewPager2 = (ViewPager2)this.handler;
        int previousAction = android.R.id.accessibilityActionPageLeft;
        // All four actions are removed first so stale ones never survive a change of page, adapter
        // or orientation.
        ViewCompat.removeAccessibilityAction(viewPager2, android.R.id.accessibilityActionPageLeft);
        ViewCompat.removeAccessibilityAction(viewPager2, android.R.id.accessibilityActionPageRight);
        ViewCompat.removeAccessibilityAction(viewPager2, android.R.id.accessibilityActionPageUp);
        ViewCompat.removeAccessibilityAction(viewPager2, android.R.id.accessibilityActionPageDown);
        // No adapter, no items, or disabled user input leaves the pager with no page actions.
        if(viewPager2.getAdapter() == null) {
            return;
        }
        int itemCount = viewPager2.getAdapter().getItemCount();
        if(itemCount != 0) {
            if(viewPager2.isUserInputEnabled()) {
                int orientation = viewPager2.getOrientation();
                MultiHolder multiContainer = (MultiHolder)this.sourceRef;
                app.parcel.TypedWrapper wrapper = (app.parcel.TypedWrapper)this.hostView;
                // Orientation 0 is horizontal and uses left and right actions; otherwise up and
                // down are used.
                if(orientation == 0) {
                    boolean rtl = true;
                    if(viewPager2.getLayoutDirection() != 1) {
                        rtl = false;
                    }
                    // In right-to-left layouts the next page lies to the left.
                    int nextAction = rtl ? android.R.id.accessibilityActionPageLeft : android.R.id.accessibilityActionPageRight;
                    if(rtl) {
                        previousAction = android.R.id.accessibilityActionPageRight;
                    }
                    // Next is offered only while the current item is below the last index; previous
                    // only while it is above 0.
                    if(viewPager2.getCurrentItem() < itemCount - 1) {
                        ViewCompat.replaceAccessibilityAction(viewPager2, new androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat(nextAction, null), null, wrapper);
                    }
                    if(viewPager2.getCurrentItem() > 0) {
                        ViewCompat.replaceAccessibilityAction(viewPager2, new androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat(previousAction, null), null, multiContainer);
                    }
                }
                else {
                    // Example: 3 items with current item 0 offer only page-down; item 2 offers
                    // only page-up; item 1 offers both.
                    if(viewPager2.getCurrentItem() < itemCount - 1) {
                        ViewCompat.replaceAccessibilityAction(viewPager2, new androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat(android.R.id.accessibilityActionPageDown, null), null, wrapper);
                    }
                    if(viewPager2.getCurrentItem() > 0) {
                        ViewCompat.replaceAccessibilityAction(viewPager2, new androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat(android.R.id.accessibilityActionPageUp, null), null, multiContainer);
                    }
                }
            }
        }
    }

    /**
     * Sets the base URL that createCall requires, storing the built URL in hostView.
     */
    public void setBaseUrl(String url) {
        if (url == null) {
            throw new NullPointerException("url == null");
        }
        else {
            // Web socket schemes are resolved through their HTTP counterparts.
            if(url.regionMatches(true, 0, "ws:", 0, 3)) {
                url = "http:" + url.substring(3);
            }
            else if (url.regionMatches(true, 0, "wss:", 0, 4)) {
                url = "https:" + url.substring(4);
            }

            // Parsing without a base URL needs an absolute URL; parse and build decide what
            // happens to malformed input.
            UrlBuilder builder = new UrlBuilder(1);
            builder.parse(null, url);
            this.hostView = builder.build();
        }
    }

    /**
     * Stores a resource under its key as an entry registered with the reference queue from cache,
     * so the entry can be queued once its referent is collected.
     */
    public synchronized void cacheEntry(Key key, CachedResource resource) {
        EntryReference cache = new EntryReference(key, resource, (ReferenceQueue)this.cache);
        EntryReference old = (EntryReference)((HashMap)this.sourceRef).put(key, cache);
        // A replaced entry loses its resource and referent, so releaseEntry returns early for it
        // instead of releasing it.
        if (old != null) {
            old.resource = null;
            old.clear();
        }

    }

    /**
     * Builds a request from this builder's state; setBaseUrl must have been called first.
     */
    public HttpRequest createCall() {
        if ((RequestUrl)this.hostView == null) {
            throw new IllegalStateException("url == null");
        }
        else {
            return new HttpRequest(this);
        }
    }


    /**
     * Removes an entry and, if it still holds a cacheable resource, passes a new wrapper around
     * that resource to the listener in handler.
     */
    public void releaseEntry(EntryReference entry)
    {
        Resource resource;
        // Map access is under the instance lock shared with cacheEntry; the listener is called
        // after the lock is released.
        synchronized (this) {
            ((HashMap)this.sourceRef).remove(entry.key);
            // Entries marked not cacheable, and entries whose resource was cleared by cacheEntry,
            // are only removed and never reported.
            if (!entry.cacheable) {
                return;
            }
            resource = entry.resource;
            if (resource == null) {
                return;
            }
        }
        CachedResource result = new CachedResource(resource, true, false, entry.key, (ResourceListener)this.handler);
        ((ResourceListener)this.handler).onResourceReleased(entry.key, result);
    }

    /**
     * Each openDatabase call needs exactly one closeDatabase call; only the call that brings the
     * count back to 0 closes the shared database.
     */
    public void closeDatabase() {
        synchronized(this.handler) {
            if(((AtomicInteger)this.hostView).decrementAndGet() == 0) {
                // A failure while closing is swallowed, so callers never see it; cache keeps the
                // closed database until the next first open replaces it.
                try {
                    SQLiteDatabase database = (SQLiteDatabase)this.cache;
                    if(database != null) {
                        database.close();
                    }
                }
                catch(Exception e) {
                    boolean inCompany = Logger.inCompany;
                }
            }
        }
    }

    /**
     * Queues an async call, lets it share a per-host counter with other calls to the same host,
     * then tries to start waiting calls.
     */
    public void enqueueCall(QueuedCall call) {
        synchronized(this) {
            ((ArrayDeque)this.sourceRef).add(call);
            // The getClass call makes a call without an HttpCall fail with NullPointerException.
            call.httpCall.getClass();
            // The new call is already in the waiting deque, so when no other call has this host
            // the search finds the call itself and the assignment leaves its counter unchanged.
            QueuedCall existing = findCallByHost(call.httpCall.request.url.host);
            if(existing != null) {
                call.hostCallCount = existing.hostCallCount;
            }
        }
        // Promotion runs outside the lock because it submits work to the executor.
        promoteCalls();
    }

    /**
     * Sync calls are only recorded; queuedCallsCount counts them together with running calls.
     */
    public synchronized void addSyncCall(HttpCall call) {
        ((ArrayDeque)this.handler).add(call);
    }

    /**
     * Creates the dispatch pool on first use, and synchronization keeps two threads from creating
     * two pools.
     */
    public synchronized ExecutorService getExecutorService() {
        if(((ThreadPoolExecutor)this.hostView) == null) {
            TimeUnit timeUnit = TimeUnit.SECONDS;
            SynchronousQueue queue = new SynchronousQueue();
            byte[] emptyBytes = HttpUtil.EMPTY_BYTES;
            NamedThreadFactory threadFactory = new NamedThreadFactory("OkHttp Dispatcher", false);
            // With no core threads and a SynchronousQueue, each task is handed straight to a
            // thread: a new one is made when none is idle, idle threads end after 60 seconds, and
            // the thread count is bounded only by Integer.MAX_VALUE.
            this.hostView = new ThreadPoolExecutor(0, 0x7FFFFFFF, 60L, timeUnit, queue, threadFactory);
        }
        return (ThreadPoolExecutor)this.hostView;
    }

    /**
     * Running calls are searched before waiting ones, each deque from its head, and host names
     * must match exactly; returns null when no call matches.
     */
    public QueuedCall findCallByHost(String host) {
        for(Object object: (ArrayDeque)this.cache) {
            if(((QueuedCall)object).httpCall.request.url.host.equals(host)) {
                return (QueuedCall)object;
            }
        }
        for(Object object: (ArrayDeque)this.sourceRef) {
            if(((QueuedCall)object).httpCall.request.url.host.equals(host)) {
                return (QueuedCall)object;
            }
        }
        return null;
    }

    /**
     * The host counter drops before removal so promoteCalls, which runs inside finish, already
     * sees the freed per-host slot.
     */
    public void finishCall(QueuedCall call) {
        call.hostCallCount.decrementAndGet();
        this.finish((ArrayDeque)this.cache, call);
    }

    /**
     * Removes a finished call from the given deque, then promotes waiting calls into the freed
     * capacity.
     */
    public void finish(ArrayDeque calls, Object finishedCall) {
        synchronized(this) {
            // Finishing a call twice, or one never started, throws instead of silently corrupting
            // the counts.
            if(!calls.remove(finishedCall)) {
                throw new AssertionError("Call wasn\'t in-flight!");
            }
        }
        // Runs outside the lock, like enqueueCall.
        promoteCalls();
    }

    /**
     * Returns the wrapper already made for this action mode, compared by identity, or makes and
     * remembers a new one so repeated callbacks for the same mode share a wrapper.
     */
    public ActionModeWrapper getActionModeWrapper(androidx.appcompat.view.ActionMode mode) {
        ArrayList wrappers = (ArrayList)this.cache;
        for(int index = 0; index < wrappers.size(); ++index) {
            ActionModeWrapper multiModeWrapper = (ActionModeWrapper)wrappers.get(index);
            if(multiModeWrapper != null && multiModeWrapper.mode == mode) {
                return multiModeWrapper;
            }
        }
        // New wrappers are appended and never removed by this class, so the list grows with each
        // distinct mode.
        ActionModeWrapper wrapper = new ActionModeWrapper(((Context)this.sourceRef), mode);
        wrappers.add(wrapper);
        return wrapper;
    }

    /**
     * Starts or rejoins a download for a request, keeping one task per URL and one listener state
     * per tag.
     */
    public void enqueueDownload(app.transition.DownloadRequest download)
    {
        // The work runs only on the main thread and only while this thread does not already hold
        // the map lock; otherwise it is posted to the main thread and rerun from there.
        if (app.concurrent.ResourceHelper.isMainThread() && !Thread.holdsLock(this.cache)) {
            int tagList;
            // Without an extra tag the type defaults to 0 and the tag to null.
            String tag = (String)download.extra;
            if(tag != null) {
                tagList = download.extraType;
            }
            else {
                tagList = 0;
                tag = null;
            }
            String url = (String)download.url;

            AdSlotManager info = new AdSlotManager();
            info.context = url;
            ((PlaylistBackup)download.options).getClass();
            // The file name comes from the URL after this prefix substitution, so URLs that differ
            // only in these prefixes share a file.
            String mirrorUrl = url.replace("https://assets.example/mediagrid/", "https://mirror.example/mtabtheme/");
            int storageMode = FileStorage.state;
            // The save path is the resolved Downloads directory followed directly by the URL's
            // hash code with no separator; a negative hash puts a minus sign in the name.
            info.adContainers = FileStorage.resolveDir(StoragePaths.downloadPath, "Downloads") + mirrorUrl.hashCode();
            info.sectionPositions = tag;
            info.headerCount = tagList;
            info.footerCount = 1;
            info.enabled = true;
            DownloadTask downloadTask;
            // Task and tag maps are read and updated under the lock in cache, which
            // clearDownloadTasks also takes.
            synchronized(this.cache) {
                downloadTask = (DownloadTask)((HashMap)this.hostView).get((String)info.context);
                HashMap tagStates = (HashMap)this.sourceRef;
                String requestTag = (String)download.tag;
                DownloadTagState downloadTagTask = (DownloadTagState)tagStates.get(requestTag == null ? (String)download.url : requestTag);
                // An existing task for the URL is reused unless its buffer is enabled, in which
                // case a new task replaces it in the map.
                if(downloadTask == null || downloadTask.buffer.isEnabled()) {
                    if(((String)info.context) == null) {
                        throw new NullPointerException("DownloadTask : DownloadUrl cannot be null");
                    }
                    if(((String)info.adContainers) == null) {
                        throw new NullPointerException("DownloadTask : DownloadSaveFilePath cannot be null");
                    }
                    downloadTask = new DownloadTask(this, info);
                    ((HashMap)this.hostView).put((String)info.context, downloadTask);
                }
                // Tag states are keyed by the request tag, or by the URL when the tag is null,
                // matching the lookup just above.
                if(downloadTagTask == null) {
                    String key = (String)download.tag;
                    key = key == null ? (String)download.url : key;
                    downloadTagTask = new DownloadTagState(this, key, (String)download.url);
                    ((HashMap)this.sourceRef).put(key, downloadTagTask);
                }
                // The newest listener replaces any earlier one on the tag state.
                DownloadCallback listener = (DownloadCallback)download.listener;
                downloadTagTask.downloadListener = listener;
                if(listener != null) {
                    int state = downloadTagTask.state;
                    // A late listener is brought up to date: state 3 reports the finished result,
                    // state 2 reports the start and then progress only when both byte counts are
                    // above 0, and state 1 reports nothing.
                    if(state != 1) {
                        String stateTag = downloadTagTask.tag;
                        if(state == 3) {
                            listener.onFinished(downloadTagTask.result, stateTag);
                        }
                        else if(state == 2) {
                            listener.onStart(stateTag);
                            long totalBytes = downloadTagTask.totalBytes;
                            if(totalBytes > 0L) {
                                long downloadedBytes = downloadTagTask.downloadedBytes;
                                if(downloadedBytes > 0L) {
                                    listener.onProgress(downloadTagTask.tag, downloadedBytes, totalBytes);
                                }
                            }
                        }
                    }
                }
            }
            // The field named cancelled is set before submitting, so a task reused by later
            // requests is submitted only once.
            if(!downloadTask.cancelled) {
                downloadTask.cancelled = true;
                // Requests without their own executor use the shared network executor.
                if((ThreadPoolExecutor)download.executor == null) {
                    download.executor = app.concurrent.ResourceHelper.getNetExecutor();
                }
                ((ThreadPoolExecutor)download.executor).execute(downloadTask);
            }
            return;
        }

        // Retries this method on the main thread through runnable type 3.
        MultiHolder.getInstance().post(new ActionRunnable(3, this, download));
    }

    /**
     * Checks and stores the request method in sourceRef; the body is only checked here, not
     * stored.
     */
    public void setMethod(String method, com.bumptech.glide.StaticHelpers body) {
        if(method == null) {
            throw new NullPointerException("method == null");
        }
        if(method.length() == 0) {
            throw new IllegalArgumentException("method.length() == 0");
        }
        // A body is rejected when ViewEffectHelper.requiresBody reports false for the method.
        if(body != null && !app.transition.ViewEffectHelper.requiresBody(method)) {
            throw new IllegalArgumentException(StringUtils.concatThree("method ", method, " must not have a request body."));
        }
        // These five methods must carry a body; for example setMethod("POST", null) throws "method
        // POST must have a request body."
        if(body == null && (method.equals("POST") || method.equals("PUT") || method.equals("PATCH") || method.equals("PROPPATCH") || method.equals("REPORT"))) {
            throw new IllegalArgumentException(StringUtils.concatThree("method ", method, " must have a request body."));
        }
        this.sourceRef = method;
    }

    /**
     * The unchecked cast to T is erased, so any Throwable, checked or not, leaves without being
     * declared; the RuntimeException return type lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T
    {
        throw (T) throwable;
    }

    /**
     * Adds an event to the buffered channel in cache without waiting; success starts the send job
     * if none is running, and closure or a full buffer ends in an exception.
     */
    public void send(SessionEvent event) {
        try {
            BufferedQueue channel = (BufferedQueue)this.cache;
            channel.getClass();
            AtomicLongFieldUpdater senders = BufferedQueue.SENDERS;
            // The sender counter holds the send index in its low 60 bits, which the mask keeps,
            // while its top bits are kept apart through the shifts by 60.
            long value = senders.get(channel);
            // The variable named closed is true when the channel is still open but has no room for
            // this send without waiting; a closed channel leaves it false, so closure is found
            // inside the loop instead.
            boolean closed = channel.isClosedForSend(value, false) ? false : !channel.canSendWithoutWaiting(value & 1152921504606846975L);
            FailedResult failed = ChannelResults.FAILED;
            Object result;
            if(!closed) {
                Marker function = ChannelConstants.INTERRUPTED_SEND;
                ChannelSegment segment = (ChannelSegment)BufferedQueue.SEND_SEGMENT.get(channel);
                while(true) {
                    // Each attempt reserves a fresh cell by incrementing the sender counter, so a
                    // retry never reuses a cell that failed.
                    long counter = senders.getAndIncrement(channel);
                    long sendIndex = 1152921504606846975L & counter;
                    boolean closedForSend = channel.isClosedForSend(counter, false);
                    int segmentSize = ChannelConstants.SEGMENT_SIZE;
                    long sizeLong = segmentSize;
                    // Cell position comes from the index: with a segment size of 32, index 70
                    // falls in segment 2 at cell 6.
                    long segmentId = sendIndex / sizeLong;
                    int cellIndex = (int)(sendIndex % sizeLong);
                    // When the reserved cell lies outside the cached segment, the matching segment
                    // is found or created and the shared send pointer is moved forward to it.
                    if(segment.id != segmentId) {
                        channel.getClass();
                        ChannelSegment nullSegment = ChannelConstants.NULL_SEGMENT;
                        SegmentFactory factory = SegmentFactory.INSTANCE;
                        Object found;
                        search:
                        while(true) {
                            // A closed result means the channel's segment list has been closed,
                            // which ends the search.
                            found = Segments.findSegment(segment, segmentId, factory);
                            if(Segments.isClosed(found)) {
                                break;
                            }
                            Segment next = Segments.getSegment(found);
                            move:
                            while(true) {
                                AtomicReferenceFieldUpdater sendSegment = BufferedQueue.SEND_SEGMENT;
                                Segment current = (Segment)sendSegment.get(channel);
                                if(current.id >= next.id) {
                                    break;
                                }
                                // If the found segment can no longer gain pointers it is being
                                // removed, so the search restarts from the current segment.
                                if(!next.tryIncPointers()) {
                                    continue search;
                                }
                                do {
                                    // Moving the send pointer transfers one pointer count from the
                                    // old segment to the new one; a segment left with no pointers
                                    // is removed.
                                    if(sendSegment.compareAndSet(channel, current, next)) {
                                        if(current.decPointers()) {
                                            current.remove();
                                        }
                                        break move;
                                    }
                                } while(sendSegment.get(channel) == current);
                                // Another thread moved the pointer first, so the extra pointer
                                // count taken on the new segment is given back before checking
                                // again.
                                if(next.decPointers()) {
                                    next.remove();
                                }
                            }
                            break;
                        }
                        boolean segmentClosed = Segments.isClosed(found);
                        AtomicLongFieldUpdater receivers = BufferedQueue.RECEIVERS;
                        ChannelSegment nextSegment;
                        // A found segment with a higher id means the wanted one was already
                        // removed; the sender counter is advanced to that segment's first index
                        // and the send retries with a new cell.
                        if(!segmentClosed) {
                            nextSegment = (ChannelSegment)Segments.getSegment(found);
                            long nextId = nextSegment.id;
                            if(nextId > segmentId) {
                                long firstIndex = ChannelConstants.SEGMENT_SIZE * nextId;
                                AtomicLongFieldUpdater counterUpdater;
                                long currentValue;
                                long currentIndex;
                                // The counter is raised only if still below the first index,
                                // keeping its top bits, so concurrent senders never move it
                                // backward.
                                do {
                                    counterUpdater = BufferedQueue.SENDERS;
                                    currentValue = counterUpdater.get(channel);
                                    currentIndex = currentValue & 1152921504606846975L;
                                } while(currentIndex < firstIndex && !counterUpdater.compareAndSet(channel, currentValue, ((long)(int)(currentValue >> 60) << 60) + currentIndex));
                                if(nextId * ChannelConstants.SEGMENT_SIZE < receivers.get(channel)) {
                                    nextSegment.cleanPrev();
                                }
                                nextSegment = null;
                            }
                        }
                        else {
                            // A closed segment list is reported to the channel and the old
                            // segment's earlier links are cleaned once receivers have passed it.
                            channel.onSegmentClosed();
                            long segmentLength = ChannelConstants.SEGMENT_SIZE;
                            if(segment.id * segmentLength < receivers.get(channel)) {
                                segment.cleanPrev();
                            }
                            nextSegment = null;
                        }
                        // Without a usable segment the send retries, unless the channel was closed
                        // for send when the cell was reserved, which ends with a closed result.
                        if(nextSegment == null) {
                            if(closedForSend) {
                                Throwable cause = channel.getSendException();
                                result = new ClosedResult(cause);
                                break;
                            }
                            continue;
                        }
                        segment = nextSegment;
                    }
                    channel.getClass();
                    // The element is stored before the cell state changes, so a receiver that sees
                    // the new state finds the element in place.
                    segment.storeElement(cellIndex, event);
                    int sendResult;
                    // A send made after closing goes through the general cell update, which
                    // handles closed cells.
                    if(closedForSend) {
                        sendResult = channel.updateCellSend(segment, cellIndex, event, sendIndex, function, closedForSend);
                    }
                    else {
                        // An empty cell becomes BUFFERED when there is room; with no room it takes
                        // the interrupted-send marker instead.
                        Object state = segment.getState(cellIndex);
                        if(state == null) {
                            if(channel.canSendWithoutWaiting(sendIndex)) {
                                if(segment.casState(cellIndex, null, ChannelConstants.BUFFERED)) {
                                    sendResult = 1;
                                }
                                else {
                                    sendResult = channel.updateCellSend(segment, cellIndex, event, sendIndex, function, closedForSend);
                                }
                            }
                            else if(function == null) {
                                // Result 3 means there is no way to wait, which later throws as
                                // unexpected.
                                sendResult = 3;
                            }
                            else if(segment.casState(cellIndex, null, function)) {
                                sendResult = 2;
                            }
                            else {
                                sendResult = channel.updateCellSend(segment, cellIndex, event, sendIndex, function, closedForSend);
                            }
                        }
                        else if(state instanceof Waiter) {
                            // A waiting receiver takes the element directly, so the stored copy is
                            // cleared first.
                            segment.storeElement(cellIndex, null);
                            if(channel.tryResumeReceiver(state, event)) {
                                segment.setState(cellIndex, ChannelConstants.DONE_RECEIVE);
                                sendResult = 0;
                            }
                            else {
                                Marker interrupted = ChannelConstants.INTERRUPTED_RECEIVE;
                                // The cell's second state slot, at index cellIndex * 2 + 1, is
                                // marked interrupted; only the thread that changes it cancels the
                                // request, and the send retries with a new cell.
                                if(segment.states.getAndSet(cellIndex * 2 + 1, interrupted) != interrupted) {
                                    segment.onCancelledRequest(cellIndex, true);
                                }
                                sendResult = 5;
                            }
                        }
                        else {
                            sendResult = channel.updateCellSend(segment, cellIndex, event, sendIndex, function, closedForSend);
                        }
                    }
                    // Results: 0 handed to a receiver, 1 buffered, 2 would have to wait, 3
                    // unexpected, 4 closed, 5 and others retry.
                    UnitValue done = UnitValue.INSTANCE;
                    if(sendResult != 0) {
                        if(sendResult != 1) {
                            if(sendResult != 2) {
                                // For example result 3 throws at once, while result 5 cleans the
                                // segment's earlier links and takes another cell.
                                if(sendResult == 3) {
                                    throw new IllegalStateException("unexpected");
                                }
                                if(sendResult != 4) {
                                    if(sendResult == 5) {
                                        segment.cleanPrev();
                                    }
                                    continue;
                                }
                                // A closed result also cleans earlier segment links when receivers
                                // have passed this index.
                                if(sendIndex < BufferedQueue.RECEIVERS.get(channel)) {
                                    segment.cleanPrev();
                                }
                                Throwable cause = channel.getSendException();
                                result = new ClosedResult(cause);
                                break;
                            }
                            // Result 2 never waits here: after the slot is cleaned it becomes
                            // FAILED, or a closed result if the channel was closed for send.
                            if(closedForSend) {
                                segment.onSlotCleaned();
                                Throwable cause = channel.getSendException();
                                result = new ClosedResult(cause);
                                break;
                            }
                            Waiter waiter;
                            if((Object)function instanceof Waiter) {
                                waiter = (Waiter)(Object)function;
                            }
                            else {
                                waiter = null;
                            }
                            if(waiter != null) {
                                waiter.prepareForSuspension(segment, cellIndex + segmentSize);
                            }
                            // The cell is released before failing so the reserved slot does not
                            // stay filled.
                            segment.onSlotCleaned();
                            result = failed;
                            break;
                        }
                    }
                    else {
                        // A direct hand-off cleans earlier links of the segment before reporting
                        // success.
                        segment.cleanPrev();
                    }
                    result = done;
                    break;
                }
            }
            else {
                result = failed;
            }
            // A normal close has no cause and becomes ChannelClosedError; any recorded cause is
            // thrown as it is.
            if(result instanceof ClosedResult) {
                Throwable cause = ((ClosedResult)result).cause;
                throw cause == null ? new ChannelClosedError("Channel was closed normally") : cause;
            }
            if(result instanceof FailedResult) {
                throw new IllegalStateException("Check failed.");
            }
            // Only the send that raises the counter from 0 launches a send job in the scope in
            // hostView; later sends only raise the count.
            if(((AtomicInteger)this.handler).getAndIncrement() == 0) {
                SendJob sendJob = new SendJob(this, null);
                Launcher.launch((Scope)this.hostView, sendJob);
            }
        }
        catch(Throwable throwable) {
            // Rethrows every failure, the channel errors above included, without wrapping.
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Wraps the support action mode and menu item in framework types and lets the callback in
     * hostView handle the click.
     */
    public boolean onActionItemClicked(androidx.appcompat.view.ActionMode mode, MenuItem item) {
        ActionModeWrapper multiModeWrapper = this.getActionModeWrapper(mode);
        androidx.appcompat.view.menu.MenuItemWrapperICS menuItem = new androidx.appcompat.view.menu.MenuItemWrapperICS(((Context)this.sourceRef), (SupportMenuItem)item);
        boolean result = ((ActionMode.Callback)this.hostView).onActionItemClicked(multiModeWrapper, menuItem);
        return result;
    }

    /**
     * Forwards action-mode creation to the framework callback in hostView, passing wrapped mode
     * and menu objects.
     */
    public boolean onCreateActionMode(androidx.appcompat.view.ActionMode mode, androidx.appcompat.view.menu.MenuBuilder menu) {
        Menu menuWrapper;
        ActionModeWrapper multiModeWrapper = this.getActionModeWrapper(mode);
        // Menu wrappers are cached per menu so repeated calls for the same menu reuse one wrapper.
        SimpleArrayMap menuAdapter = (SimpleArrayMap)this.handler;
        menuWrapper = (Menu)menuAdapter.getOrDefault(menu, null);
        if(menuWrapper == null) {
            menuWrapper = new MenuWrapperICS(((Context)this.sourceRef), menu);
            menuAdapter.put(menu, menuWrapper);
        }
        return ((ActionMode.Callback)this.hostView).onCreateActionMode(multiModeWrapper, menuWrapper);
    }

    /**
     * Runs the edit-screen action picked from the popup, working on the activity's current
     * selection.
     */
    public void handleMenuAction(app.popup.PopupMenuItem item, View triggerView) {
        int titleResId;

        titleResId = item.titleResId;

        ActivityEdit activity = ((ActivityEdit)this.hostView);
        // "More" opens a second popup with the handler list's items from index 5 to the end; the
        // list needs at least 5 items or subList throws.
        if(titleResId == R.string.more) {
            new ItemListPopup(
                ((ActivityEdit)this.hostView),
                ((ArrayList)this.handler).subList(5, ((ArrayList)this.handler).size()),
                this).show(triggerView);
            return;
        }

        // Every other action needs a selection; an empty one only shows a toast.
        LinkedHashSet selected = activity.adapter.selected;
        if(selected.isEmpty()) {
            AppUtils.showLongToast(activity, R.string.select_musics_empty);
            return;
        }
        Object musics;
        // Both remove labels act alike: set -9 reorders copies with duplicates straight away with
        // no allowAction check, while other sets ask through dialog type 2, which receives the set
        // too.
        if(titleResId == R.string.remove_from_list || titleResId == R.string.remove) {
            MusicSet musicSet = (MusicSet)this.sourceRef;
            if(musicSet.id == -9) {
                ArrayList all = this.copyMusics(selected, true);
                PlayerManager playerManager = PlayerManager.getInstance();
                playerManager.reorderLast(all);
            }
            else if(AppUtils.allowAction()) {
                ArrayList all = this.copyMusics(selected, false);
                DialogArgs dialogArgs = new DialogArgs();
                dialogArgs.musics = all;
                dialogArgs.musicSet = musicSet;
                CommonDialog.newInstance(2, dialogArgs).show(activity.getSupportFragmentManager(), null);
            }
        }
        else if(titleResId == R.string.delete) {
            if(AppUtils.allowAction()) {
                ArrayList all = this.copyMusics(selected, false);
                DialogArgs dialogArgs = new DialogArgs();
                dialogArgs.musics = all;
                CommonDialog.newInstance(1, dialogArgs).show(activity.getSupportFragmentManager(), null);
            }
        }
        else if(titleResId == R.string.share) {
            // copyMusics returns at least one song for a non-empty selection, so get(0) has an
            // element when a single song is shared.
            if(AppUtils.allowAction()) {
                musics = this.copyMusics(selected, false);
                if(((ArrayList)musics).size() > 1) {
                    app.util2.AppUtils.shareMusicList(activity, ((ArrayList)musics));
                }
                else {
                    app.util2.AppUtils.shareMusic(activity,(Music) ((ArrayList)musics).get(0));
                }
            }
        }
        else if(titleResId == R.string.hide_music) {
            // Hiding runs as background task mode 0; adding to favourites below uses mode 1 after
            // showing a waiting dialog.
            musics = this.copyMusics(selected, false);
            com.bumptech.glide.AppFunctions.runOnBackground(new BulkTask(this, ((ArrayList)musics), 0));
        }
        else if(titleResId == R.string.operation_play) {
            // Play, play-next and enqueue keep duplicates, so copies of repeated songs are all
            // passed to the player.
            musics = this.copyMusics(selected, true);
            AppUtils.showToastMessage(activity, activity.getString(R.string.edit_play_tips, ((ArrayList)musics).size()));
            PlayerManager.getInstance().playListAt(((ArrayList)musics), 0, 5);
        }
        else if(titleResId == R.string.play_next_2) {
            musics = this.copyMusics(selected, true);
            PlayerManager.getInstance().addNext(((ArrayList)musics));
        }
        else if(titleResId == R.string.add_to) {
            // Opens playlist selection with request code 1 and a deduplicated copy list; titles
            // matching no branch do nothing.
            ActivityPlaylistSelect.start(activity, this.copyMusics(selected, false), 1);
        }
        else if(titleResId == R.string.operation_enqueue) {
            musics = this.copyMusics(selected, true);
            AppUtils.showToastMessage(activity, activity.getString(R.string.enqueue_msg_count, new Object[]{((ArrayList)musics).size()}));
            PlayerManager.getInstance().addLast(((ArrayList)musics));
        }
        else if(titleResId == R.string.add_to_favourite_2) {
            musics = this.copyMusics(selected, false);
            ProgressDialog2.show(activity, app.util2.AppUtils.createProgressDialog(activity, activity.getString(R.string.common_waiting)));
            com.bumptech.glide.AppFunctions.runOnBackground(new BulkTask(this, ((ArrayList)musics), 1));
        }
    }

    /**
     * Shares one database among callers, counting opens in hostView under the lock in handler.
     */
    public SQLiteDatabase openDatabase() {
        SQLiteDatabase database;
        synchronized(this.handler) {
            // Only the first opener opens the database; later callers get the same instance until
            // the count returns to 0.
            if(((AtomicInteger)this.hostView).incrementAndGet() == 1) {
                try {
                    this.cache = ((SQLiteOpenHelper)this.sourceRef).getWritableDatabase();
                }
                catch(Exception e) {
                    // Any failure to open for writing falls back to read-only, so callers must not
                    // assume writes work.
                    this.cache = ((SQLiteOpenHelper)this.sourceRef).getReadableDatabase();
                }
            }
            database = (SQLiteDatabase)this.cache;
        }
        return database;
    }

    /**
     * Moves waiting calls into the running deque within the limits, then starts them outside the
     * lock.
     */
    public void promoteCalls() {
        ArrayList arrayList = new ArrayList();
        synchronized(this) {
            Iterator iterator = ((ArrayDeque)this.sourceRef).iterator();
            while(iterator.hasNext()) {
                QueuedCall call = (QueuedCall)iterator.next();
                // The limit of 64 running calls stops the scan entirely, while a host already at 5
                // only skips that call: with 63 running, a full-host call is skipped, the next
                // call is promoted, and the scan then stops.
                if(((ArrayDeque)this.cache).size() >= 64) {
                    break;
                }
                if(call.hostCallCount.get() >= 5) {
                    continue;
                }
                iterator.remove();
                call.hostCallCount.incrementAndGet();
                arrayList.add(call);
                ((ArrayDeque)this.cache).add(call);
            }
            this.queuedCallsCount();
        }
        // Calls are submitted outside the lock so executor work and failure callbacks never run
        // while the dispatcher is locked.
        int count = arrayList.size();
        for(int index = 0; index < count; ++index) {
            QueuedCall call = (QueuedCall)arrayList.get(index);
            ExecutorService executorService = this.getExecutorService();
            HttpCall call2 = call.httpCall;
            try {
                // A submitted call skips the finishing step below.
                try {
                    ((ThreadPoolExecutor)executorService).execute(call);
                    continue;
                }
                catch(RejectedExecutionException rejected) {
                    // A rejected submission fails the call with an InterruptedIOException that
                    // keeps the rejection as its cause, then finishes it so its slot is freed.
                    InterruptedIOException interruptedIOException = new InterruptedIOException("executor rejected");
                    interruptedIOException.initCause(rejected);
                    call2.eventListener.callFailed(interruptedIOException);
                    call.callback.onFailure(interruptedIOException);
                }
            }
            catch(Throwable throwable) {
                // Any other error still finishes the call before rethrowing, so its host and
                // running slots are released.
                call2.client.dispatcher.finishCall(call);
                throw throwable;
            }
            call2.client.dispatcher.finishCall(call);
        }
    }


    /**
     * Reads response headers through the codec in handler and attaches this exchange to the
     * builder.
     */
    public ResponseBuilder getResponse(boolean expectContinue) throws IOException {
        ResponseBuilder response;
        try {
            response = ((StreamCodec) this.handler).readResponseHeaders(expectContinue);
            // A null builder is returned without attaching the exchange.
            if (response == null) {
                return response;
            }
        }
        catch (IOException e) {
            ((CallEventListener) this.sourceRef).getClass();
            // Read failures update the connection state before propagating.
            this.recordFailure(e);
            throw e;
        }

        CallEventListener.companion.getClass();
        response.exchange = this;
        return response;

    }
    /**
     * Detaches every download listener so no further callbacks reach them; tasks and tag states
     * stay in their maps.
     */
    public void clearDownloadTasks() {
        // Same threading rule as enqueueDownload: main thread only and not already holding the map
        // lock.
        if (app.concurrent.ResourceHelper.isMainThread() && !Thread.holdsLock(this.cache)) {
            synchronized(this.cache) {
                for (Object entry : ((HashMap) this.sourceRef).entrySet()) {
                    DownloadTagState tagState = (DownloadTagState) ((Map.Entry) entry).getValue();
                    tagState.downloadListener = null;
                }
            }
            return;
        }

        // Retries through task type 12 posted to the main thread.
        MultiHolder.getInstance().post(new app.dispatch.TaskRunner(this, 12));
    }

    /**
     * Removes every header stored under the given name from the header list in cache.
     */
    public void clearHistory(String key) {
        ((HeaderList)this.cache).removeAll(key);
    }

    /**
     * Counts running async calls and sync calls; waiting async calls are not included.
     */
    public synchronized int queuedCallsCount() {
        int running = ((ArrayDeque)this.cache).size();
        return running + ((ArrayDeque)this.handler).size();
    }

    /**
     * Chooses the index for album, artist, folder and genre lists from their own preferences;
     * other set ids always get the scroll index.
     */
    public void refreshSort(int setId, List list, boolean selecting) {
        int count = AppUtils.sizeOf(list);
        RecyclerIndexBar indexBar = (RecyclerIndexBar)this.sourceRef;
        if(count == 0) {
            indexBar.reset();
            return;
        }
        boolean indexable = false;
        // Each type gets a letter index only with its default style: "album" for albums, "artist"
        // for artists, "name" for folders and "genres" for genres; the reverse flags are read and
        // not used.
        if(setId == -5) {
            app.util2.Preferences.getInstance().getBoolean("pref_album_sort_reverse", false);
            indexable = "album".equals(app.util2.Preferences.getInstance().getString("pref_album_sort_style", "album"));
        }
        else if(setId == -4) {
            app.util2.Preferences.getInstance().getBoolean("pref_artist_sort_reverse", false);
            indexable = "artist".equals(app.util2.Preferences.getInstance().getString("pref_artist_sort_style", "artist"));
        }
        else if(setId == -6) {
            app.dispatch2.PreferenceHelper preferences = app.util2.Preferences.getInstance();
            preferences.getClass();
            // Folder lists use separate preference keys while selecting.
            preferences.getBoolean(selecting ? "pref_select_folder_sort_reverse" : "pref_folder_sort_reverse", false);
            app.dispatch2.PreferenceHelper stylePreferences = app.util2.Preferences.getInstance();
            indexable = "name".equals(selecting ? stylePreferences.getString("pref_select_folder_sort_style", "name") : stylePreferences.getString("pref_folder_sort_style", "name"));
        }
        else if(setId == -8) {
            app.util2.Preferences.getInstance().getBoolean("genre_sort_reverse", false);
            indexable = "genres".equals(app.util2.Preferences.getInstance().getString("genre_sort", "genres"));
        }
        if(indexable) {
            // Folders use comparator 19, artists 20, and albums and genres both 21; for example
            // artists with style "count" skip letters and get the scroll index.
            ArrayList letters = ListIndexUtil.collectLetters(list,
                    setId == -6 ? new com.google.android.material.carousel.KindCallback(19)
                    : setId == -4 ? new com.google.android.material.carousel.KindCallback(20)
                    : new com.google.android.material.carousel.KindCallback(21));
            if(letters.isEmpty()) {
                indexBar.reset();
                return;
            }
            this.bindFilteredIndex(letters);
            return;
        }
        this.bindScrollIndex();
    }}
