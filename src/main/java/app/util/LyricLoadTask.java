/*
 * A Runnable whose mode picks one of three jobs, with the int field color used differently in
 * each. Mode 0 grows the target view's hit rectangle by color pixels on every side and installs it
 * as a TouchDelegate on the view in payload. Mode 1 passes color and the Serializable payload to
 * the ListHolder's listener. Any other mode, as set by the lyric constructor, reads a LyricText
 * source on the calling thread, colours the time tags with color, and posts the result to the
 * main-thread holder as a BackgroundTask for the activity.
 */
package app.util;

import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.TouchDelegate;
import android.view.View;

import app.event.progress.BackgroundTask;
import app.lyric.model.LyricText;
import app.ui.list.ListHolder;

import com.prisario.music.activity.ActivityLyricEdit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LyricLoadTask implements Runnable {

    public final Object target;
    public final int color;
    public final Object payload;
    // 0: widen the touch area, 1: forward an event, otherwise: load lyric text
    public final int mode;


    public void run() {
        switch (mode) {
            
            case 0:
                Rect rect = new Rect();
                View view = (View) target;
                view.getHitRect(rect);
                // For example, a hit rect from (10,10) to (110,50) with color 8 becomes (2,2) to
                // (118,58), which is 116 by 56.
                rect.left -= color;
                rect.top -= color;
                rect.right += color;
                rect.bottom += color;
                TouchDelegate touchdelegate = new TouchDelegate(rect, view);
                ((View) payload).setTouchDelegate(touchdelegate);
                break;

            case  1:
                ((ListHolder) target).listener.onResult(color, (Serializable) payload);
                break;
             
            default:
            ActivityLyricEdit activity = (ActivityLyricEdit) target;
            
            BufferedReader reader = null;
            	
            	// Stays null when the lyric source cannot be read.
            	SpannableStringBuilder spannable = null;
                try {
                    reader = ((LyricText) payload).lyricSource.openReader();
                    StringBuilder builder = new StringBuilder();
                    for (;;) {
                        String next = reader.readLine();
                        if (next == null) {
                            break;
                        }
                        // A line longer than 512 characters is cut to 512 and gets " ..."
                        // appended, so no single line grows without limit.
                        if (next.length() > 512) {
                            next = next.substring(0, 512) + " ...";
                        }
                        // Every line, including the last, gets a newline, so the text ends with
                        // one whenever any line was read.
                        builder.append(next).append("\n");
                    }
                    String text = builder.toString();
                    spannable = new SpannableStringBuilder(text);
                    // Colours the time tags such as [01:23.45]
                    Matcher matcher = Pattern.compile("\\[\\d{1,3}:\\d{2}(\\.\\d{1,3})?]").matcher(text);
                    // Each match gets its own span over exactly the tag. [123:45] matches, while
                    // [1:5] and [1234:56] do not.
                    while (matcher.find()) {
                        spannable.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(), 17);
                    }
                } catch (IOException e) {
                    boolean flag = Logger.inCompany;
                } finally {
                    // Runs on every path, including when reader is still null.
                    AppUtils.closeCursor(reader);
                }
            // Posted on every path, with spannable still null if reading failed; the singleton's
            // Handler runs the task on the main looper.
            MultiHolder.getInstance().post(new BackgroundTask(6, activity, spannable));
        	
            break;
            }
        }
    

	/**
	 * Always mode 2, which falls to the default branch in run.
	 */
	public LyricLoadTask(ActivityLyricEdit activity, LyricText lyricText, int color) {
	    mode = 2;
	    target = activity;
	    payload = lyricText;
	    this.color = color;
	}

	/**
	 * Mode 0 expects a View target and a View payload. Mode 1 expects a ListHolder target and a
	 * Serializable payload.
	 */
	public LyricLoadTask(Object target, int color, Object payload, int mode) {
        this.mode = mode;
        this.target = target;
        this.color = color;
        this.payload = payload;
    }
}
