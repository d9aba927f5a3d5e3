/*
 * Process-wide coordinator for lyric requests. request, deliver and deliverAll each repost
 * themselves to the main thread when called from another thread, so the pending map and the cache
 * are changed there. request either answers from the cache or queues the callback under its
 * LyricRequest and starts a LyricTask. The task's result comes back through deliver (local search)
 * or deliverAll (database and web lookup). Both cache results with state 0 or 5 and hand them to
 * the queued callbacks.
 */
package lyrics;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.concurrent.ResourceHelper;
import app.lyric.model.LyricText;
import app.util.ActivityState;
import app.util.ActivityStateListener;
import app.util.AppUtils;
import android.util.LruCache;
import com.bumptech.glide.StaticHelpers;

import java.util.Iterator;
import java.util.Map;

public final class LyricLoader implements ActivityStateListener {

    public static volatile LyricLoader instance;
    /**
     * Double-checked lazy creation; the volatile field lets other threads see a fully built
     * instance.
     */
    public static LyricLoader getInstance() {
        if (instance == null) {
            synchronized (LyricLoader.class) {
                if (instance == null) instance = new LyricLoader();
            }
        }
        return instance;
    }

    public static final Uri externalUri = MediaStore.Files.getContentUri("external");

    /**
     * android.util.LruCache counts entries by default, so up to 20 results are kept, keyed by
     * LyricRequest.
     */
    public final LruCache cache = new LruCache(20);
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Callbacks waiting for each request, in the order they were queued.
     */
    public final java.util.HashMap<lyric.LyricRequest, java.util.List<PendingCallback>> pending = new java.util.HashMap<>();
    public final java.util.concurrent.ThreadPoolExecutor executor = ResourceHelper.newExecutor(2, "LyricNetLoader");

    @Override
    public final void onStateChanged(ActivityState event) {
        // On event type 6, every queued callback whose canShow accepts the event's context is
        // dropped from its list.
        if(event.eventType == 6) {
            for(Map.Entry<lyric.LyricRequest, java.util.List<PendingCallback>> entry : pending.entrySet()) {
                Iterator<PendingCallback> p = entry.getValue().iterator();
                while (p.hasNext()) {
                    if(p.next().callback.canShow(event.context)) {
                        p.remove();
                    }
                }
            }
        }
    }

    public final void request(final lyric.LyricRequest request, final int flag, final lyric.LyricCallback callback) {
        // 调度到主线程
        if(!ResourceHelper.isMainThread()) {
            handler.post(new ActionTask(this, request, flag, callback));
            return;
        }

        // 只处理还需要歌词的回调
        if(!callback.isLoaded(request)) {
            return;
        }

        // With no music path, the callback is answered at once with StaticHelpers.emptyLyric(1).
        if(TextUtils.isEmpty(request.musicPath)) {
            callback.updateState(request, StaticHelpers.emptyLyric(1));
            return;
        }

        // Flag bit 1 allows a cache hit. Bit 2 starts the local search (LyricTask mode 0) on the
        // shared IO executor. Bit 4 alone starts the database and web lookup (mode 1) on this
        // loader's executor. Flag 6 therefore takes the IO path first.
        if(AppUtils.hasFlag(flag, 1)) {
            // 命中缓存时直接回调
            LyricText cached = (LyricText) cache.get(request);
            if(cached != null) {
                callback.updateState(request, cached);
                return;
            }
        }

        // 根据标志位选择执行加载歌词任务的线程池
        if(AppUtils.hasFlag(flag, 2) || AppUtils.hasFlag(flag, 4)) {
            // 将回调添加至等待队列
            java.util.HashMap<lyric.LyricRequest, java.util.List<PendingCallback>> pending = LyricLoader.this.pending;
            java.util.List<PendingCallback> callbacks = pending.get(request);
            if(callbacks == null) {
                callbacks = new java.util.ArrayList<>();
                pending.put(request, callbacks);
            }
            PendingCallback pendingCallback = new PendingCallback(flag, callback);
            // A callback already queued with the same flag returns here without starting another
            // task; a different callback on the same request still starts its own task.
            if(callbacks.contains(pendingCallback)) {
                return;
            }
            callbacks.add(pendingCallback);

            // 通知UI正在加载歌词
            callback.requestLoad(request);

            if(AppUtils.hasFlag(flag, 2)) {
                ResourceHelper.getIoExecutor().execute(new LyricTask(request, 0));
            } else {
                executor.execute(new LyricTask(request, 1));
            }

            return;
        }

        // With neither flag 2 nor flag 4, the callback is answered at once with StaticHelpers.emptyLyric(3).
        callback.updateState(request, StaticHelpers.emptyLyric(3));
    }

    public final void deliver(final lyric.LyricRequest request, final LyricText data) {
        if(!ResourceHelper.isMainThread()) {
            handler.post(new LyricResultTask(this, request, data, 0));
            return;
        }

        // 更新缓存数据
        boolean network = data.state == 0 || data.state == 5;
        if(network) {
            cache.put(request, data);
        }

        // 如果没有等待队列，则什么都不做
        java.util.HashMap<lyric.LyricRequest, java.util.List<PendingCallback>> pending = LyricLoader.this.pending;
        java.util.List<PendingCallback> callbacks = pending.get(request);
        if(callbacks == null) {
            return;
        }

        // 回写给UI
        boolean tryNet = lyric.LyricRequest.isStale(request.lyricPath);
        // A callback with flag 4 stays queued when the local result was not cacheable and isStale
        // accepts the request's lyricPath. Example: with flag 6 and a local result of state 3,
        // that callback is skipped here, and the mode 1 task started below later reaches it
        // through deliverAll.
        if(!callbacks.isEmpty()) {
            // Callbacks to notify are collected and removed first and only then called, so
            // updateState runs after the queue is settled.
            java.util.ArrayList<PendingCallback> list = new java.util.ArrayList<>();
            Iterator<PendingCallback> p = callbacks.iterator();
            while(p.hasNext()) {
                PendingCallback next = p.next();
                if(!network && tryNet && AppUtils.hasFlag(next.type, 4)) {
                    continue;
                }
                list.add(next);
                p.remove();
            }

            Iterator<PendingCallback> q = list.iterator();
            while(q.hasNext()) {
                PendingCallback next = q.next();
                next.callback.updateState(request, data);
            }

            if(!callbacks.isEmpty()) {
                // 执行需要从网络加载的任务
                executor.execute(new LyricTask(request, 1));
                return;
            }
        }

        // 移除任务
        pending.remove(request);
    }

    public final void deliverAll(final lyric.LyricRequest request, final LyricText data) {
        if(!ResourceHelper.isMainThread()) {
            handler.post(new LyricResultTask(this, request, data, 1));
            return;
        }

        // 更新缓存数据
        boolean network = data.state == 0 || data.state == 5;
        if(network) {
            cache.put(request, data);
        }

        // 如果没有等待队列，则什么都不做
        java.util.List<PendingCallback> callbacks = this.pending.remove(request);
        if(callbacks != null) {
            Iterator<PendingCallback> p = callbacks.iterator();
            while(p.hasNext()) {
                PendingCallback next = p.next();
                next.callback.updateState(request, data);
            }
        }
    }
}
