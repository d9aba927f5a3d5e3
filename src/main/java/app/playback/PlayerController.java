package app.playback;

import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;

import music.player.PlayerExecutor;
import app.media.tasks.ItemLoader;
import app.media.tasks.ControllerTask;
import app.media.tasks.ListenerNotifyTask;
import app.media.tasks.PlaybackListener;
import app.media.tasks.PlaybackManager;
import app.player3.PlayerManager;
import app.player3.SecondaryPlayerManager;
import app.util.AppUtils;
import app.util.Logger;
import app.util.MultiHolder;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.locks.ReentrantLock;

import x.m_2;
import x.p_2;

/**
 * Its fields are untyped because one instance serves as either a layout dependency graph or a
 * player controller, and each method casts them to the types its role expects. A method called on
 * an instance set up for the other role fails with a ClassCastException.
 */
public final class PlayerController {
    // The object fields hold either layout-graph state or player state, depending on the caller.
    public Object handler;
    public Object listener;
    public Object playerWrapper;
    public Object state;
    public Object lock;
    public boolean layoutDirty;
    public Object executor;
    public boolean preparing;

    /**
     * Tells the listener that playback stopped. Code 2 is posted for a video item and code 3
     * otherwise, including when there is no current item. The listener runs on the main thread.
     */
    public static void notifyItemChanged(PlayerController controller) {
        MediaItem item = ((PlaybackState2) controller.state).getCurrentItem();
        PlaybackListener playbackListener = (PlaybackListener) controller.listener;
        if (item != null && item.isTypeVideo()) {
            MultiHolder.getInstance().post2(new ListenerNotifyTask(playbackListener, 2));
            return;
        }
        MultiHolder.getInstance().post2(new ListenerNotifyTask(playbackListener, 3));
    }

    /**
     * Before focus is requested, the primary player is paused if it is playing and the secondary
     * player is always stopped. This way neither keeps sounding while the request is pending.
     */
    public static void requestAudioFocus(PlayerController controller) {
        ItemLoader focusManager = ItemLoader.getInstance();
        if (PlayerManager.getInstance().isPlaying()) {
            PlayerManager.getInstance().pause();
        }
        SecondaryPlayerManager.getInstance().stop();
        // 3 = STREAM_MUSIC, 1 = AUDIOFOCUS_GAIN
        int result = focusManager.audioManager.requestAudioFocus(focusManager, 3, 1);
        if (Logger.inCompany) {
        }
        // A result of 1 is AUDIOFOCUS_REQUEST_GRANTED. Any other result, including a delayed
        // grant, is treated as denied.
        boolean granted = 1 == result;
        focusManager.hasAudioFocus = granted;
        // The flag is cleared only on a grant. After a denial, a later focus gain can still see
        // that playback was paused by a loss.
        if (focusManager.pausedByFocusLoss && granted) {
            focusManager.pausedByFocusLoss = false;
        }
        PlaybackListener playbackListener = (PlaybackListener) controller.listener;
        // On a grant the listener gets 0 for video and 1 otherwise. On a denial it gets 3, the
        // same code that notifyItemChanged sends for non-video items.
        if (granted) {
            MediaItem item = ((PlaybackState2) controller.state).getCurrentItem();
            if (item != null && item.isTypeVideo()) {
                MultiHolder.getInstance().post2(new ListenerNotifyTask(playbackListener, 0));
                return;
            }
            MultiHolder.getInstance().post2(new ListenerNotifyTask(playbackListener, 1));
            return;
        }
        MultiHolder.getInstance().post2(new ListenerNotifyTask(playbackListener, 3));
    }

    public int getPlaybackPosition() {
        PlayerEngine engine = (PlayerEngine) this.playerWrapper;
        // An unprepared engine always reports position 0, whatever the play state holds.
        if (!engine.isPrepared()) {
            return 0;
        }
        PlaybackState2 playbackState = (PlaybackState2) this.state;
        int playState = playbackState.getPlayState();
        if (playState > 0) {
            return playbackState.getPlayState();
        }
        int position = 0;
        MediaPlayer mediaPlayer = engine.mediaPlayer;
        if (mediaPlayer != null) {
            // getCurrentPosition can throw when the player is in a state that does not allow it.
            // In that case the position falls back to 0 instead of propagating.
            try {
                position = mediaPlayer.getCurrentPosition();
            } catch (Exception exception) {
                if (Logger.inCompany) {
                }
                position = 0;
            }
        }
        // Negative values are clamped, so callers never see a position below 0.
        return Math.max(0, position);
    }

    public boolean isPlaying() {
        PlayerEngine engine = (PlayerEngine) this.playerWrapper;
        if (!engine.isPrepared()) {
            return false;
        }
        return engine.isPlaying();
    }

    /**
     * The bounds object held in listener is shared and reused. Its four inputs are written first,
     * then measured by the handler, then its results are copied back onto the widget. Calls must
     * not interleave on one controller.
     */
    public void applyWidgetBounds(w.e_2 widget, w.d_2 horizontalBehavior, int width, w.d_2 verticalBehavior, int height) {
        x.b_2 bounds = (x.b_2) this.listener;
        bounds.a = horizontalBehavior;
        bounds.b = verticalBehavior;
        bounds.c = width;
        bounds.d = height;
        ((androidx.constraintlayout.widget.c_2) this.handler).b(widget, bounds);
        widget.P(bounds.e);
        widget.M(bounds.f);
        widget.E = bounds.h;
        widget.J(bounds.g);
    }

    public void applyWidgetConstraints(w.f_2 widget) {
        for (w.e_2 child : (ArrayList<w.e_2>) widget.u0) {
            w.d_2[] behaviors = child.U;
            w.d_2 horizontal = behaviors[0];
            w.d_2 vertical = behaviors[1];
            // A child with i0 of 8 is marked done and skipped without being measured.
            if (child.i0 == 8) {
                child.a = true;
                continue;
            }
            float percentWidth = child.w_3;
            w.d_2 matchConstraint = w.d_2.MATCH_CONSTRAINT;
            // A value of 1.0 or more leaves child.r untouched. Only a fraction below 1 under
            // MATCH_CONSTRAINT sets it to 2.
            if (percentWidth < 1.0f && horizontal == matchConstraint) {
                child.r = 2;
            }
            float percentHeight = child.z;
            if (percentHeight < 1.0f && vertical == matchConstraint) {
                child.s = 2;
            }
            float ratio = child.Y;
            w.d_2 wrapContent = w.d_2.WRAP_CONTENT;
            w.d_2 fixed = w.d_2.FIXED;
            // When both sides are MATCH_CONSTRAINT, a nonzero r or s already set by the percent
            // checks above is kept. The 3 only fills values that are still 0.
            if (ratio > 0.0f) {
                if (horizontal == matchConstraint && (vertical == wrapContent || vertical == fixed)) {
                    child.r = 3;
                } else if (vertical == matchConstraint && (horizontal == wrapContent || horizontal == fixed)) {
                    child.s = 3;
                } else if (horizontal == matchConstraint && vertical == matchConstraint) {
                    if (child.r == 0) {
                        child.r = 3;
                    }
                    if (child.s == 0) {
                        child.s = 3;
                    }
                }
            }
            w.c_2 right = child.L;
            w.c_2 left = child.J;

            // The downgrade to WRAP_CONTENT is local. It reaches horizontalRun.d but not the
            // child's U array. It applies when either left.f or right.f is null.
            if (horizontal == matchConstraint && child.r == 1 && (left.f == null || right.f == null)) {
                horizontal = wrapContent;
            }

            w.c_2 bottom = child.M;
            w.c_2 top = child.K;

            if (vertical == matchConstraint && child.s == 1 && (top.f == null || bottom.f == null)) {
                vertical = wrapContent;
            }
            p_2 horizontalRun = child.d;
            horizontalRun.d = horizontal;
            int defaultWidth = child.r;
            horizontalRun.a = defaultWidth;
            p_2 verticalRun = child.e;
            verticalRun.d = vertical;
            int defaultHeight = child.s;
            verticalRun.a = defaultHeight;
            w.d_2 matchParent = w.d_2.MATCH_PARENT;

            // This branch runs when at least one side is MATCH_CONSTRAINT. When both sides are
            // FIXED, WRAP_CONTENT or MATCH_PARENT, the else branch sizes the child directly.
            if (horizontal != matchParent && horizontal != fixed && horizontal != wrapContent
                    || vertical != matchParent && vertical != fixed && vertical != wrapContent) {
                w.c_2[] anchors = child.R;
                if (horizontal == matchConstraint && (vertical == wrapContent || vertical == fixed)) {
                    if (defaultWidth == 3) {
                        // A wrapping height is measured first, so that child.l() below returns a
                        // real value before the width is derived from it.
                        if (vertical == wrapContent) {
                            applyWidgetBounds(child, wrapContent, 0, wrapContent, 0);
                        }
                        int height = child.l();
                        // Adding 0.5 before truncating rounds to nearest for non-negative values.
                        // For example, a height of 101 with Y = 0.5 gives 50.5 + 0.5, which
                        // truncates to 51.
                        applyWidgetBounds(child, fixed, (int) ((height * child.Y) + 0.5f), fixed, height);
                        child.d.e.d(child.r());
                        child.e.e.d(child.l());
                        child.a = true;
                        continue;
                    }
                    if (defaultWidth == 1) {
                        applyWidgetBounds(child, wrapContent, 0, vertical, 0);
                        // Writing m instead of calling d() records the measured width without
                        // marking it resolved. child.a stays false, so a later pass can still
                        // change it.
                        child.d.e.m = child.r();
                        continue;
                    }
                    if (defaultWidth == 2) {
                        w.d_2 parentHorizontal = widget.U[0];
                        // A percentage is resolved only against a parent with a known size. For
                        // example, 0.5 of a fixed parent width of 301 gives 151. Under a wrapping
                        // parent the child falls through unresolved.
                        if (parentHorizontal == fixed || parentHorizontal == matchParent) {
                            applyWidgetBounds(child, fixed, (int) ((percentWidth * widget.r()) + 0.5f), vertical, child.l());
                            child.d.e.d(child.r());
                            child.e.e.d(child.l());
                            child.a = true;
                            continue;
                        }
                    } else if (anchors[0].f == null || anchors[1].f == null) {
                        applyWidgetBounds(child, wrapContent, 0, vertical, 0);
                        child.d.e.d(child.r());
                        child.e.e.d(child.l());
                        child.a = true;
                        continue;
                    }
                }

                if (vertical == matchConstraint && (horizontal == wrapContent || horizontal == fixed)) {
                    if (defaultHeight == 3) {
                        if (horizontal == wrapContent) {
                            applyWidgetBounds(child, wrapContent, 0, wrapContent, 0);
                        }
                        int width = child.r();

                        float heightRatio = child.Y;
                        // When Z is -1, the ratio is inverted. For example, Y = 2.0 becomes 0.5,
                        // so a width of 200 gives a height of 100.
                        if (child.Z == -1) {
                            heightRatio = 1.0f / heightRatio;
                        }

                        applyWidgetBounds(child, fixed, width, fixed, (int) ((width * heightRatio) + 0.5f));
                        child.d.e.d(child.r());
                        child.e.e.d(child.l());
                        child.a = true;
                        continue;
                    }
                    if (defaultHeight == 1) {
                        applyWidgetBounds(child, horizontal, 0, wrapContent, 0);
                        child.e.e.m = child.l();
                        continue;
                    }
                    if (defaultHeight == 2) {
                        w.d_2 parentVertical = widget.U[1];
                        if (parentVertical == fixed || parentVertical == matchParent) {
                            applyWidgetBounds(child, horizontal, child.r(), fixed, (int) ((percentHeight * widget.l()) + 0.5f));
                            child.d.e.d(child.r());
                            child.e.e.d(child.l());
                            child.a = true;
                            continue;
                        }
                    } else if (anchors[2].f == null || anchors[3].f == null) {
                        applyWidgetBounds(child, wrapContent, 0, vertical, 0);
                        child.d.e.d(child.r());
                        child.e.e.d(child.l());
                        child.a = true;
                        continue;
                    }
                }
                if (horizontal == matchConstraint && vertical == matchConstraint) {
                    // When either default is 1, both sides are measured as wrap content. The
                    // results are stored in m and left unresolved. Both sides are resolved here
                    // only when both are 2 and the parent is FIXED on both axes.
                    if (defaultWidth != 1 && defaultHeight != 1) {
                        if (defaultHeight == 2 && defaultWidth == 2) {
                            w.d_2[] parentBehaviors = widget.U;
                            if (parentBehaviors[0] == fixed && parentBehaviors[1] == fixed) {
                                applyWidgetBounds(child, fixed, (int) ((percentWidth * widget.r()) + 0.5f), fixed, (int) ((percentHeight * widget.l()) + 0.5f));
                                child.d.e.d(child.r());
                                child.e.e.d(child.l());
                                child.a = true;
                            }
                        }
                    } else {
                        applyWidgetBounds(child, wrapContent, 0, wrapContent, 0);
                        child.d.e.m = child.r();
                        child.e.e.m = child.l();
                    }
                }
            } else {
                int width = child.r();
                if (horizontal == matchParent) {
                    // MATCH_PARENT becomes FIXED at the parent size minus both side values. For
                    // example, 400 - 16 - 16 = 368.
                    width = (widget.r() - left.g) - right.g;
                    horizontal = fixed;
                }

                int height = child.l();
                if (vertical == matchParent) {
                    height = (widget.l() - top.g) - bottom.g;
                    vertical = fixed;
                }
                applyWidgetBounds(child, horizontal, width, vertical, height);
                child.d.e.d(child.r());
                child.e.e.d(child.l());
                child.a = true;
            }
        }
    }

    /**
     * This is the second pass over children that applyWidgetConstraints left unfinished. It uses
     * whichever dimensions have been resolved in the meantime.
     */
    public void applyResolvedDimensions() {
        for (w.e_2 child : (ArrayList<w.e_2>) ((w.f_2) this.lock).u0) {
            if (child.a) {
                continue;
            }
            w.d_2[] behaviors = child.U;
            w.d_2 horizontal = behaviors[0];
            w.d_2 vertical = behaviors[1];
            int defaultWidth = child.r;
            int defaultHeight = child.s;
            w.d_2 wrapContent = w.d_2.WRAP_CONTENT;
            w.d_2 matchConstraint = w.d_2.MATCH_CONSTRAINT;
            boolean horizontalWrap = horizontal == wrapContent || (horizontal == matchConstraint && defaultWidth == 1);
            boolean verticalWrap = vertical == wrapContent || (vertical == matchConstraint && defaultHeight == 1);
            x.g_2 horizontalDimension = child.d.e;
            boolean horizontalResolved = horizontalDimension.j;
            x.g_2 verticalDimension = child.e.e;
            boolean verticalResolved = verticalDimension.j;
            w.d_2 fixed = w.d_2.FIXED;
            if (horizontalResolved && verticalResolved) {
                applyWidgetBounds(child, fixed, horizontalDimension.g, fixed, verticalDimension.g);
                child.a = true;
            } else if (horizontalResolved && verticalWrap) {
                applyWidgetBounds(child, fixed, horizontalDimension.g, wrapContent, verticalDimension.g);
                // When wrap came from MATCH_CONSTRAINT with default 1, the measurement is kept
                // only in m. The child stays open for later passes, and only true WRAP_CONTENT
                // finishes it.
                if (vertical == matchConstraint) {
                    child.e.e.m = child.l();
                } else {
                    child.e.e.d(child.l());
                    child.a = true;
                }
            } else if (verticalResolved && horizontalWrap) {
                applyWidgetBounds(child, wrapContent, horizontalDimension.g, fixed, verticalDimension.g);
                if (horizontal == matchConstraint) {
                    child.d.e.m = child.r();
                } else {
                    child.d.e.d(child.r());
                    child.a = true;
                }
            }
            // The baseline is set only once the child is finished, so it is never taken from a
            // size that is still provisional.
            if (child.a) {
                x.g_2 baseline = child.e.l;
                if (baseline != null) {
                    baseline.d(child.c0);
                }
            }
        }
    }

    /**
     * Groups are started from everything that depends on the container's own runs. The extra k
     * list is followed only for orientation 1.
     */
    public void collectAnchorTargets(p_2 run, int orientation, ArrayList groups) {
        for (x.e_2 dependency : (ArrayList<x.e_2>) run.h.k) {
            if (dependency instanceof x.f_2) {
                collectConnectedWidgets((x.f_2) dependency, orientation, groups, null);
            } else if (dependency instanceof p_2) {
                collectConnectedWidgets(((p_2) dependency).h, orientation, groups, null);
            }
        }
        for (x.e_2 dependency : (ArrayList<x.e_2>) run.i.k) {
            if (dependency instanceof x.f_2) {
                collectConnectedWidgets((x.f_2) dependency, orientation, groups, null);
            } else if (dependency instanceof p_2) {
                collectConnectedWidgets(((p_2) dependency).i, orientation, groups, null);
            }
        }
        if (orientation == 1) {
            for (x.e_2 dependency : (ArrayList<x.e_2>) ((m_2) run).k.k) {
                if (dependency instanceof x.f_2) {
                    collectConnectedWidgets((x.f_2) dependency, orientation, groups, null);
                }
            }
        }
    }

    /**
     * Rebuilds the run list from scratch. The root's two runs come first and chain runs come last,
     * and the group list is recomputed at the end.
     */
    public void rebuildSolverWidgets() {
        ArrayList runs = (ArrayList) this.executor;
        runs.clear();
        w.f_2 root = (w.f_2) this.playerWrapper;
        root.d.f();
        root.e.f();
        runs.add(root.d);
        runs.add(root.e);
        HashSet chainRuns = null;
        for (w.e_2 child : (ArrayList<w.e_2>) root.u0) {
            // A child of type w.i_2 gets only its own run. It is skipped before the chain checks,
            // so it never adds child.d or child.e.
            if (child instanceof w.i_2) {
                p_2 guidelineRun = new x.i_2(child);
                child.d.f();
                child.e.f();
                guidelineRun.f = ((w.i_2) child).y0;
                runs.add(guidelineRun);
                continue;
            }
            if (child.y()) {
                if (child.b == null) {
                    child.b = new x.d_2(child, 0);
                }
                // The set keeps a chain run from being added more than once when it is reached
                // from several children. It is created only if at least one chain exists.
                if (chainRuns == null) {
                    chainRuns = new HashSet<>();
                }
                chainRuns.add(child.b);
            } else {
                runs.add(child.d);
            }
            if (child.z()) {
                if (child.c == null) {
                    child.c = new x.d_2(child, 1);
                }
                if (chainRuns == null) {
                    chainRuns = new HashSet<>();
                }
                chainRuns.add(child.c);
            } else {
                runs.add(child.e);
            }
            if (child instanceof w.j_2) {
                runs.add(new x.j_2(child));
            }
        }
        // Chain runs are appended after every plain run, so they come later in the iteration order
        // of both loops below.
        if (chainRuns != null) {
            runs.addAll(chainRuns);
        }
        // f() must run on every run before any d() call. Runs owned by the root are excluded from
        // d().
        for (p_2 run : (ArrayList<p_2>) runs) {
            run.f();
        }
        for (p_2 run : (ArrayList<p_2>) runs) {
            if (run.b != root) {
                run.d();
            }
        }
        ArrayList groups = (ArrayList) this.state;
        groups.clear();
        w.e_2 container = (w.f_2) this.lock;
        collectAnchorTargets(container.d, 0, groups);
        collectAnchorTargets(container.e, 1, groups);
        // The flag is cleared only after the groups have been rebuilt.
        this.layoutDirty = false;
    }

    public void resumePlayback() {
        Handler playbackHandler = (PlaybackHandler) this.handler;
        PlayerEngine engine = (PlayerEngine) this.playerWrapper;
        if (Logger.inCompany) {
        }

        resetState();

        try {
            ((ReentrantLock) this.lock).lock();
            // Resuming is a no-op unless the engine is prepared and not already playing. The scale
            // is reset to 1.0 under the state's monitor before the volume is applied.
            if (engine.isPrepared() && !isPlaying()) {
                PlaybackState2 playbackState = (PlaybackState2) this.state;
                synchronized (playbackState) {
                    playbackState.scale = 1.0f;
                }
                engine.applyVolume();

                MediaPlayer mediaPlayer = engine.mediaPlayer;
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                    engine.applySpeed();
                }
                // The handler receives message 1 after a successful start and also on failure, so
                // whatever it refreshes runs either way.
                playbackHandler.sendEmptyMessage(1);
            }
        } catch (Exception exception) {
            if (Logger.inCompany) {
            }
            playbackHandler.sendEmptyMessage(1);
        } finally {
            ((ReentrantLock) this.lock).unlock();
        }
    }

    public void collectConnectedWidgets(x.f_2 node, int orientation, ArrayList groups, x.l_2 group) {
        p_2 run = node.d;
        // A non-null run.c means the run is already in a group. This stops revisits and ends the
        // recursion on cyclic dependencies.
        if (run.c != null) {
            return;
        }
        w.e_2 container = (w.f_2) this.lock;
        // The container's own runs are never added, so separate groups do not merge through the
        // root.
        if (run == container.d || run == container.e) {
            return;
        }
        // A null group starts a new one, with this run as its first run a. Every recursive call
        // passes the same group, so the whole connected set joins it.
        if (group == null) {
            group = new x.l_2();
            group.a = null;
            group.b = new ArrayList<>();
            group.a = run;
            groups.add(group);
        }
        run.c = group;
        group.b.add(run);
        x.f_2 start = run.h;
        for (x.e_2 dependency : (ArrayList<x.e_2>) start.k) {
            if (dependency instanceof x.f_2) {
                collectConnectedWidgets((x.f_2) dependency, orientation, groups, group);
            }
        }
        x.f_2 end = run.i;
        for (x.e_2 dependency : (ArrayList<x.e_2>) end.k) {
            if (dependency instanceof x.f_2) {
                collectConnectedWidgets((x.f_2) dependency, orientation, groups, group);
            }
        }
        if (orientation == 1 && run instanceof m_2) {
            for (x.e_2 dependency : (ArrayList<x.e_2>) ((m_2) run).k.k) {
                if (dependency instanceof x.f_2) {
                    collectConnectedWidgets((x.f_2) dependency, orientation, groups, group);
                }
            }
        }
        for (x.f_2 target : (ArrayList<x.f_2>) start.l) {
            collectConnectedWidgets(target, orientation, groups, group);
        }
        for (x.f_2 target : (ArrayList<x.f_2>) end.l) {
            collectConnectedWidgets(target, orientation, groups, group);
        }
        if (orientation == 1 && run instanceof m_2) {
            for (x.f_2 target : (ArrayList<x.f_2>) ((m_2) run).k.l) {
                collectConnectedWidgets(target, orientation, groups, group);
            }
        }
    }

    /**
     * Returns the largest size needed by any group for the given orientation, or 0 when there are
     * no groups. A group whose first run belongs to the other orientation counts as 0.
     */
    public int computeChainOffset(w.f_2 widget, int orientation) {
        ArrayList groups = (ArrayList) this.state;
        int size = groups.size();
        long maxSize = 0L;
        for (int index = 0; index < size; index++) {
            p_2 firstRun = ((x.l_2) groups.get(index)).a;
            long groupSize;
            if (firstRun instanceof x.d_2 ? ((x.d_2) firstRun).f != orientation
                    : orientation == 0 ? !(firstRun instanceof x.k_2) : !(firstRun instanceof m_2)) {
                groupSize = 0L;
            } else {
                x.f_2 containerStart = (orientation == 0 ? widget.d : widget.e).h;
                x.f_2 containerEnd = (orientation == 0 ? widget.d : widget.e).i;
                boolean contains = firstRun.h.l.contains(containerStart);
                x.f_2 end = firstRun.i;
                boolean contains2 = end.l.contains(containerEnd);
                long dimension = firstRun.j();
                x.f_2 start = firstRun.h;

                if (contains && contains2) {
                    long maxPosition = x.l_2.b(start, 0L);
                    long minPosition = x.l_2.a(end, 0L);
                    long endGap = maxPosition - dimension;
                    int endMargin = end.f;
                    if (endGap >= -endMargin) {
                        endGap += (long) endMargin;
                    }
                    long startGap = -minPosition - dimension;
                    long startMargin = start.f;
                    long adjustedStartGap = startGap - startMargin;
                    if (adjustedStartGap >= startMargin) {
                        adjustedStartGap -= startMargin;
                    }
                    w.e_2 owner = firstRun.b;
                    float bias;
                    if (orientation == 0) {
                        bias = owner.f0;
                    } else if (orientation == 1) {
                        bias = owner.g0;
                    } else {
                        bias = -1.0f;
                    }
                    // A bias of 0 or less sets total to 0, which avoids dividing by the bias.
                    float total = bias > 0.0f ? (long) (endGap / (1.0f - bias) + adjustedStartGap / bias) : 0L;
                    long startPart = (long) (total * bias + 0.5f);
                    long chainSize = startPart + dimension + (long) com.google.android.gms.internal.ads.o_2.c(1.0f, bias, total, 0.5f);
                    groupSize = start.f + chainSize - end.f;
                } else if (contains) {
                    groupSize = Math.max(x.l_2.b(start, start.f), start.f + dimension);
                } else if (contains2) {
                    groupSize = Math.max(-x.l_2.a(end, end.f), -end.f + dimension);
                } else {
                    long startMargin = start.f;
                    groupSize = firstRun.j() + startMargin - end.f;
                }
            }
            maxSize = Math.max(maxSize, groupSize);
        }
        return (int) maxSize;
    }

    public void pausePlayback() {
        Handler playbackHandler = (PlaybackHandler) this.handler;
        PlayerEngine engine = (PlayerEngine) this.playerWrapper;
        if (Logger.inCompany) {
        }
        resetState();
        try {
            ((ReentrantLock) this.lock).lock();
            // Pausing acts only on a prepared engine that is playing. The handler is still sent
            // message 1 on any exception.
            if (engine.isPrepared() && isPlaying()) {
                MediaPlayer mediaPlayer = engine.mediaPlayer;
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }
                playbackHandler.sendEmptyMessage(1);
            }
        } catch (Exception exception) {
            playbackHandler.sendEmptyMessage(1);
            if (Logger.inCompany) {
            }
        } finally {
            ((ReentrantLock) this.lock).unlock();
        }

    }

    public void resetState() {
        PlaybackState2 playbackState = (PlaybackState2) this.state;
        // Any nonzero play state collapses to -1, while 0 is left unchanged. Every playback
        // command calls this before it acts.
        if (playbackState.getPlayState() != 0) {
            playbackState.setPlayState(-1);
        }
    }

    public void setStateAsync(int state, boolean playWhenReady) {
        if (Logger.inCompany) {
        }
        PlaybackState2 playbackState = (PlaybackState2) this.state;
        // The new state is visible to other threads immediately. StateTask runs later on the
        // executor.
        synchronized (playbackState) {
            playbackState.playState = state;
        }
        ((PlayerExecutor) this.executor).execute(new SeekCommand(this, state, playWhenReady));
    }

    public void prepareMedia(MediaItem item, int mode) {
        // An empty or null path stops playback through stopAndNotify(true, null) and prepares
        // nothing.
        if (TextUtils.isEmpty(item.path)) {
            stopAndNotify(true, null);
            return;
        }

        resetState();

        PlaybackState2 playbackState = (PlaybackState2) state;
        // The comparison must happen before currentItem is replaced below. A different item
        // switches off A-B repeat.
        boolean isSameItem = AppUtils.objectEquals(playbackState.getCurrentItem(), item);
        if (!isSameItem) {
            PlaybackManager.getInstance().setAbRepeat(false);
        }

        boolean playerInError = !isSameItem && playbackState.getCurrentItem() != null && playbackState.getCurrentItem().status == -7;
        // Only when switching away from an item whose status is -7 is the engine released and a
        // new executor and lock created. Later tasks and playback commands use the new ones.
        if (playerInError) {
            ((PlayerEngine) playerWrapper).release();
            executor = new PlayerExecutor();
            lock = new ReentrantLock();
        }

        synchronized (playbackState) {
            playbackState.currentItem = item;
        }
        layoutDirty = false;
        preparing = false;
        if (Logger.inCompany) {
        }
        ((PlayerExecutor) executor).execute(new PrepareCommand(this, isSameItem, item, mode));
    }

    public void stopAndNotify(boolean fromService, ControllerTask controllerTask) {
        if (Logger.inCompany) {
        }
        // The play state is reset on the calling thread, before StopTask is queued on the
        // executor.
        resetState();
        ((PlayerExecutor) executor).execute(new PauseCommand(this, fromService, controllerTask));
    }
}
