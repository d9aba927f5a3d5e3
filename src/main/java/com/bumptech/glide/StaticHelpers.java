/*
 * Static helpers that the app's screens and services call directly: bitmap lookup and loading
 * through the app's own loader or Glide, a GET fetch, ReplayGain reading with jaudiotagger plus a
 * raw MP3 header fallback, playlist-limit preferences, a linked toast tip, a jsoup tree walk,
 * palette and overlay colour maths, RecyclerView scrollbar estimates, circular smoothing, image
 * header probing, PendingIntent creation and a WebView feature check. Most helpers keep no state
 * of their own. smoothCircular reuses the static smoothBuffer, and setPlaylistLimit writes the two
 * preference keys that getPlaylistLimitTime and getPlaylistTrackLimit read back. The class also
 * declares abstract instance methods that subclasses implement.
 */
package com.bumptech.glide;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.gift.ActionClickListener;

import app.cache.CacheKeyGenerator;

import callback.SimpleCallback;

import androidx.core.graphics.ColorUtils;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.ActivityMusicSetEdit;
import com.prisario.music.activity.ActivityPlaylistEdit;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;


import library.PlaylistLimitChangedEvent;

import app.concurrent.ResourceHelper;
import app.util.AppUtils;

import future.Edge;
import future.Node;
import future.Tree;

import replaygain.ReplayGain;


import app.util3.AppHelper;

import app.net.FetchRequest;

import app.imageload.BitmapDecoder;
import app.imageload.BitmapLoadTask;
import app.imageload.BitmapMemoryCache;
import app.imageload.ImageLoadExecutor;
import app.imageload.ImageViewTarget;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import app.lyric.model.LyricText;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.TagField;
import org.jaudiotagger.tag.flac.FlacTag;
import org.jaudiotagger.tag.mp4.Mp4Tag;
import org.jaudiotagger.tag.vorbiscomment.VorbisCommentTag;

import util.sort.ItemList;

import app.player3.ConsentHolder;
import app.player3.PlayerManager;

import app.util2.Preferences;

import sound.effect.equalizer.musicplayer.R;

import app.dialog.FileSource;

import app.span.LinkSpan;

import app.dispatch2.PreferenceHelper;


import app.theme.BitmapImageTarget;
import app.theme.DrawableImageTarget;

import app.compat.StringUtils;

import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;

import app.toast.ToastRequest;

import app.image.FixedBlurTransformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;



import androidx.webkit.internal.ApiFeature;
import androidx.webkit.internal.ConditionallySupportedFeature;

public abstract class StaticHelpers {

    /*********************
     *  BITMAP  
     *********************/

    public static Bitmap getCachedBitmap(String path) {
        // The memory cache is checked first. On a miss, the bitmap is decoded synchronously on the
        // calling thread, using the key that CacheKeyGenerator derives from the path.
        Bitmap cached = BitmapMemoryCache.getCachedBitmap(path);
        if (cached != null) {
            return cached;
        }

        String resolved = CacheKeyGenerator.keyFor(path);
        Bitmap decoded = BitmapDecoder.decodeBitmap(path, resolved);

        // Only successful decodes are cached, so a path that failed to decode is decoded again on
        // the next call.
        if (decoded != null) {
            BitmapMemoryCache.putCachedBitmap(path, decoded);
        }
        return decoded;
    }

    /*********************
     *  IMAGE LOADING  
     *********************/

    public static void loadGiftIcon(ImageView imageView, String uri) {
        // The bundled gift icon is used as the placeholder, and the rest is left to loadImage.
        Drawable placeholder = CommonHelpers.getDrawable(
                imageView.getContext(),
                R.drawable.gift_default_icon
        );
        loadImage(imageView, uri, placeholder);
    }

    public static void loadImage(ImageView imageView, String uri, Drawable placeholder) {
        // The target holds the view only through a WeakReference, so a pending load does not keep
        // a discarded view reachable.
        ImageViewTarget target = new ImageViewTarget();
        target.viewRef = new WeakReference<>(imageView);
        target.placeholder = placeholder;

        ImageView view = (ImageView) target.viewRef.get();
        if (view != null) {
            // The view is tagged with the uri it should show, and a result is applied only if the
            // tag still matches. For example, if a recycled view was tagged "a" and is now tagged
            // "b", a late bitmap for "a" fails the comparison and is dropped.
            view.setTag(R.id.appwall_load_tag_id, uri);
        }

        // A null uri skips every lookup. The target receives null, and no task is started.
        if (uri == null) {
            target.setDrawableIfTagMatches(uri);
            return;
        }

        // A memory hit is applied at once, so the placeholder never flashes for images that are
        // already cached.
        Bitmap cached = BitmapMemoryCache.getCachedBitmap(uri);
        if (cached != null) {
            ImageView iv = (ImageView) target.viewRef.get();
            if (iv != null && AppUtils.objectEquals(uri, iv.getTag(R.id.appwall_load_tag_id))) {
                iv.setImageBitmap(cached);
            }
            return;
        }

        // On a miss, the placeholder is shown while the load runs.
        ImageView iv = (ImageView) target.viewRef.get();
        if (iv != null) {
            iv.setImageDrawable(placeholder);
        }

        String resolved = CacheKeyGenerator.keyFor(uri);
        // Keys that pass isValidUri are decoded by a BitmapLoadTask on the IO executor. All other
        // keys go through ImageLoadExecutor.
        if (AppUtils.isValidUri(resolved)) {
            // If a task for the same uri and key already exists, this target joins it as another
            // listener. One decode then serves every view waiting on that image.
            BitmapLoadTask existing = BitmapDecoder.findTask(uri, resolved);
            if (existing == null) {
                BitmapLoadTask task = new BitmapLoadTask(uri, resolved);
                task.addListener(target);
                // The task is added under the list's own monitor, and before it is executed, so it
                // is already in the shared list when it starts running.
                synchronized (BitmapDecoder.pendingTasks) {
                    BitmapDecoder.pendingTasks.add(task);
                }
                ResourceHelper.getIoExecutor().execute(task);
            } else {
                existing.addListener(target);
            }
        } else {
            ImageLoadExecutor.request(target, uri, resolved);
        }
    }

    public static void loadBlurredImage(final ImageView view, String path, int errorColor) {
        Context ctx = view.getContext();
        // Nothing is requested when the context's activity is already destroyed.
        if (AppHelper.isActivityDestroyed(ctx)) return;

        // The image is decoded at a fraction of the screen size before it is blurred. For example,
        // a 1080x2340 screen gives 1080/7 = 154 by 2340/10 = 234. The view's current drawable is
        // the placeholder, so the old image stays until the new one is ready. An errorColor of 0
        // becomes a transparent ColorDrawable, and any other value is passed through boxed.
        RequestBuilder request = Glide.with(ctx)
                .load(path)
                .override(AppUtils.getScreenWidth(ctx) / 7, AppUtils.getScreenHeight(ctx) / 10)
                .placeholder(view.getDrawable())
                .centerCrop()
                .error(errorColor == 0 ? new ColorDrawable(0) : Integer.valueOf(errorColor))
                .transform(FixedBlurTransformation.INSTANCE);

        request.into(view);
    }

    /*********************
     *  COVER LOADING  
     *********************/

    public static void loadMusicCover(ImageView imageView, Music music, int placeholder) {
        // The music entity is turned into a uri by AppHelper, and the load is delegated to
        // loadCover.
        loadCover(imageView, AppHelper.getMusicUri(music), placeholder);
    }

    public static void loadCover(ImageView imageView, String source, int placeholder) {
        Context ctx = imageView.getContext();
        if (AppHelper.isActivityDestroyed(ctx)) return;

        // The GIF check is a plain suffix test: "a.gif" matches, but "a.GIF" takes the bitmap
        // path. GIFs go to a DrawableImageTarget with no background set. Everything else goes to a
        // BitmapImageTarget.
        if (source != null && source.endsWith("gif")) {
            RequestBuilder request = Glide.with(ctx)
                    .asGif()
                    .load(source)
                    .transform(new RoundedCorners(AppUtils.dpToPx(ctx, 4.0f)))
                    .placeholder(placeholder)
                    .error(placeholder);

            DrawableImageTarget target = new DrawableImageTarget(imageView);
            request.into(target);
            return;
        }

        RequestBuilder request = Glide.with(ctx)
                .load(source)
                .transform(new RoundedCorners(AppUtils.dpToPx(ctx, 4.0f)))
                .placeholder(placeholder)
                .error(placeholder)
                .dontAnimate();

        BitmapImageTarget target = new BitmapImageTarget(imageView, 2);

        // The rounded background uses the theme's placeholder colour and the same 4dp radius as
        // RoundedCorners, so the corners line up behind the loaded image. It is set before the
        // request starts.
        int actualColor = DataHelper.getInstance().getOrCreateProvider().getPlaceholderColor();
        Drawable background = AppUtils.createRoundRect(AppUtils.dpToPx(imageView.getContext(), 4.0f), actualColor);
        imageView.setBackground(background);

        request.into(target);
    }

    /*********************
     *  HTTP PAYLOAD  
     *********************/

    public static Object fetch(FetchRequest request) {
        // Sends a GET with the request's own connect and read timeouts, and lets request.parse
        // turn the open connection into the result. Any exception returns null: a bad URL, an IO
        // failure or an error inside parse. A null result therefore means either a failure or a
        // parser that returned null.
        HttpURLConnection conn = null;
        try {
            String urlStr = request.url;

            URL u = new URL(urlStr);
            conn = (HttpURLConnection) u.openConnection();

            conn.setRequestMethod("GET");
            conn.setConnectTimeout(request.connectTimeout);
            conn.setReadTimeout(request.readTimeout);

            conn.connect();

            Object parsed = request.parse(conn);

            return parsed;
        } catch(Exception e) {
            return null;
        } finally {
            // The connection is disconnected on every path, including after parse returns
            // normally. Whatever parse produces must therefore not rely on the connection staying
            // open.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /*********************
    *  GAIN PARSING  
    *********************/

    public static float parseGain(String val) {
        try {
            // Every character other than a digit, '.' or '-' is dropped before parsing. For
            // example, "-6.50 dB" becomes "-6.50", which gives -6.5, and "+3.2 dB" gives 3.2. Null
            // input or text left with no number ends in an exception, and the method returns 0.
            String cleaned = val.replaceAll("[^0-9.-]", "");
            return Float.parseFloat(cleaned);
        } catch (Exception e) {
            return 0f;
        }
    }

    /*********************
     *  LYRICS LOADING  
     *********************/

    public static LyricText emptyLyric(final int state) {
        // Builds a LyricText that has no lines and carries the given state through setLines.
        LyricText fallback = new LyricText(new SimpleCallback(1));
        fallback.setLines(state, null);
        return fallback;
    }
    
    public static void preloadImage(String uri) {
        String resolved = CacheKeyGenerator.keyFor(uri);
        // Requests only keys that are not valid URIs, matching the non-local branch of loadImage, and
        // passes no target.
        if (!AppUtils.isValidUri(resolved)) {
            ImageLoadExecutor.request(null, uri, resolved);
        }
    }

    public static LyricText loadLyricFile(String path) {
        // A path that fails isValidUri returns emptyLyric(3) without opening any file.
        if (!AppUtils.isValidUri(path)) {
            return emptyLyric(3);
        }

        FileSource lyricFile = new FileSource(path);
        LyricText lyric = new LyricText(lyricFile);

        // The parse result's index goes into the same first setLines slot that emptyLyric uses for
        // its state.
        ItemList parsed = AppFunctions.parseLyricsSource(lyricFile);
        lyric.setLines(parsed.index, parsed.items);

        return lyric;
    }

    /*********************
     *  GAIN INFO  
     *********************/

    public static ReplayGain readReplayGain(String path) {
        // The ReplayGain starts with both has-flags unset. An unreadable file, or one without a
        // tag, returns it unchanged.
        ReplayGain result = new ReplayGain();
        File file = new File(path);
        AudioFile audio = null;

        try {
            audio = AudioFileIO.read(file);
        } catch (Exception e) {
            // unreadable files simply report no gain
        }

        if (audio == null || audio.getTag() == null) {
            return result;
        }

        Tag tag = audio.getTag();
        // Values are collected under canonical key names first. Only REPLAYGAIN_TRACK_GAIN and
        // REPLAYGAIN_ALBUM_GAIN are copied into the result at the end, so any other keys stored
        // here are ignored.
        HashMap<String, Float> gainMap = new HashMap<>();

        // Vorbis comments are read by their plain field names only.
        if (tag instanceof VorbisCommentTag) {
            if (tag.hasField("REPLAYGAIN_TRACK_GAIN")) {
                String raw = tag.getFirst("REPLAYGAIN_TRACK_GAIN");
                gainMap.put("REPLAYGAIN_TRACK_GAIN", parseGain(raw));
            }
            if (tag.hasField("REPLAYGAIN_ALBUM_GAIN")) {
                String raw = tag.getFirst("REPLAYGAIN_ALBUM_GAIN");
                gainMap.put("REPLAYGAIN_ALBUM_GAIN", parseGain(raw));
            }
        } else if (tag instanceof FlacTag || tag instanceof Mp4Tag) {
            // FLAC and MP4 tags try the plain field name first and fall back to the iTunes
            // freeform key. When both are present, the plain one wins.
            if (tag.hasField("REPLAYGAIN_TRACK_GAIN")) {
                gainMap.put("REPLAYGAIN_TRACK_GAIN", parseGain(tag.getFirst("REPLAYGAIN_TRACK_GAIN")));
            } else if (tag.hasField("----:com.apple.iTunes:REPLAYGAIN_TRACK_GAIN")) {
                gainMap.put("REPLAYGAIN_TRACK_GAIN", parseGain(tag.getFirst("----:com.apple.iTunes:REPLAYGAIN_TRACK_GAIN")));
            }

            if (tag.hasField("REPLAYGAIN_ALBUM_GAIN")) {
                gainMap.put("REPLAYGAIN_ALBUM_GAIN", parseGain(tag.getFirst("REPLAYGAIN_ALBUM_GAIN")));
            } else if (tag.hasField("----:com.apple.iTunes:REPLAYGAIN_ALBUM_GAIN")) {
                gainMap.put("REPLAYGAIN_ALBUM_GAIN", parseGain(tag.getFirst("----:com.apple.iTunes:REPLAYGAIN_ALBUM_GAIN")));
            }
        } else {
            String fieldKey = null;
            try {
                // Only the first frame kind found is read, in the order TXXX, RGAD, RVA2. For
                // example, a tag that has both TXXX and RVA2 frames is read from TXXX alone.
                if (tag.hasField("TXXX")) {
                    fieldKey = "TXXX";
                } else if (tag.hasField("RGAD")) {
                    fieldKey = "RGAD";
                } else if (tag.hasField("RVA2")) {
                    fieldKey = "RVA2";
                }

                if (fieldKey != null) {
                    // Each frame's string form is split on ';'. The first part yields a
                    // description, and the second part is parsed as the gain.
                    for (TagField tf : tag.getFields(fieldKey)) {
                        String field = tf.toString();
                        String[] parts = field.split(";");
                        // The description is the first part with 13 characters cut from the front
                        // and one from the end, upper-cased. TRACK and ALBUM are mapped to the
                        // canonical keys, and any other description is stored as it is.
                        String desc = parts[0].substring(13, parts[0].length() - 1).toUpperCase();

                        if (desc.equals("TRACK")) {
                            parts[0] = "REPLAYGAIN_TRACK_GAIN";
                        } else if (desc.equals("ALBUM")) {
                            parts[0] = "REPLAYGAIN_ALBUM_GAIN";
                        } else {
                            parts[0] = desc;
                        }

                        float gain = parseGain(parts[1]);
                        gainMap.put(parts[0], gain);
                    }
                } else {
                    // The raw MP3 header is read only when none of the three frame kinds exists.
                    readMp3HeaderGain(audio.getFile(), gainMap);
                }
            } catch (Exception e) {
                // malformed gain frames are ignored
            }
        }

        // Track gain and album gain are set independently, so a file can report one without the
        // other.
        if (gainMap.containsKey("REPLAYGAIN_TRACK_GAIN")) {
            result.mHasTrackGain = true;
            result.mTrackGain = gainMap.get("REPLAYGAIN_TRACK_GAIN");
        }
        if (gainMap.containsKey("REPLAYGAIN_ALBUM_GAIN")) {
            result.mHasAlbumGain = true;
            result.mAlbumGain = gainMap.get("REPLAYGAIN_ALBUM_GAIN");
        }

        return result;
    }

    // Reads the replay gain stored in the Info/Xing header of an MP3 file.
    public static void readMp3HeaderGain(File file, HashMap<String, Float> map) {
        RandomAccessFile raf = null;
        try {
            // Four bytes at offset 36 are compared, as ISO-8859-1 text, with "Info" and "Xing".
            // Anything else leaves the map untouched.
            raf = new RandomAccessFile(file, "r");
            raf.seek(36L);
            byte[] buffer = new byte[12];
            raf.read(buffer);
            String header = new String(buffer, 0, 4, StandardCharsets.ISO_8859_1);
            if (header.equals("Info") || header.equals("Xing")) {
                raf.seek(171L);
                raf.read(buffer);
                int value = 0;
                // Builds an int from the first four bytes read at offset 171, first byte lowest.
                // After the swap below, the first byte ends up highest.
                for (int i = 0; i < 4; i++) {
                    value |= (buffer[i] & 0xff) << i * 8;
                }
                // byte-swap the little-endian read into big-endian order
                int swapped = ((value & 0xff) << 24) + ((0xff00 & value) << 8) + ((0xff0000 & value) >> 8) + (value >> 24 & 0xff);
                // gainField holds the first two bytes, high byte first. For example, bytes 0x22
                // 0x3F give 0x223F. Its bits 0xE000 are 0x2000 (8192), so the value is a track
                // gain. Bit 0x200 is set, so the sign is negative. The low 9 bits are 0x03F = 63,
                // which gives -6.3.
                int gainField = swapped >> 16;
                int nameCode = 0xe000 & gainField;
                // Sign extension from the shift never matters here, because only the low 16 bits
                // are masked.
                if (nameCode == 8192) {
                    float gain = (gainField & 0x1ff) / 10.0F;
                    map.put("REPLAYGAIN_TRACK_GAIN", (gainField & 0x200) != 0 ? gain * -1.0F : gain);
                } else if (nameCode == 16384) {
                    float gain = (gainField & 0x1ff) / 10.0F;
                    map.put("REPLAYGAIN_ALBUM_GAIN", (gainField & 0x200) != 0 ? gain * -1.0F : gain);
                }
            }
        } catch (Exception e) {
            // files without a readable header report no gain
        } finally {
            AppUtils.closeQuietly(raf);
        }
    }

    /*********************
     *  PLAYLIST LIMIT  
     *********************/

    public static void setPlaylistLimit(int preset, int limit) {
        // Presets 0 to 5 are 1, 7, 30, 90, 180 and 360 days in milliseconds. For example, preset 1
        // gives 7 * 86,400,000 = 604,800,000. Preset 6 stores -1, and any other preset stores 0.
        // The largest int product before the widening to long is 31,104,000, so nothing overflows.
        long duration;
        switch (preset) {
            case 0: duration = 24 * 60 * 60 * 1000L; break;
            case 1: duration = 7 * 24 * 60 * 60 * 1000L; break;
            case 2: duration = 30 * 24 * 60 * 60 * 1000L; break;
            case 3: duration = 90 * 24 * 60 * 60 * 1000L; break;
            case 4: duration = 180 * 24 * 60 * 60 * 1000L; break;
            case 5: duration = 360 * 24 * 60 * 60 * 1000L; break;
            case 6: duration = -1; break;
            default: duration = 0L; break;
        }

        HashMap<String, Object> settings = new HashMap<>();
        settings.put("playlist_track_limit_time", duration);

        // The count is stored only for a time of 0. For other presets, an older stored count stays
        // in place but is ignored by getPlaylistTrackLimit.
        if (duration == 0) {
            settings.put("preference_playlist_track_limit", limit);
        }

        // Preferences are written before the queue is saved and listeners are notified, so any of
        // them that read these keys see the new values.
        Preferences.getInstance().putAll(settings);
        PlayerManager.getInstance().saveQueue();
        PlayerManager.getInstance().notifyListeners(new PlaylistLimitChangedEvent());
    }

    /*********************
     *  HIDDEN FOLDER TIP  
     *********************/

    public static void showHiddenFolderTip(final Activity activity) {
        // The link text is formatted into the full sentence and then found again with lastIndexOf.
        // If the same words appear earlier in the sentence, only the last occurrence gets the
        // clickable, theme-coloured span.
        String boldText = activity.getString(R.string.hidden_folders);
        String fullText = activity.getString(R.string.hidden_files_tips, boldText);

        BaseThemeStyle themeStyle = DataHelper.getInstance().getOrCreateProvider();
        SpannableString spannable = new SpannableString(fullText);

        LinkSpan span = new LinkSpan(themeStyle.getColorValue());
        span.listener = new ActionClickListener(activity, 5);

        int startIndex = fullText.lastIndexOf(boldText);
        int endIndex = startIndex + boldText.length();

        spannable.setSpan(span, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ToastRequest toast = new ToastRequest(activity);
        toast.attacher = new SimpleCallback(2);
        toast.layoutParams = new ConsentHolder(1);
        toast.duration = 3000;
        toast.text = spannable;

        CommonHelpers.showToast(toast);
    }

    /*********************
     *  TREE TRAVERSAL  
     *********************/

    public static void traverse(org.jsoup.select.NodeVisitor visitor, org.jsoup.nodes.Node startNode) {
        // Walks the subtree iteratively, depth first, without recursion. Depth counts levels below
        // startNode, which is 0. For example, if A has children B and C, the calls are head A(0),
        // head B(1), tail B(1), head C(1), tail C(1), tail A(0). A null startNode is rejected by
        // Validate.notNull.
        org.jsoup.helper.Validate.notNull(startNode);

        org.jsoup.nodes.Node curNode = startNode;
        int depth = 0;

        while (curNode != null) {
            org.jsoup.nodes.Node wasCurNodeParent = curNode.parentNode();

            visitor.head(curNode, depth);
            // the visitor removed the node: continue with the one now at its index
            if (wasCurNodeParent != null && curNode.parentNode() == null) {
                int index = curNode.siblingIndex();
                curNode = wasCurNodeParent.childNode(index);
            }

            if (curNode.childNodeSize() > 0) {
                curNode = curNode.childNode(0);
                depth++;
            } else {
                // The climb stops at depth 0, and the startNode check below returns there, so the
                // walk never moves to startNode's own siblings or parent.
                while (curNode.nextSibling() == null && depth > 0) {
                    visitor.tail(curNode, depth);
                    curNode = curNode.parentNode();
                    depth--;
                }
                // Every node, leaf or not, gets exactly one tail after its head. A childless
                // startNode gets head, then tail, then the walk returns.
                visitor.tail(curNode, depth);
                if (curNode == startNode) {
                    return;
                }
                curNode = curNode.nextSibling();
            }
        }
    }

    /*********************
     *  COLOR UTILITIES  
     *********************/

    public static int interpolatePalette(int[] palette, float t) {
        // Splits the range 0 to 1 into palette.length - 1 equal slices and blends the two colours
        // at the ends of the slice that t falls in. The palette needs at least two colours. For
        // example, with three colours and t = 0.75, the slice size is 0.5, lowerIndex is 1 and
        // localT is 0.5, so the result is halfway between palette[1] and palette[2]. A t of 1 or
        // more returns the last colour.
        int maxIndex = palette.length - 1;
        float sliceSize = 1.0f / maxIndex;
        int lowerIndex = (int) (t / sliceSize);

        if (lowerIndex < 0) return palette[0];
        if (lowerIndex >= maxIndex) return palette[maxIndex];

        float localT = (t - lowerIndex * sliceSize) / sliceSize;
        int startColor = palette[lowerIndex];
        int endColor = palette[lowerIndex + 1];

        int startRed = Color.red(startColor);
        int red = (int) ((Color.red(endColor) - startRed) * localT + startRed);
        int startGreen = Color.green(startColor);
        int green = (int) ((Color.green(endColor) - startGreen) * localT + startGreen);
        int startBlue = Color.blue(startColor);
        int blue = (int) ((Color.blue(endColor) - startBlue) * localT + startBlue);

        // Only red, green and blue are blended. Color.rgb returns an opaque colour, so the alpha
        // of the palette entries is dropped.
        return Color.rgb(red, green, blue);
    }

    /*********************
     *  LAYOUT HELPERS  
     *********************/

    public static int computeScrollExtent(RecyclerView.State state, OrientationHelper helper, View startChild, View endChild, RecyclerView.LayoutManager layoutManager, boolean measureSize) {
        // With positions only, this is the number of items spanned. For example, start at 3 and
        // end at 7 gives 5. With measureSize, it is the pixel span from the start of startChild to
        // the end of endChild, capped at the helper's total space.
        if (layoutManager.getChildCount() == 0 || state.getItemCount() == 0 || startChild == null || endChild == null) {
            return 0;
        }
        if (!measureSize) {
            return Math.abs(layoutManager.getPosition(startChild) - layoutManager.getPosition(endChild)) + 1;
        }
        int extent = helper.getDecoratedEnd(endChild) - helper.getDecoratedStart(startChild);
        return Math.min(helper.getTotalSpace(), extent);
    }

    public static int computeScrollOffset(RecyclerView.State state, OrientationHelper helper, View referenceChild, View scrollingChild, RecyclerView.LayoutManager layoutManager, boolean isVertical, boolean reverseLayout) {
        if (layoutManager.getChildCount() == 0 || state.getItemCount() == 0 || referenceChild == null || scrollingChild == null) {
            return 0;
        }

        // In a reversed layout, the offset is counted from the end. For example, with 50 items and
        // a highest visible position of 14, pos is 35.
        int minPos = Math.min(layoutManager.getPosition(referenceChild), layoutManager.getPosition(scrollingChild));
        int maxPos = Math.max(layoutManager.getPosition(referenceChild), layoutManager.getPosition(scrollingChild));
        int pos = reverseLayout ? Math.max(0, state.getItemCount() - maxPos - 1) : Math.max(0, minPos);

        // When isVertical is false, the result is an item index rather than pixels.
        if (!isVertical) return pos;

        // The pixel offset is estimated from the average child size. For example, a reference
        // child at position 10 starting at -20, a scrolling child at 14 ending at 480, and 0 start
        // padding give 500 px over 5 children, so 100 px each. The result is 10 * 100 + 20 = 1020.
        int scrolledPixels = Math.abs(helper.getDecoratedEnd(scrollingChild) - helper.getDecoratedStart(referenceChild));
        int scrolledIndex = Math.abs(layoutManager.getPosition(referenceChild) - layoutManager.getPosition(scrollingChild)) + 1;
        float avgChildSize = scrolledPixels / (float) scrolledIndex;
        int startOffset = helper.getStartAfterPadding() - helper.getDecoratedStart(referenceChild);

        return Math.round(pos * avgChildSize + startOffset);
    }

    public static int computeScrollRange(RecyclerView.State state, OrientationHelper helper, View startChild, View endChild, RecyclerView.LayoutManager layoutManager, boolean isVertical) {
        if (layoutManager.getChildCount() == 0 || state.getItemCount() == 0 || startChild == null || endChild == null) {
            return 0;
        }
        // When isVertical is false, the range is the item count, matching the index-based offset
        // above.
        if (!isVertical) {
            return state.getItemCount();
        }

        // The estimated content height is the average child size times the item count. For
        // example, 500 px over 5 visible children with 50 items gives 5000.
        int scrolled = helper.getDecoratedEnd(endChild) - helper.getDecoratedStart(startChild);
        int childIdx = Math.abs(layoutManager.getPosition(startChild) - layoutManager.getPosition(endChild)) + 1;
        return (int) ((scrolled / (float) childIdx) * state.getItemCount());
    }

    // Horizontal gradient whose colors run the other way in right-to-left layouts.
    public static GradientDrawable horizontalGradient(Application application, int[] colors) {
        if (AppUtils.isRtl(application)) {
            // A reversed copy is built, so the caller's array is never modified.
            int[] reversed = new int[colors.length];
            for (int i = 0; i < colors.length; i++) {
                reversed[i] = colors[colors.length - 1 - i];
            }
            colors = reversed;
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        drawable.setColors(colors);
        // The corner radius is 16 pixels, not dp.
        drawable.setCornerRadius(16.0f);
        return drawable;
    }

    /*********************
     *  SMOOTHING  
     *********************/

    public static float[] smoothBuffer;

    public static void smoothCircular(float[] data, int radius) {
        // Null arrays, and arrays no longer than the window (2 * radius + 1), are left untouched.
        // This also keeps length + j non-negative for every j down to -radius.
        if (data == null || data.length <= radius * 2 + 1) {
            return;
        }

        if (smoothBuffer == null || smoothBuffer.length != data.length) {
            smoothBuffer = new float[data.length];
        }

        // Every average reads the unsmoothed snapshot, so values already written to data do not
        // feed into their neighbours.
        System.arraycopy(data, 0, smoothBuffer, 0, data.length);

        for (int i = 0; i < smoothBuffer.length; i++) {
            float sum = 0.0f;
            for (int j = i - radius; j <= i + radius; j++) {
                // Indices wrap at both ends. For example, with length 8 and radius 1, element 0
                // becomes the mean of elements 7, 0 and 1.
                float val = j < 0 ? smoothBuffer[smoothBuffer.length + j] : smoothBuffer[j % smoothBuffer.length];
                sum += val;
            }
            data[i] = sum / (radius * 2 + 1);
        }
    }

    /*********************
     *  THEME COLOR  
     *********************/

    public static int overlayColor(float fraction) {
        if (DataHelper.getInstance().getOrCreateProvider().isLightTheme()) {
            return Color.TRANSPARENT;
        }

        // On dark themes, two white layers fade against each other as fraction goes from 0 to 1.
        // The base alpha drops from 13 to 0 while the top alpha rises from 0 to 26. At 0.5, the
        // alphas are 6 and 13, which composite to about 19.
        int startAlpha = (int) ((1.0f - fraction) * 13.0f);
        int endAlpha = (int) (fraction * 26.0f);

        int baseColor = ColorUtils.setAlphaComponent(Color.WHITE, startAlpha);
        int topColor = ColorUtils.setAlphaComponent(Color.WHITE, endAlpha);

        return ColorUtils.compositeColors(topColor, baseColor);
    }

    /*********************
     *  MISC HELPERS  
     *********************/

    public static int editScreenColor(BaseActivity activity, BaseThemeStyle theme) {
        // The theme colour is returned only for the three edit activities. Every other activity
        // gets 0.
        boolean isEditScreen = activity instanceof ActivityEdit
                || activity instanceof ActivityMusicSetEdit
                || activity instanceof ActivityPlaylistEdit;
        return isEditScreen ? theme.getColor() : 0;
    }

    public static int getOrientation(InputStream stream, ArrayList<ImageHeaderParser> parsers, ArrayPool marker) throws IOException {
        if (stream == null) return -1;

        // Streams without mark support are wrapped in a buffered stream backed by the ArrayPool,
        // so that reset works.
        if (!stream.markSupported()) {
            stream = new RecyclableBufferedInputStream(stream, marker);
        }

        // The mark allows up to 5 MiB to be read before reset. Each parser starts from the
        // beginning of the stream.
        stream.mark(5 * 1024 * 1024);

        int count = parsers.size();
        for (int i = 0; i < count; i++) {
            ImageHeaderParser parser = parsers.get(i);
            int orientation;
            try {
                orientation = parser.getOrientation(stream, marker);
            } finally {
                stream.reset();
            }
            if (orientation != -1) {
                return orientation;
            }
        }

        return -1;
    }

    public static int getPlaylistTrackLimit() {
        // The stored count applies only when the limit time is 0. Otherwise -1 is returned,
        // whatever count is stored.
        return getPlaylistLimitTime() == 0 ? Preferences.getInstance().getInt("preference_playlist_track_limit", -1) : -1;
    }

    public static long getPlaylistLimitTime() {
        PreferenceHelper prefs = Preferences.getInstance();

        // A stored count with no stored time reads as 0, which makes getPlaylistTrackLimit() use the count.
        if (!prefs.containsKey("playlist_track_limit_time") && prefs.containsKey("preference_playlist_track_limit")) {
            return 0L;
        }

        return prefs.getLong("playlist_track_limit_time", 15552000000L);
    }

    public static PendingIntent getServicePendingIntent(Context context, int code, Intent intent, int flags) {
        // From this SDK check upward, a foreground-service PendingIntent is created. On SDK 31 and
        // later, bit 67108864 is added with OR to the caller's flags. Below the check, getService
        // receives the flags unchanged.
        if (AppUtils.isSdkAtLeast(26)) {
            int flagsWithMutability = flags;

            if (Build.VERSION.SDK_INT >= 31) {
                flagsWithMutability |= 67108864;
            }

            return PendingIntent.getForegroundService(context, code, intent, flagsWithMutability);
        }

        return PendingIntent.getService(context, code, intent, flags);
    }

    public static ImageHeaderParser.ImageType getType(InputStream stream, ArrayList<ImageHeaderParser> parsers, ArrayPool marker) throws IOException {
        // A null stream gives UNKNOWN without consulting any parser.
        if (stream == null) return ImageHeaderParser.ImageType.UNKNOWN;

        if (!stream.markSupported()) {
            stream = new RecyclableBufferedInputStream(stream, marker);
        }

        stream.mark(5 * 1024 * 1024);

        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            ImageHeaderParser.ImageType type;
            try {
                // Same mark/reset rule as getOrientation(): the first type other than UNKNOWN wins, in list
                // order.
                type = parser.getType(stream);
            } finally {
                stream.reset();
            }
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }
    
    public static int indexOf(int bit) {
        // Maps a single bit value from 1 to 256 to its position from 0 to 8. For example, 32 gives
        // 5. Zero, combined bits such as 3, and 512 or higher throw IllegalArgumentException.
        switch (bit) {
            case 1: return 0;
            case 2: return 1;
            case 4: return 2;
            case 8: return 3;
            case 16: return 4;
            case 32: return 5;
            case 64: return 6;
            case 128: return 7;
            case 256: return 8;
            default: throw new IllegalArgumentException(StringUtils.concatStringInt(bit, "type needs to be >= FIRST and <= LAST, type="));
        }
    }

    public static boolean isFeatureSupported(String featureName) {
        // Every ApiFeature whose public name equals featureName is collected. A name that matches
        // none throws a RuntimeException instead of returning false.
        Collection features = Collections.unmodifiableSet(ApiFeature.values());
        HashSet<ConditionallySupportedFeature> matches = new HashSet<>();
        for (ConditionallySupportedFeature check : (Collection<ConditionallySupportedFeature>) features) {
            if (check.getPublicFeatureName().equals(featureName)) {
                matches.add(check);
            }
        }
        if (matches.isEmpty()) {
            throw new RuntimeException("Unknown feature ".concat(featureName));
        }
        // When several features share the name, support through either the framework or the
        // WebView for any one of them is enough.
        for (ConditionallySupportedFeature check : matches) {
            ApiFeature feature = (ApiFeature) check;
            if (feature.isSupportedByFramework() || feature.isSupportedByWebView()) {
                return true;
            }
        }
        return false;
    }

    public static void loadArtwork(ImageView view, String path, int placeholder, boolean allowGif) {
        // Follows loadCover without its rounded corners or background. A GIF is loaded only when
        // allowGif is set and the path ends in "gif". Every other path is forced to a bitmap, with
        // animation turned off.
        if (AppHelper.isActivityDestroyed(view.getContext())) {
            return;
        }
        if (allowGif && path != null && path.endsWith("gif")) {
            Glide.with(view.getContext()).asGif().load(path).placeholder(placeholder).error(placeholder).into(view);
            return;
        }
        Glide.with(view.getContext()).asBitmap().load(path).placeholder(placeholder).error(placeholder).dontAnimate().into(view);
    }

    public abstract boolean b();

    /**
     * None of the static helpers in this class calls the abstract members from here on. Subclasses
     * must provide them.
     */
    public abstract void putNext(Node node, Node node2);

    public abstract void putThread(Node node, Thread thread);

    public abstract boolean casWaiters(Tree tree, Node node, Node node2);

    public abstract boolean casListeners(Tree tree, Edge edge, Edge edge2);

    public abstract boolean casValue(Tree tree, Object obj, Object obj2);

    public abstract StaticHelpers j(String str);

    public abstract String p();

    public abstract StaticHelpers[] y();

    public abstract List f(String str, List list) throws SSLPeerUnverifiedException;

}
