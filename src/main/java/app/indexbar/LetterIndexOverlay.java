/*
 * Draws an alphabet strip inside the index bar and lets the user slide along it to jump to a
 * letter. layoutLetters must run after letters and viewBounds are filled and before draw, which
 * iterates visibleLetters without a null check. It chooses which letters fit, records their
 * indices into the full list and sizes barBounds. Touches are mapped to a letter by letterAt,
 * passed as a LetterPosition to the attached IndexPositionListener and echoed in a center overlay
 * added to the activity's content view; on release the overlay's task is scheduled one second
 * later.
 */
package app.indexbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.OverScroller;
import android.widget.TextView;

import androidx.appcompat.app.HostCallback;

import app.concurrent.ResourceHelper;
import app.dialog.TaskRunnable;
import app.util.AppUtils;
import app.util.MultiHolder;

import com.prisario.music.view.index.RecyclerIndexBar;

import java.util.ArrayList;

import sound.effect.equalizer.musicplayer.R;

public final class LetterIndexOverlay extends HostCallback {
    /**
     * Compared by letter through LetterPosition.equals; it can hold a letter that is not drawn
     * when the strip is sampled, in which case no drawn letter is highlighted.
     */
    public LetterPosition selected;
    public float scrollOffset;
    public final Rect viewBounds;
    public final Rect barBounds;
    public final ArrayList letters;
    public final Paint textPaint;
    public final GradientDrawable background;
    public final int padding;
    public final int textSize;
    public final int gap;
    public ColorStateList textColor;
    public boolean dragging;
    public final CenterToast toast;
    public final OverScroller scroller;
    public int contentHeight;
    public ArrayList visibleLetters;
    public int[] visibleIndices;
    public final TaskRunnable hideTask;

    public LetterIndexOverlay(RecyclerIndexBar bar) {
        super(bar);
        hideTask = new TaskRunnable(this, 28);
        letters = new ArrayList(27);
        Context context = bar.getContext();
        // The center overlay needs an Activity's content view to attach to, so any other context
        // leaves toast null and every toast step below is skipped.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // Filled in place: executor holds the content container, coverListener the inflated
            // overlay root, handler its message TextView, and hideTask the task scheduled on
            // release.
            CenterToast ct = new CenterToast(0);
            ct.isAttached = false;
            ct.hideTask = new TaskRunnable(ct, 26);
            ct.executor = (ViewGroup) activity.findViewById(android.R.id.content);
            LayoutInflater inflater = activity.getLayoutInflater();
            View root = inflater.inflate(R.layout.layout_center_toast, null);
            ct.coverListener = root;
            TextView tv = (TextView) root.findViewById(android.R.id.message);
            ct.handler = tv;
            // 4 is View.TEXT_ALIGNMENT_CENTER.
            tv.setTextAlignment(4);
            toast = ct;
        } else {
            toast = null;
        }
        padding = AppUtils.dpToPx(context, 3.0f);
        textSize = AppUtils.dpToPx(context, 12.0f);
        gap = AppUtils.dpToPx(context, 4.0f);
        viewBounds = new Rect();
        barBounds = new Rect();
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        background = AppUtils.createRoundRect(400.0f, -1);
        // valueOf(-1) is opaque white for every state, so the selected letter looks the same as
        // the others until textColor is replaced.
        textColor = ColorStateList.valueOf(-1);
        scroller = new OverScroller(context);
    }

    @Override
    public final void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollOffset = scroller.getCurrY();
            ((RecyclerIndexBar) host).invalidate();
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        Drawable bgDrawable = background;
        bgDrawable.setBounds(barBounds);
        bgDrawable.draw(canvas);

        int saveCount = canvas.save();
        // Letters shifted by scrollOffset are clipped to the inner area, so they never paint over
        // the bar's top and bottom padding.
        canvas.clipRect(barBounds.left, barBounds.top + padding,
                barBounds.right, barBounds.bottom - padding);

        // letterY is the vertical center of each slot: at a density of 1 (padding 3, text 12, gap
        // 4) the first sits at top + 9 and each next one 16 px lower.
        float letterY = barBounds.top + padding + (textSize / 2.0f) + scrollOffset;
        float cx = barBounds.centerX();

        for (LetterPosition entry : (ArrayList<LetterPosition>) visibleLetters) {
            int[] states = entry.equals(selected) ? AppUtils.stateSelectedEnabled : AppUtils.stateEmpty;
            textPaint.setColor(textColor.getColorForState(states, -1));
            float drawY = AppUtils.getTextBaselineY(textPaint, letterY);
            canvas.drawText(entry.letter, cx, drawY, textPaint);
            letterY += gap + textSize;
        }

        canvas.restoreToCount(saveCount);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        RecyclerIndexBar viewHost = (RecyclerIndexBar) host;
        // Any hideTask still pending on the host is cancelled as each touch event arrives.
        viewHost.removeCallbacks(hideTask);

        switch (event.getAction()) {
            default:
                break;
            case MotionEvent.ACTION_DOWN:
                float touchY = event.getY();
                // Only the vertical position is tested, from the padded top to the bottom edge
                // inclusive; a press outside leaves dragging false, so this and later events are
                // not consumed.
                boolean th = touchY >= barBounds.top + padding && touchY <= barBounds.bottom;
                dragging = th;
                if (!th) break;
                viewHost.getParent().requestDisallowInterceptTouchEvent(true);
                LetterPosition entry = letterAt(touchY);
                if (entry != null) {
                    selected = entry;
                    viewHost.invalidate();
                    // The listener receives a LetterPosition, which ListScrollSync expects;
                    // AdapterScrollSync casts its argument to Float instead.
                    IndexScrollSync listener = (IndexScrollSync) d;
                    if (listener != null) {
                        ((IndexPositionListener) listener).onPositionChosen(entry);
                    }
                }
                if (toast != null) {
                    String letterVal = entry != null ? entry.letter : "";
                    ((TextView) toast.handler).setText(letterVal);

                    MultiHolder mh = MultiHolder.getInstance();
                    TaskRunnable removeTask = (TaskRunnable) toast.hideTask;
                    mh.removeCallbacks(removeTask);
                    // isAttached stops the same overlay from being added twice, which addView
                    // rejects for a view that already has a parent.
                    if (!toast.isAttached) {
                        ViewGroup container = (ViewGroup) toast.executor;
                        View overlay = (View) toast.coverListener;
                        container.addView(overlay);
                        toast.isAttached = true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    float moveY = event.getY();
                    entry = letterAt(moveY);
                    // Notifies only when the finger crosses into a different letter, so moving
                    // within one letter does not scroll again.
                    if (entry != null && !entry.equals(selected)) {
                        selected = entry;
                        viewHost.invalidate();
                        if (toast != null) {
                            String ltr = entry.letter;
                            ((TextView) toast.handler).setText(ltr);
                        }
                        IndexScrollSync listener = (IndexScrollSync) d;
                        if (listener != null) {
                            ((IndexPositionListener) listener).onPositionChosen(entry);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    viewHost.getParent().requestDisallowInterceptTouchEvent(false);
                    dragging = false;
                }
                if (toast != null) {
                    MultiHolder mh = MultiHolder.getInstance();
                    TaskRunnable removeTask = (TaskRunnable) toast.hideTask;
                    mh.removeCallbacks(removeTask);
                    // Each release restarts the 1000 ms delay, and the next press cancels it
                    // before the overlay is shown again.
                    MultiHolder.getInstance().postDelayed(removeTask, 1000L);
                }
                break;
        }
        return dragging;
    }

    public final void layoutLetters() {
        int scale;
        scrollOffset = 0.0f;
        barBounds.setEmpty();
        if (viewBounds.isEmpty() || letters.isEmpty()) {
            visibleLetters = new ArrayList();
            visibleIndices = new int[0];
            return;
        }
        ArrayList entries = letters;
        Rect viewRect = viewBounds;
        int entryCount = entries.size();
        // Height needed for every letter: 27 letters at density 1 need 27 × 12 + 26 × 4 + 2 × 3 =
        // 434 px.
        int fullHeight = (entryCount * textSize) + ((entryCount - 1) * gap) + (padding * 2);

        if (fullHeight > viewRect.height()) {
            // Number of slots that fit: a 300 px view gives (300 − 6) / 16 = 18, and never fewer
            // than 1.
            scale = Math.max(1, (viewRect.height() - (padding * 2))
                    / (textSize + gap));
            int totalEntries = entries.size();
            if (totalEntries <= scale) {
                visibleLetters = new ArrayList(entries);
                int[] idx = new int[totalEntries];
                for (int i = 0; i < totalEntries; i++) {
                    idx[i] = i;
                }
                visibleIndices = idx;
            } else {
                visibleLetters = new ArrayList(scale);
                visibleIndices = new int[scale];
                for (int j = 0; j < scale; j++) {
                    // Spreads the slots evenly and keeps the first and last letter: with 27
                    // letters and 18 slots, j = 1 maps to round(26 / 17) = 2 and j = 17 to 26.
                    // With a single slot the division is 0f / 0, which is NaN, and Math.round(NaN)
                    // is 0, so only the first letter is kept.
                    int mapped = Math.round((float) j * (totalEntries - 1) / (scale - 1));
                    visibleIndices[j] = mapped;
                    visibleLetters.add((LetterPosition) entries.get(mapped));
                }
            }
        } else {
            visibleLetters = new ArrayList(entries);
            int[] idx = new int[entries.size()];
            for (int k = 0; k < entries.size(); k++) {
                idx[k] = k;
            }
            visibleIndices = idx;
        }

        scale = visibleLetters.size();
        // Recomputed from the letters actually shown: 18 of them need 18 × 12 + 17 × 4 + 6 = 290
        // px.
        contentHeight = (scale * textSize) + ((scale - 1) * gap) + (padding * 2);
        // Content taller than the view fills it; otherwise the bar is centered, so 290 px in a 300
        // px view is inset 5 px at each end, then extended 1 dp at the bottom.
        if (contentHeight > viewRect.height()) {
            barBounds.set(viewRect);
            barBounds.height();
        } else {
            barBounds.set(viewRect);
            int vertInset = (viewRect.height() - contentHeight) / 2;
            barBounds.inset(0, vertInset);
            barBounds.height();
            barBounds.bottom += AppUtils.dpToPx(((RecyclerIndexBar) host).getContext(), 1.0f);
        }
    }

    public final LetterPosition letterAt(float y) {
        if (visibleLetters == null || visibleLetters.isEmpty()) {
            return null;
        }

        // Converts y to a distance from the first slot's top, undoing scrollOffset, then to slot
        // units of textSize + gap.
        float adjustedY = y - scrollOffset - (barBounds.top + padding);
        float positionF = adjustedY / (textSize + gap);
        // Clamping makes touches above or below the strip pick the first or last shown letter.
        positionF = ResourceHelper.clampFloat(positionF, 0.0f,
                visibleLetters.size() - 1.0f);

        int lower = (int) positionF;
        float fraction = positionF - lower;
        int realIndex;
        if (lower >= visibleIndices.length - 1) {
            realIndex = visibleIndices[lower];
        } else {
            int startIdx = visibleIndices[lower];
            int endIdx = visibleIndices[lower + 1];
            // Between two shown slots the index into the full list is interpolated, reaching
            // letters that are not drawn: with shown indices 0 and 2, a position of 0.5 gives
            // round(0 + 2 × 0.5) = 1.
            realIndex = Math.round(startIdx + (endIdx - startIdx) * fraction);
        }

        realIndex = ResourceHelper.clampInt(realIndex, 0, letters.size() - 1);
        return (LetterPosition) letters.get(realIndex);
    }
}
