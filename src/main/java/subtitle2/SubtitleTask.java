/*
 * Finds and parses the subtitle file for a media item and posts the result on the EventBus. The
 * static parsers map ties each known file extension to a parser. run uses the item's album field
 * as the subtitle path when it is a valid URI; otherwise it looks beside the video for a file with
 * one of those extensions. The event is posted on each run, with a null target when no file,
 * extension or parser is found.
 */
package subtitle2;

import android.text.TextUtils;
import android.util.Log;

import app.event.EventBus;
import app.storage.ObjectHolder;
import app.subtitle.MultiFormatParser;
import app.subtitle.SamiParser;
import app.subtitle.SsaParser;
import app.subtitle.SubtitleParser;
import app.subtitle.TranscriptParser;
import app.subtitle.TtmlParser;
import app.subtitle.holder.MediaSubtitleTarget;
import app.util.AppUtils;
import app.util4.Utils;
import lyric.PathUtils;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class SubtitleTask implements Runnable {
    /**
     * Keys are lower-case extensions without the dot; several share a parser class with different
     * constructor arguments.
     */
    public static final HashMap parsers;

    static {
        Log.d("adada", "static initializer: ");
        parsers = new HashMap();
        parsers.put("srt", new MultiFormatParser(1));
        parsers.put("ass", new SsaParser());
        parsers.put("ssa", new SsaParser());
        parsers.put("ttml", new TtmlParser(1));
        parsers.put("stl", new MultiFormatParser(2));
        parsers.put("vtt", new MultiFormatParser(3));
        parsers.put("sbv", new MultiFormatParser(0));
        parsers.put("smi", new SamiParser());
        parsers.put("sami", new SamiParser());
        parsers.put("dfxp", new TtmlParser(0));
        parsers.put("xml", new TranscriptParser());
    }

    public final MediaItem mediaItem;

    public SubtitleTask(MediaItem mediaItem) {
        Log.d("adada", "SubtitleTask: ");
        this.mediaItem = mediaItem;
    }

    /**
     * Returns each extension with a leading dot, leaving out xml unless includeXml is true; the
     * order follows the HashMap and is not fixed.
     */
    public static ArrayList getSubtitleExtensions(boolean includeXml) {
        ArrayList answer = new ArrayList();
        for (Iterator iter = parsers.keySet().iterator(); iter.hasNext(); ) {
            String ext = (String) iter.next();
            if ("xml".equals(ext) && !includeXml) continue;
            answer.add("." + ext);
        }
        return answer;
    }

    @Override
    public final void run() {
        MediaItem mediaItem = this.mediaItem;
        ObjectHolder result;
        String ext = null;
        String path = mediaItem.album;
        label:
        {
            if (!AppUtils.isValidUri(path)) {
                String videoPath = mediaItem.path;
                int lastDot = videoPath.lastIndexOf('.');
                int lastSep = videoPath.lastIndexOf(File.separatorChar);
                String candidate;
                // A base name is taken only when the dot comes after the last separator and is not
                // its first character. For example, /v/movie.mp4 gives /v/movie, while /v/.hidden
                // or a path without a separator gives none.
                if (lastDot != -1 && lastSep != -1 && lastDot > lastSep + 1) {
                    candidate = videoPath.substring(0, lastDot);
                } else {
                    candidate = null;
                }
                if (candidate != null) {
                    // look for a subtitle file next to the video with a known extension
                    for (Iterator iter = parsers.keySet().iterator(); iter.hasNext(); ) {
                        ext = (String) iter.next();
                        path = Utils.concat(candidate, ".", ext);
                        // The first valid candidate in map iteration order wins; breaking out of
                        // the block keeps its path and extension.
                        if (AppUtils.isValidUri(path)) {
                            break label;
                        }
                    }
                }
                // No candidate matched, so both are cleared and the result will be null.
                path = null;
                ext = null;
            } else {
                ext = AppUtils.getExtension(path, false);
            }
        }
        if (TextUtils.isEmpty(ext) || path == null) {
            result = null;
        } else {
            // The extension is lower-cased for lookup, so an upper-case one from the album path
            // still finds its parser; an unknown one gives a null result.
            SubtitleParser parser =
                    (SubtitleParser) parsers.get(ext.toLowerCase());
            if (parser == null) {
                result = null;
            } else {
                // The charset is detected from the file first and handed to the parser along with
                // the path.
                String charset = PathUtils.detectCharset(path);
                result = parser.parse(path, charset);
            }
        }
        EventBus eventBus = EventBus.getInstance();
        MediaSubtitleTarget event = new MediaSubtitleTarget();
        event.media = mediaItem;
        event.target = result;
        eventBus.post(event);
    }
}
