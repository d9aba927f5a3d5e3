/*
 * Packs unrelated helpers into one class whose behaviour depends on kind: each constructor fills
 * the Object slots holder, config and items with different types, and most methods cast them back.
 * A method called on an instance built for another kind therefore fails with ClassCastException or
 * NullPointerException. Roles include a Glide image source over a rewindable stream and a drawable
 * transcoder. Others are a service lifecycle dispatcher, a web view long-press forwarder, a cached
 * media frame extractor, listener lists notified on the main thread, a piecewise-linear period
 * curve, ConstraintLayout measuring and a WorkManager spec builder.
 */
package app.ads3;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.LifecycleService;
import androidx.lifecycle.DispatchRunnable;
import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.constraintlayout.core.widgets.ConstraintWidget.DimensionBehaviour;
import androidx.constraintlayout.core.widgets.ConstraintWidgetContainer;
import androidx.constraintlayout.core.widgets.analyzer.BasicMeasure.Measure;
import androidx.constraintlayout.core.widgets.analyzer.BasicMeasure.Measurer;
import androidx.work.Data;
import androidx.work.OverwritingInputMerger;

import app.audio.ServiceMessageHandler;
import app.concurrent.ResourceHelper;
import app.lyric.ArtworkMenuListener;
import app.task.TaskRunnable;
import app.util.AppUtils;
import app.util.Logger;
import app.util.MultiHolder;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.InputStreamRewinder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.util.Preconditions;
import com.prisario.appwall.GiftEntity;
import com.prisario.mediaplayer.entity.MediaItem;

import listener.SettingListener;
import listener.StateListener;

import giftwall.GiftListener;

import dispatch.NotifyRunnable;

import app.compat.ListIndexUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.UUID;

import work.WorkSpec;

import bitmap.ImageSource;

import contract.TaskContract;

public final class TaskHelper implements ResourceTranscoder, TaskContract, ImageSource, View.OnLongClickListener {
    /**
     * Shared instance made by getInstance with kind 0 and all three slots left null.
     */
    public static TaskHelper instance = null;
    // The meaning of the three shared slots depends on kind.
    public final int kind;
    public Object holder;
    public Object config;
    public Object items;

    /**
     * Creates the shared instance on the first call under the class lock; later calls return that
     * same object.
     */
    public static TaskHelper getInstance() {
        if (instance == null) {
            synchronized (TaskHelper.class) {
                if (instance == null) {
                    instance = new TaskHelper(0, false);
                }
            }
        }
        return instance;
    }

    /**
     * Appends to c each element of a that b lacks, then each element of b that a lacks; e.g.
     * a=[x,y], b=[y,z] appends x then z. Repeated elements are appended once per occurrence, and
     * any non-String element throws ClassCastException in the loops.
     */
    public static void addSymmetricDifference(ArrayList a, ArrayList b, ArrayList c) {
        for (String s : (ArrayList<String>) a) {
            if (!b.contains(s)) {
                c.add(s);
            }
        }
        for (String s : (ArrayList<String>) b) {
            if (!a.contains(s)) {
                c.add(s);
            }
        }
    }

    /**
     * getIdentifier returns 0 when no string resource has that name; both that case and any
     * exception yield "Unknown".
     */
    public static String getStringByName(Application application, String key) {
        try {
            int resId = application.getResources().getIdentifier(key, "string", application.getPackageName());
            if (resId != 0) {
                return application.getString(resId);
            }
        } catch (Exception e) {
            boolean inCompany = Logger.inCompany;
        }
        return "Unknown";
    }

    /**
     * Kind 11: config holds the array pool, items the list passed to the orientation and type
     * lookups, and holder an InputStreamRewinder over the stream. A null pool or list throws from
     * checkNotNull.
     */
    public TaskHelper(InputStream stream, ArrayList list, ArrayPool request) {
        kind = 11;
        Preconditions.checkNotNull(request, "Argument must not be null");
        this.config = request;
        Preconditions.checkNotNull(list, "Argument must not be null");
        this.items = list;
        this.holder = new InputStreamRewinder(stream, request);
    }

    @Override
    public Bitmap decodeBitmap(BitmapFactory.Options options) throws IOException {
        // Each read rewinds the shared buffered stream and resets it to its mark, so decoding
        // starts at the first byte even after a header lookup has consumed part of it.
        RecyclableBufferedInputStream recyclableBufferedInputStream = (RecyclableBufferedInputStream) ((InputStreamRewinder) this.holder).rewindAndGet();
        recyclableBufferedInputStream.reset();
        return BitmapFactory.decodeStream(recyclableBufferedInputStream, null, options);
    }

    @Override
    public int getImageOrientation() throws IOException {
        RecyclableBufferedInputStream recyclableBufferedInputStream = (RecyclableBufferedInputStream) ((InputStreamRewinder) this.holder).rewindAndGet();
        recyclableBufferedInputStream.reset();
        return com.bumptech.glide.StaticHelpers.getOrientation(recyclableBufferedInputStream, (ArrayList) this.items, (ArrayPool) this.config);
    }

    @Override
    public ImageHeaderParser.ImageType getImageType() throws IOException {
        RecyclableBufferedInputStream recyclableBufferedInputStream = (RecyclableBufferedInputStream) ((InputStreamRewinder) this.holder).rewindAndGet();
        recyclableBufferedInputStream.reset();
        return com.bumptech.glide.StaticHelpers.getType(recyclableBufferedInputStream, (ArrayList) this.items, (ArrayPool) this.config);
    }

    @Override
    public void stopGrowingBuffers() {
        ((InputStreamRewinder) this.holder).fixMarkLimits();
    }

    /**
     * Kind 1: holder is a LifecycleRegistry for the service, and config a Handler bound to the
     * looper of the thread that builds this object.
     */
    public TaskHelper(LifecycleService service) {
        kind = 1;
        holder = new LifecycleRegistry(service);
        config = new Handler();
    }

    /**
     * The pending runnable, if any, is run directly before a new one is made, so its event reaches
     * the registry first. The new one is posted at the front of the handler queue, ahead of
     * messages already waiting.
     */
    public void postLifecycleUpdate(Lifecycle.Event event) {
        if (items != null) {
            ((DispatchRunnable) items).run();
        }
        items = new DispatchRunnable((LifecycleRegistry) holder, event);
        ((Handler) config).postAtFrontOfQueue((DispatchRunnable) items);
    }

    /**
     * Kind 9: items is a main-looper handler built with this helper and code 13, holder is the web
     * view and config the listener.
     */
    public TaskHelper(WebView webView, ArtworkMenuListener listener) {
        kind = 9;
        items = new ServiceMessageHandler(this, Looper.getMainLooper(), 13);
        holder = webView;
        config = listener;
    }

    /**
     * Sets only kind and leaves all three slots null.
     */
    public TaskHelper(int kind, boolean flag) {
        this.kind = kind;
    }

    /**
     * Caches one retriever per path: holder is the current path, config the retriever and items
     * the lock, which the int constructor sets to a plain Object for kind 7. A new retriever is
     * made only when none exists or the path differs. If setting the data source throws, the new
     * retriever is still kept and returned, with holder already set to the new path.
     */
    public MediaMetadataRetriever getRetriever(MediaItem mediaItem) {
        synchronized (items) {
            if (config == null || !AppUtils.objectEquals(mediaItem.path, (String) holder)) {
                releaseRetriever();
                try {
                    holder = mediaItem.path;
                    config = new MediaMetadataRetriever();
                    ListIndexUtil.setDataSource((MediaMetadataRetriever) config, mediaItem);
                } catch (Exception e) {
                    boolean inCompany = Logger.inCompany;
                } catch (OutOfMemoryError error) {
                    boolean inCompany = Logger.inCompany;
                }
            }
            return (MediaMetadataRetriever) config;
        }
    }

    /**
     * config is nulled in finally, so even a failing release leaves no cached retriever and the
     * next getRetriever builds a fresh one. holder keeps the old path.
     */
    public void releaseRetriever() {
        synchronized (items) {
            MediaMetadataRetriever mediaMetadataRetriever = (MediaMetadataRetriever) config;
            if (mediaMetadataRetriever != null) {
                try {
                    mediaMetadataRetriever.release();
                } catch (Exception e) {
                    boolean inCompany = Logger.inCompany;
                } finally {
                    config = null;
                }
            }
        }
    }

    /**
     * The lock on items is re-entrant, so the nested getRetriever call does not block.
     * Milliseconds become microseconds plus 1, e.g. 1500 ms gives 1500001. Below API 27, option 2
     * is MediaMetadataRetriever.OPTION_CLOSEST_SYNC; from 27 a scaled-frame helper also takes
     * width and height. Any exception or OutOfMemoryError gives null.
     */
    public Bitmap getFrameAtTime(MediaItem mediaItem, int timeMs, int width, int height) {
        synchronized (items) {
            MediaMetadataRetriever retriever = getRetriever(mediaItem);
            if (retriever != null) {
                try {
                    if (Build.VERSION.SDK_INT < 27) {
                        return retriever.getFrameAtTime(((long) timeMs) * 1000 + 1, 2);
                    }
                    return com.facebook.ads.internal.dynamicloading.PlatformApi27.getScaledFrameAtTime(retriever, ((long) timeMs) * 1000 + 1, width, height);
                } catch (Exception e) {
                    boolean inCompany = Logger.inCompany;
                } catch (OutOfMemoryError error) {
                    boolean inCompany = Logger.inCompany;
                }
            }
            return null;
        }
    }

    /**
     * Kind 6: items transcodes GIF drawables, config transcodes bitmaps, and holder is the bitmap
     * pool used to wrap bitmaps.
     */
    public TaskHelper(ResourceTranscoder storage, ResourceTranscoder unpacker, BitmapPool transporter) {
        this.kind = 6;
        items = storage;
        this.config = unpacker;
        holder = transporter;
    }

    @Override
    public Resource transcode(Resource resource, Options options) {
        // Bitmap drawables are unwrapped into a pooled BitmapResource for the bitmap transcoder,
        // GIF drawables pass unchanged to the GIF transcoder, and any other drawable type yields
        // null.
        Drawable drawable = (Drawable) resource.get();
        if (drawable instanceof BitmapDrawable) {
            BitmapResource bitmapResource = BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(), (BitmapPool) this.holder);
            return ((ResourceTranscoder) this.config).transcode(bitmapResource, options);
        } else if (!(drawable instanceof GifDrawable)) {
            return null;
        } else {
            return ((ResourceTranscoder) this.items).transcode(resource, options);
        }
    }

    /**
     * The caller chooses kind and fills all three slots, so the values must match the types that
     * kind's methods cast to.
     */
    public TaskHelper(Object holder, int kind, Object config, Object items) {
        this.kind = kind;
        this.holder = holder;
        this.config = config;
        this.items = items;
    }

    /**
     * Kind 12: holder collects widgets, config is one reused Measure, and items is the container
     * laid out by applyLayoutSize.
     */
    public TaskHelper(ConstraintWidgetContainer container) {
        kind = 12;
        holder = new ArrayList<>();
        config = new Measure();
        items = container;
    }

    /**
     * On the main thread, the state listeners in config get onStart in list order, and null
     * entries are skipped. On other threads a NotifyRunnable with code 1 is posted through
     * MultiHolder instead, so the call returns before delivery. Changing the list during the loop
     * throws ConcurrentModificationException.
     */
    public void notifyStart() {
        if (ResourceHelper.isMainThread()) {
            Iterator<StateListener> it = ((ArrayList<StateListener>) this.config).iterator();
            while (it.hasNext()) {
                StateListener next = it.next();
                if (next != null) {
                    next.onStart();
                }
            }
            return;
        }
        MultiHolder.getInstance().post(new NotifyRunnable(this, 1));
    }

    /**
     * Same pattern as notifyStart, with onStop and code 2.
     */
    public void notifyStop() {
        if (ResourceHelper.isMainThread()) {
            Iterator<StateListener> it = ((ArrayList<StateListener>) this.config).iterator();
            while (it.hasNext()) {
                StateListener next = it.next();
                if (next != null) {
                    next.onStop();
                }
            }
            return;
        }
        MultiHolder.getInstance().post(new NotifyRunnable(this, 2));
    }

    /**
     * Setting listeners live in holder; the off-thread path posts code 0.
     */
    public void notifyDataChanged() {
        if (ResourceHelper.isMainThread()) {
            Iterator<SettingListener> it = ((ArrayList<SettingListener>) this.holder).iterator();
            while (it.hasNext()) {
                SettingListener next = it.next();
                if (next != null && next != null) {
                    next.onDataChanged();
                }
            }
            return;
        }
        MultiHolder.getInstance().post(new NotifyRunnable(this, 0));
    }

    /**
     * Gift listeners live in items. On the main thread the entity is not passed on, and only the
     * posted TaskRunnable with code 19 carries it.
     */
    public void notifyGiftChanged(GiftEntity giftEntity) {
        if (ResourceHelper.isMainThread()) {
            Iterator<GiftListener> it = ((ArrayList<GiftListener>) this.items).iterator();
            while (it.hasNext()) {
                GiftListener next = it.next();
                if (next != null && next != null) {
                    next.onGiftChanged();
                }
            }
            return;
        }
        MultiHolder.getInstance().post(new TaskRunnable(19, this, giftEntity));
    }

    /**
     * Kind 7 only creates a lock object in items. Any other kind gets three empty lists: holder
     * for setting listeners, config for state listeners and items for gift listeners.
     */
    public TaskHelper(int kind) {
        this.kind = kind;
        switch (kind) {
            case 7: {
                items = new Object();
                return;
            }
            default: {
                holder = new ArrayList();
                config = new ArrayList();
                items = new ArrayList();
                return;
            }
        }
    }

    /**
     * Returns sin(2π·(integral + periodCount)); e.g. an integral of 0.25 with periodCount 0 gives
     * sin(π/2) = 1.
     */
    public double sineValue(double position, double periodCount) {
        double preciseSum = interpolate(position);
        return Math.sin((preciseSum + periodCount) * Math.PI * 2);
    }

    // Integral of the piecewise linear period curve up to position.
    public double interpolate(double position) {
        // Position is clamped to [0,1]. config holds sorted positions, holder the period at each,
        // and items the integral up to each. A point is needed at 0 and at 1, because a position
        // before the first or after the last point indexes outside the arrays. Index 0 is an exact
        // hit on the first point, whose integral is 0.
        if (position < 0) {
            position = 0;
        } else if (position > 1) {
            position = 1;
        }
        int index = Arrays.binarySearch((double[]) config, position);
        if (index > 0) {
            return ((double[]) items)[index];
        } else if (index != 0) {
            // On a miss, binarySearch returns -(insertion point)-1, so -index is the insertion
            // point plus 1, and entries -index-1 and -index-2 bracket the position.
            int insertionPosition = -index;
            float currentPeriod = ((float[]) holder)[insertionPosition - 1];
            float previousPeriod = ((float[]) holder)[insertionPosition - 2];
            double currentPos = ((double[]) config)[insertionPosition - 1];
            double previousPos = ((double[]) config)[insertionPosition - 2];
            // The period between two points is the line offset + slope·pos. The result adds its
            // integral from previousPos to the stored integral there. E.g. positions [0,1],
            // periods [1,3], integrals [0,2] and position 0.5 give slope 2 and offset 1, so 0.25 +
            // 0.5 + 0 = 0.75.
            double slope = (currentPeriod - previousPeriod) / (currentPos - previousPos);
            double offset = previousPeriod - slope * previousPos;
            return slope * (position * position - previousPos * previousPos) / 2D
                    + (offset * (position - previousPos)
                    + ((double[]) items)[insertionPosition - 2]);
        } else {
            return 0;
        }
    }

    /**
     * Kind 2: holder is a random UUID, config a WorkSpec keyed by its string and the worker's
     * class name, and items a tag set seeded with that class name. The input merger is set to
     * OverwritingInputMerger.
     */
    public TaskHelper(Class workerClass) {
        kind = 2;
        items = new HashSet();
        holder = UUID.randomUUID();
        config = new WorkSpec(((UUID) holder).toString(), workerClass.getName());
        String name = workerClass.getName();
        ((HashSet) items).add(name);
        ((WorkSpec) config).inputMergerClassName = OverwritingInputMerger.class.getName();
    }

    @Override
    public String toString() {
        // Kind 10 prints the stored positions and periods; other kinds fall back to
        // Object.toString.
        switch (kind) {
            case 10: {
                return "pos =" + Arrays.toString((double[]) config)
                        + " period=" + Arrays.toString((float[]) holder);
            }
            default:
                return super.toString();
        }
    }

    /**
     * Loads the widget's behaviours and current size into the shared Measure. On an axis that is
     * MATCH_CONSTRAINT with a positive dimension ratio and a resolved default of 4, the behaviour
     * becomes FIXED. The measurer fills the measured size and baseline, which are written back to
     * the widget, and the result tells whether the measurer asked for a solver pass.
     */
    public boolean measure(int optimizationLevel, ConstraintWidget constraintWidget, Measurer measure) {
        DimensionBehaviour horizontalBehavior = constraintWidget.mListDimensionBehaviors[0];
        DimensionBehaviour verticalBehavior = constraintWidget.mListDimensionBehaviors[1];
        int width = constraintWidget.getWidth();
        int height = constraintWidget.getHeight();
        ((Measure) config).horizontalBehavior = horizontalBehavior;
        ((Measure) config).verticalBehavior = verticalBehavior;
        ((Measure) config).horizontalDimension = width;
        ((Measure) config).verticalDimension = height;
        ((Measure) config).measuredNeedsSolverPass = false;
        ((Measure) config).measureStrategy = optimizationLevel;
        boolean horizontalMatchConstraints = ((Measure) config).horizontalBehavior == DimensionBehaviour.MATCH_CONSTRAINT;
        boolean verticalMatchConstraints = ((Measure) config).verticalBehavior == DimensionBehaviour.MATCH_CONSTRAINT;
        boolean horizontalDimensionRatio = horizontalMatchConstraints && constraintWidget.mDimensionRatio > 0;
        boolean verticalDimensionRatio = verticalMatchConstraints && constraintWidget.mDimensionRatio > 0;
        if (horizontalDimensionRatio && constraintWidget.mResolvedMatchConstraintDefault[0] == 4) {
            ((Measure) config).horizontalBehavior = DimensionBehaviour.FIXED;
        }
        if (verticalDimensionRatio && constraintWidget.mResolvedMatchConstraintDefault[1] == 4) {
            ((Measure) config).verticalBehavior = DimensionBehaviour.FIXED;
        }
        measure.measure(constraintWidget, (Measure) config);
        constraintWidget.setWidth(((Measure) config).measuredWidth);
        constraintWidget.setHeight(((Measure) config).measuredHeight);
        constraintWidget.setHasBaseline(((Measure) config).measuredHasBaseline);
        constraintWidget.setBaselineDistance(((Measure) config).measuredBaseline);
        ((Measure) config).measureStrategy = 0;
        return ((Measure) config).measuredNeedsSolverPass;
    }

    /**
     * Inserts one point while keeping positions sorted: e.g. positions [0,1] with 0.5 gives search
     * result -2, index 1, then [0,0.5,1], and the periods shift the same way. A duplicate position
     * lands before the existing entry. items becomes a zero-filled array of the new length,
     * dropping earlier integrals.
     */
    public void addPoint(double position, float period) {
        int n = ((float[]) holder).length + 1;
        int insertionIndex = Arrays.binarySearch((double[]) config, position);
        if (insertionIndex < 0) {
            insertionIndex = -insertionIndex - 1;
        }
        // copyOf grows each array by one trailing slot. The arraycopy calls then shift entries
        // from the insertion index right by one, moving exactly n - index - 1 old elements.
        config = Arrays.copyOf((double[]) config, n);
        holder = Arrays.copyOf((float[]) holder, n);
        items = new double[n];
        System.arraycopy((double[]) config, insertionIndex, (double[]) config, insertionIndex + 1, (n - insertionIndex) - 1);
        System.arraycopy((float[]) holder, insertionIndex, (float[]) holder, insertionIndex + 1, (n - insertionIndex) - 1);
        ((double[]) config)[insertionIndex] = position;
        ((float[]) holder)[insertionIndex] = period;
    }

    /**
     * Minimums are zeroed first so that setWidth and setHeight keep the given sizes instead of
     * raising them to the old minimums. Those minimums are then restored, clamped at 0. The
     * container in items is then laid out with pass N.
     */
    public void applyLayoutSize(ConstraintWidgetContainer constraintWidgetContainer, int N, int widthMeasureSpec, int heightMeasureSpec) {
        int tempA = constraintWidgetContainer.getMinWidth();
        int tempB = constraintWidgetContainer.getMinHeight();
        constraintWidgetContainer.setMinWidth(0);
        constraintWidgetContainer.setMinHeight(0);
        constraintWidgetContainer.setWidth(widthMeasureSpec);
        constraintWidgetContainer.setHeight(heightMeasureSpec);
        if (tempA < 0) {
            constraintWidgetContainer.setMinWidth(0);
        } else {
            constraintWidgetContainer.setMinWidth(tempA);
        }
        if (tempB < 0) {
            constraintWidgetContainer.setMinHeight(0);
        } else {
            constraintWidgetContainer.setMinHeight(tempB);
        }
        ((ConstraintWidgetContainer) items).setPass(N);
        ((ConstraintWidgetContainer) items).layout();
    }

    /**
     * Rebuilds holder with the children that are MATCH_CONSTRAINT on either axis, then invalidates
     * the container's dependency graph so that it is rebuilt.
     */
    public void collectMatchConstraintWidgets(ConstraintWidgetContainer constraintWidgetContainer) {
        ((ArrayList) holder).clear();
        int widgetCount = constraintWidgetContainer.mChildren.size();
        for (int i = 0; i < widgetCount; i++) {
            ConstraintWidget constraintWidget = (ConstraintWidget) constraintWidgetContainer.mChildren.get(i);
            DimensionBehaviour[] dimensionBehaviours = constraintWidget.mListDimensionBehaviors;
            DimensionBehaviour horizontalDimensionBehaviour = dimensionBehaviours[0];
            dimensionBehaviours = constraintWidget.mListDimensionBehaviors;
            DimensionBehaviour verticalDimensionBehaviour = dimensionBehaviours[1];
            if (horizontalDimensionBehaviour == DimensionBehaviour.MATCH_CONSTRAINT || verticalDimensionBehaviour == DimensionBehaviour.MATCH_CONSTRAINT) {
                ((ArrayList) holder).add(constraintWidget);
            }
        }
        constraintWidgetContainer.mDependencyGraph.invalidateGraph();
    }



    /** kind 9: the web view's hit under the press goes to the handler, which offers an image for download. */
    @Override
    public boolean onLongClick(View view) {
        WebView.HitTestResult hitTestResult = ((WebView) holder).getHitTestResult();
        // The hit type becomes the message's what and the hit result its obj. Returning false
        // leaves the long press unconsumed, so the view's default handling still runs.
        Message message = ((Handler) items).obtainMessage(hitTestResult.getType(), hitTestResult);
        ((Handler) items).sendMessage(message);
        return false;
    }
}
