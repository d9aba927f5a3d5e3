/*
 * Bundles unrelated callbacks behind one class. The Glide hooks encode GIF data, hand out request
 * managers and report a lifecycle that has already started. A pull parser reads one version number
 * from XML, and a boolean result turns lyrics on. The class also runs a resumable HTTP file
 * download and deletes emoji around the cursor. Instances carry only mode, which build alone
 * reads; the static emoji helpers share no state. The download writes into a ".tmp" file beside
 * the target and renames it only after the body is fully written, so each attempt resumes from
 * that file's current length.
 */
package app.compat;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.RemoteException;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.Editable;
import android.text.Selection;
import android.util.Log;
import android.util.Xml;
import android.view.inputmethod.InputConnection;

import androidx.emoji2.text.EmojiSpan;
import androidx.emoji2.text.SpannableBuilder;

import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.util.ByteBufferUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;

import app.rennovio.RennoVioManager;
import app.glide.RoundedRequestManager;
import app.http.HeaderList;
import app.http.HttpCall;
import app.http.HttpClient;
import app.http.HttpResponse;
import app.http.MediaType;
import app.http.ResponseBody;
import app.parser.StreamParser;
import app.permission.OnResultCallback;
import app.settings.ConfigResult;
import app.ui.music.MusicIndexController;
import app.util.ActivityTracker;
import app.util.AppUtils;
import app.util.Logger;
import app.util.PaddingInsetsListener;
import app.util4.Utils;
import data.DataHub;
import download.AdSlotManager;
import download.DownloadStrategy;
import download.DownloadTask;

/**
 * The constructor used decides behavior: mode picks the RequestManager type in build, and
 * the session constructor always sets mode to 3.
 */
public class CompatHelper implements
        ResourceEncoder,
        DownloadStrategy,
        Lifecycle,
        RequestManagerRetriever.RequestManagerFactory,
        RequestManagerTreeNode,
        StreamParser,
        OnResultCallback {

    public static CompatHelper instance;

    /**
     * Read only by build: 21 selects the plain Glide RequestManager, and any other value selects
     * RoundedRequestManager.
     */
    public final int mode;

    public CompatHelper(final int mode) {
        this.mode = mode;
    }

    /**
     * Throws IllegalArgumentException for a null session; otherwise it builds a controller from
     * the session token and keeps no reference to it, so only mode 3 remains on the instance.
     */
    public CompatHelper(final Context context, MediaSessionCompat mediaLibrary) {
        this.mode = 3;
        new HashSet<>();

        if (mediaLibrary == null) {
            throw new IllegalArgumentException("session must not be null");
        } else {
            MediaSessionCompat.Token token = mediaLibrary.getSessionToken();

            try {
                // keeps the RemoteException handler compilable
                if (false) {
                    throw (RemoteException) null;
                }
                // The controller picks its implementation by platform level itself.
                new MediaControllerCompat(context, token);
            } catch (RemoteException e) {
                Log.w("MediaControllerCompat", "Failed to create MediaControllerImpl.", e);
            }
        }
    }

    /**
     * Calls onStart at once and does not record the listener, so every listener sees a lifecycle
     * that has already started, and this class never sends it onStop or onDestroy.
     */
    @Override
    public void addListener(LifecycleListener listener) {
        listener.onStart();
    }

    @Override
    public void removeListener(LifecycleListener listener) {
    }

    /**
     * Only a true result changes state; false leaves the lyrics setting as it was.
     */
    @Override
    public void onResult(boolean result) {
        if (result) {
            RennoVioManager.getInstance().setShowLyrics(true);
        }
    }

    /**
     * Expects a Glide Resource that wraps a GifDrawable; any other type fails with
     * ClassCastException instead of returning false. The drawable's raw buffer is written to the
     * file as is, which matches the SOURCE strategy returned below.
     */
    @Override
    public boolean encode(Object resource, File file, Options options) {
        GifDrawable drawable = (GifDrawable) ((Resource) resource).get();

        boolean encoded;
        try {
            ByteBuffer data = drawable.getBuffer();
            ByteBufferUtil.toFile(data, file);

            encoded = true;
        } catch (IOException e) {
            // The failure is logged only when that tag allows warnings. Either way the method
            // returns false.
            if (Log.isLoggable("GifEncoder", Log.WARN)) {
                Log.w("GifEncoder", "Failed to encode GIF drawable data", e);
            }

            encoded = false;
        }

        return encoded;
    }

    @Override
    public Object decode(InputStream inputStream, String encoding) {
        // The encoding argument is ignored, and the stream is always read as UTF-8.
        ConfigResult configResult = new ConfigResult();

        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");

            // In XmlPullParser, event 2 is START_TAG and 1 is END_DOCUMENT, so the scan stops at
            // the first item start tag or at the end of input.
            for (int event = parser.getEventType(); event != 1; event = parser.next()) {
                if (event == 2 && "item".equals(parser.getName())) {
                    final int appVersion = AppUtils.parseIntOr(0, parser.getAttributeValue(null, "app_version"));
                    configResult.threshold = appVersion;
                    // Only the first item's app_version is kept; the break skips any later items.
                    break;
                }
            }
        } catch (final Exception e) {
            // a parse failure keeps the default result
        }
        // When no item tag is found, threshold keeps the default from ConfigResult.
        return configResult;
    }

    /**
     * Returns SOURCE whatever options are passed.
     */
    @Override
    public EncodeStrategy getEncodeStrategy(Options options) {
        return EncodeStrategy.SOURCE;
    }

    /**
     * Returns 0 when the target already holds data or the finished ".tmp" file is renamed onto it.
     * Returns 3 whenever listener.isEnabled() reports true at one of its checks, and 1 for any
     * other ending. The url comes from info.context, the target path from info.adContainers and
     * the timeout retry count from info.footerCount.
     */
    @Override
    public int download(final AdSlotManager info,
                        final PaddingInsetsListener listener,
                        final DownloadTask task) {
        final String url = (String) info.context;
        final String savePath = (String) info.adContainers;
        // Decremented only on SocketTimeoutException. For example, footerCount 2 allows three
        // attempts: the first two timeouts set retry and leave 1 then 0, and the third sets retry
        // false.
        int retries = info.footerCount;

        File musicFile = new File(savePath);
        File downloadingFile = new File(Utils.concat(savePath, ".tmp"));

        boolean needRename = false;
        /* 是否需要重命名下载文件 */

        boolean retry = false;
        /* 读取超时后是否重新下载 */

        do {
            if (listener.isEnabled()) {
                /* 线程被中断 */
                return 3;
            }

            InputStream remoteDataStream = null;
            RandomAccessFile localFile = null;
            HttpResponse resp = null;
            try {
                // Checked on every attempt, so a non-empty target ends the call with 0 before any
                // request is sent; a zero-length target counts as absent.
                if (musicFile.exists() && musicFile.length() > 0) {
                    /* 文件已经存在, 没必要下载 */
                    final long length = musicFile.length();
                    task.postProgress(url, length, length);
                    return 0;
                }

                // This only shows a notice: the toast text depends on what the URL contains, and
                // the request itself is unchanged.
                if (info.enabled && Logger.inCompany) {
                    if (url.contains("alphacdn") || url.contains("betacdn")) {
                        AppUtils.showToastMessage(ActivityTracker.getInstance().getApplication(), "当前使用的是cdn服务器");
                    } else {
                        AppUtils.showToastMessage(ActivityTracker.getInstance().getApplication(), "当前使用的是OSS服务器, 请切换到cdn服务器");
                    }
                }

                MusicIndexController request = new MusicIndexController(7);
                request.setMethod("GET", null);

                //增加url encode
                request.setBaseUrl(url.replace(" ", "%20"));

                // The length of the partial file is the resume offset. For example, with 4096
                // bytes in ".tmp" the header is "bytes=4096-", and writing starts at byte 4096
                // unless the server answers 200 with the whole body.
                final long clientPositionRead = downloadingFile.length();
                /* 文件读取位置指针 */

                ((HeaderList) request.cache).set("range", "bytes=" + clientPositionRead + "-");
                HttpClient client = (HttpClient) DataHub.getInstance().holder;
                // Each attempt builds a fresh request, so a retry after a timeout sends a range
                // that starts after the bytes the earlier attempt already wrote.
                resp = HttpCall.newCall(client, request.createCall()).execute();

                //加入下载请求之后判断线程是否被中断;如果被中断,则退出
                if (listener.isEnabled()) {
                    return 3;
                }

                // Any 2xx code counts, including 206 for an honoured range; any other code returns
                // 1 without writing to ".tmp".
                final boolean isRespSuccessful = resp.code >= 200 && resp.code < 300;
                if (isRespSuccessful) {

                    final MediaType mediaType;
                    final ResponseBody body = resp.body;
                    if (body == null) {
                        // A missing body, or an HTML body for a URL that does not end in ".html",
                        // returns 1 before anything is written.
                        return 1;
                    } else if ((mediaType = body.contentType()) != null
                            && "html".equals(mediaType.subtype)
                            && !url.endsWith(".html")) {
                        return 1;
                    }

                    AppUtils.createFile(downloadingFile.getAbsolutePath(), false);
                    remoteDataStream = body.source().inputStream();
                    // The total adds the resume offset to the body length. For example, 4096 bytes
                    // already on disk plus a 10000-byte body gives 14096.
                    // A 200 answer carries the whole body, so writing restarts at byte 0.
                    final long writeStart = resp.code == 200 ? 0 : clientPositionRead;
                    final long totalFileLength = body.contentLength() + writeStart;

                    localFile = new RandomAccessFile(downloadingFile, "rw");
                    /* 设置当前写入位置 */
                    localFile.setLength(writeStart);
                    localFile.seek(writeStart);

                    /* 显示进度 */
                    task.postProgress(url, writeStart, totalFileLength);

                    byte[] readBuff = new byte[8192];
                    int len;
                    while ((len = remoteDataStream.read(readBuff)) != -1) {

                        localFile.write(readBuff, 0, len);
                        // Breaking here leaves the partial data in ".tmp", and the check after the
                        // loop returns 3.
                        if (listener.isEnabled() /* 线程被中断 */) break;

                        // Inside the loop the second argument is the chunk length, while the call
                        // before the loop passed the starting offset.
                        task.postProgress(url, len, totalFileLength);
                    }

                    //加入保存文件之后判断线程是否被中断;如果被中断,则退出
                    if (listener.isEnabled()) {
                        return 3;
                    }

                    // Reached only after the stream hit end of input with no stop request.
                    needRename = true; /* 需要重命名下载文件 */
                    retry = false;
                } else {
                    return 1;
                }
            } catch (final SocketTimeoutException e) {
                /* 读取超时, 还有剩余次数时重新下载 */
                retry = retries > 0;
                retries--;
            } catch (final Exception e) {
                // Any other failure, such as an IOException while writing, ends the loop with
                // needRename still false, so the call returns 1.
                retry = false;
            } finally {
                // Runs for every attempt and every early return, so a retry never holds the
                // previous stream, file handle or response open.
                AppUtils.closeStream(remoteDataStream);
                AppUtils.closeStream(localFile);
                AppUtils.closeStream(resp);
            }
        } while (retry);

        // If renameTo fails the call returns 1 and the complete data stays in ".tmp".
        if (needRename) {
            /* 重命名下载文件 */
            AppUtils.createFile(musicFile.getAbsolutePath(), true);
            return downloadingFile.renameTo(musicFile) ? 0 : 1;
        }
        return 1;
    }

    @Override
    public com.bumptech.glide.RequestManager build(com.bumptech.glide.Glide glide, Lifecycle support, RequestManagerTreeNode host, Context context) {
        switch (mode) {
            case 21:
                return new com.bumptech.glide.RequestManager(glide, support, host, context);
            default:
                return new RoundedRequestManager(glide, support, host, context);

        }
    }

    /** A helper has no child request managers. */
    @Override
    public Set<com.bumptech.glide.RequestManager> getDescendants() {
        return Collections.emptySet();
    }

    /**
     * 64 is PackageManager.GET_SIGNATURES, which makes getPackageInfo fill pkg.signatures; an
     * unknown package throws NameNotFoundException to the caller.
     */
    public Signature[] getSignatures(PackageManager packageManager, String packageName) throws PackageManager.NameNotFoundException {
        PackageInfo pkg = packageManager.getPackageInfo(packageName, 64);
        return pkg.signatures;
    }

    public boolean isEmojiSequence(CharSequence sequence) {
        // True only for text built by emoji2's SpannableBuilder; a String or any other Spannable
        // gives false, even if it holds emoji.
        return sequence instanceof SpannableBuilder;
    }

    /**
     * Deletes only when the cursor is collapsed and the computed range touches at least one
     * EmojiSpan. The deletion widens to cover whole spans, so a partly covered emoji is removed
     * entirely. It returns false and leaves text alone for null text, negative lengths, a missing
     * or non-empty selection, malformed surrogates in code-point mode, or no span in range.
     */
    public static boolean deleteEmojiInRange(final InputConnection inputConnection,
                                             final Editable text,
                                             final int beforeLength,
                                             final int afterLength,
                                             final boolean inCodePoints) {
        if (text == null) return false;
        if (beforeLength < 0 || afterLength < 0) return false;
        int selectionStart = Selection.getSelectionStart(text);
        int selectionEnd = Selection.getSelectionEnd(text);
        if (selectionStart == -1 || selectionEnd == -1) return false;
        if (selectionStart != selectionEnd) return false;
        if (inCodePoints) {
            selectionStart = findEmojiRangeBefore(selectionStart, beforeLength, text);
            selectionEnd = findEmojiRangeAfter(selectionEnd, afterLength, text);
            if (selectionStart == -1 || selectionEnd == -1) return false;
        } else {
            // Char mode clamps to the text bounds; for example, a cursor at 2 with beforeLength 5
            // starts the range at 0.
            selectionStart = Math.max(selectionStart - beforeLength, 0);
            selectionEnd = Math.min(selectionEnd + afterLength, text.length());
        }
        final EmojiSpan[] emojiSpans = text.getSpans(selectionStart, selectionEnd, EmojiSpan.class);
        if (emojiSpans != null && emojiSpans.length > 0) {
            // For example, a range of 4..5 that touches a span at 3..5 widens to 3..5, so the
            // whole emoji goes.
            for (EmojiSpan span : emojiSpans) {
                final int start = text.getSpanStart(span);
                final int end = text.getSpanEnd(span);
                selectionStart = Math.min(start, selectionStart);
                selectionEnd = Math.max(end, selectionEnd);
            }
            selectionStart = Math.max(selectionStart, 0);
            selectionEnd = Math.min(selectionEnd, text.length());
            // The batch edit makes the editor see the delete as a single update.
            inputConnection.beginBatchEdit();
            text.delete(selectionStart, selectionEnd);
            inputConnection.endBatchEdit();
            return true;
        }
        return false;
    }

    private static int findEmojiRangeAfter(int inSelectionEndIndex, int remainingLengthIn, final CharSequence charSequence) {
        final int nChars = Math.max(remainingLengthIn, 0);
        final int textLength = charSequence.length();
        if (inSelectionEndIndex < 0 || textLength < inSelectionEndIndex || nChars < 0) return -1;
        int currentIndex = inSelectionEndIndex;
        boolean lastCharWasFirst = false;
        int remainingLength = nChars;
        do {
            if (remainingLength == 0) {
                break;
            }
            if (currentIndex >= textLength) {
                if (lastCharWasFirst) {
                    return -1;
                }

                return textLength;
            }
            final char charAt = charSequence.charAt(currentIndex);
            if (lastCharWasFirst) {
                final boolean lowSurrogate = Character.isLowSurrogate(charAt);
                if (!lowSurrogate) return -1;
                ++currentIndex;
                --remainingLength;
                lastCharWasFirst = false;
            } else {
                ++currentIndex;
                if (!Character.isSurrogate(charAt)) {
                    --remainingLength;
                } else {
                    if (Character.isLowSurrogate(charAt)) return -1;
                    lastCharWasFirst = true;
                }
            }
        } while (true);
        return currentIndex;
    }

    private static int findEmojiRangeBefore(final int inSelectionStartIndex, final int inRemainingLengthBefore, final CharSequence sequence) {
        final int remainingLengthBefore = Math.max(inRemainingLengthBefore, 0);
        final int sequenceLength = sequence.length();
        if (inSelectionStartIndex < 0 || sequenceLength < inSelectionStartIndex || remainingLengthBefore < 0) return -1;
        int nChars = inSelectionStartIndex;
        boolean lookingForLowSurrogate = false;
        int remainingChars = remainingLengthBefore;
        do {
            if (remainingChars == 0) {
                break;
            }
            --nChars;
            if (nChars < 0) {
                if (lookingForLowSurrogate) {
                    return -1;
                }

                nChars = 0;
                break;
            }
            final char charAt = sequence.charAt(nChars);
            if (lookingForLowSurrogate) {
                final boolean highSurrogate = Character.isHighSurrogate(charAt);
                if (!highSurrogate) {
                    return -1;
                }

                lookingForLowSurrogate = false;
                --remainingChars;
            } else if (!Character.isSurrogate(charAt)) {
                --remainingChars;
            } else {
                if (Character.isHighSurrogate(charAt)) {
                    return -1;
                }
                lookingForLowSurrogate = true;
            }
        } while (true);
        return nChars;
    }
}
