/*
 * Collects static helpers and a few instance font helpers. Thread pools are built lazily on first
 * request, behind double-checked locking on volatile fields, and sized from device memory and CPU
 * count. resolveIntentFile turns a shared intent into a local path: it tries resolver columns,
 * then resolveDocumentId, then queryFileDataByName, and only then copies the stream. Other helpers
 * check media permissions and app-ops, download through a temporary file, and locate a ZIP
 * end-of-central-directory record. Further static methods clear a framework resource cache by
 * reflection, load drawables with fallbacks, and read appwall preference counters. Reflection
 * lookups and the AppCompat path are each tried once per process, and the outcome is kept in
 * static flags.
 */
package app.concurrent;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.LongSparseArray;
import android.widget.EdgeEffect;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.FontResourcesParserCompat;
import androidx.core.content.res.ResourcesCompat;

import app.dispatch2.PreferenceHelper;
import app.gift2.GiftConfig;
import app.http.HttpResponse;
import app.http.MediaType;
import app.http.ResponseBody;
import app.media.tasks.PlaybackManager;
import app.media.tasks.PlaylistBackup;
import app.player.PlaybackController;
import app.ui.widget.ResourceHolder;
import app.util.AppUtils;
import app.util.Logger;
import app.util.PaddingInsetsListener;
import app.util.Transformer;
import app.util3.AppHelper;

import archive.ZipDirectoryRecord;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.image.palette.CustomGlideModule;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.BaseContinuationImpl;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.internal.DispatchedContinuationKt;

import data.DataHub;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.AbstractCollection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipException;

import sound.effect.equalizer.musicplayer.R;

/**
 * Abstract only because of the two typeface family methods at the end; every other member is
 * concrete, and most are static.
 */
public abstract class ResourceHelper {

    public static AbstractCollection pendingCollection;

    /**
     * Volatile so that the double-checked initialisation in getAppwallConfig publishes a fully
     * built instance to other threads.
     */
    public static volatile PreferenceHelper appwallConfig;

    /**
     * Cleared by loadVectorDrawable after a NoClassDefFoundError; once false, every later call
     * skips AppCompatResources and goes straight to ResourcesCompat.
     */
    public static volatile boolean glideEnabled = true;
    /**
     * Each executor field is null until its getter first runs; volatile makes the unsynchronised
     * first null check in the getter see the finished pool.
     */
    public static volatile ThreadPoolExecutor ioExecutor;
    public static volatile ThreadPoolExecutor netExecutor;
    public static volatile ThreadPoolExecutor netImageExecutor;
    public static volatile ThreadPoolExecutor singleExecutor;
    public static volatile ThreadPoolExecutor quickExecutor;
    public static boolean enabled = true;

    public static Field cachedField;
    public static boolean cachedFieldFetched;
    public static Field secondCachedField;
    public static boolean secondCachedFieldFetched;

    /**
     * Together with the two flags below, this caches the reflection lookups for
     * flushThemedResourceCache; each flag turns true after the first attempt even if the lookup
     * failed, so a failure is not retried.
     */
    public static Class themedResourceCacheClass;
    public static Field unthemedEntriesField;

    public static boolean themedResourceCacheLoaded;

    public static boolean unthemedEntriesFieldResolved;

    public ResourceHelper() {
        new ConcurrentHashMap<>();
    }

    public ResourceHelper(int mode) {
    }

    /**
     * Because the core and maximum sizes are equal and the queue is unbounded, the pool never
     * grows past computeThreadCount() threads. Extra tasks wait in FIFO order instead of being
     * rejected.
     */
    public static ThreadPoolExecutor getIoExecutor() {
        if (ioExecutor == null) {
            synchronized (ResourceHelper.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each building a pool.
                if (ioExecutor == null) {
                    int core = computeThreadCount();
                    ioExecutor = new ThreadPoolExecutor(
                            core, core,
                            1, TimeUnit.MINUTES,
                            new LinkedBlockingQueue<>(),
                            new NamedThreadFactory("l-io"));
                }
            }
        }
        return ioExecutor;
    }

    public static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * Returns true early when the app holds all-files access on API 30 and above. Returns true
     * when requiredMediaPermissions gives null, which covers everything below API 33. On API 34
     * and above, partial visual-media access granted by the user also counts as permission.
     */
    public static boolean hasMediaPermission(Context context) {
        if (Build.VERSION.SDK_INT >= 30 && Environment.isExternalStorageManager()) {
            return true;
        }
        String[] perms = requiredMediaPermissions();
        if (perms == null) {
            return true;
        }
        return Build.VERSION.SDK_INT < 34
                ? hasPermissions(context, perms)
                : hasPermissions(context, perms) || hasPermissions(context, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
    }

    /**
     * Turns a shared or viewed intent into a local file path, trying cheaper routes before
     * copying. The order is: DISPLAY_NAME from the resolver, then the DATA column, then the
     * document_id, then a MediaStore lookup by name and size, then a copy into a temp file.
     * config.state 1 skips the resolver query and 2 skips the copy. The result message is always
     * set, to "Succeed" or an error. The kind-5 holder keeps the path in primary, the message in
     * secondary (which isSucceed reads), the uri in tertiary, the display name in quaternary
     * and the mime type in extra.
     */
    public static ResourceHolder resolveIntentFile(BaseActivity context, Intent intent, PlaybackController resolver) {
        ResourceHolder result = new ResourceHolder(5);
        if (intent == null) {
            result.secondary = "Error : intent is null";
            return result;
        }
        // With no controller passed in, a fresh one is made, so state 0 is neither 1 nor 2 and
        // both the resolver query and the copy may run.
        PlaybackController config = resolver == null ? new PlaybackController(4) : resolver;
        String type = intent.getType();
        result.extra = type;
        // config.data must be a Transformer from intent to Uri; the default is stored on config,
        // so later calls with the same controller reuse it.
        if (config.data == null) {
            config.data = new com.google.android.material.carousel.KindCallback(26);
        }
        Uri uri = (Uri) ((Transformer) config.data).transform(intent);
        if (uri != null) {
            result.tertiary = uri;
            // The first guess at the display name is the last path segment, URL-decoded. If
            // decoding throws, the raw segment is kept.
            String decodeName = AppUtils.getFileNameOnly(uri.getPath(), false);
            try {
                decodeName = URLDecoder.decode(decodeName, "utf-8");
            } catch (Exception e) {
                boolean inCompany = Logger.inCompany;
            }
            result.quaternary = decodeName;
            ContentResolver cr = context.getContentResolver();
            // a path found through the content resolver makes the copy unnecessary
            boolean resolved = false;
            if (config.state != 1) {
                Cursor cursor = null;
                try {
                    cursor = cr.query(uri, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        // try display name
                        String name = null;
                        int idx = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                        if (idx != -1) {
                            name = cursor.getString(idx);
                            if (name != null) {
                                result.quaternary = name;
                            }
                        }

                        // try db path first
                        idx = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                        String path;
                        // A non-null DATA column is taken as the file path directly, and the
                        // document_id and name-plus-size lookups are skipped.
                        if (idx != -1 && (path = cursor.getString(idx)) != null) {
                            result.secondary = "Succeed";
                            result.primary = path;
                            resolved = true;
                        } else {
                            // try document path
                            idx = cursor.getColumnIndex("document_id");
                            if (idx != -1) {
                                String documentId = cursor.getString(idx);
                                // resolveDocumentId writes into result itself; success is read
                                // back through isSucceed rather than a return value.
                                resolveDocumentId(cr, documentId, result);
                                resolved = result.isSucceed();
                            }

                            // try query external db
                            if (!resolved) {
                                int sizeIdx = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE);
                                // The MediaStore fallback needs both the resolver's DISPLAY_NAME
                                // (not the URL-derived name) and a SIZE column, because it matches
                                // on both.
                                if (name != null && sizeIdx != -1) {
                                    long size = cursor.getLong(sizeIdx);
                                    String foundPath = queryFileDataByName(cr, type, name, size);
                                    if (foundPath != null) {
                                        result.secondary = "Succeed";
                                        result.primary = foundPath;
                                        resolved = true;
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    boolean inCompany = Logger.inCompany;
                } finally {
                    AppUtils.closeCursor(cursor);
                }
            }

            // try to copy file
            if (!resolved && config.state != 2) {
                // A caller can choose the destination through config.target. Otherwise a
                // timestamped name under temp/ is generated and stored back in config.target, so
                // the caller can find the copy afterwards.
                String file = (String) config.target;
                if (file == null) {
                    file = bc.AppUtils.getExternalFilesPath() + "temp/" + System.currentTimeMillis();
                    config.target = file;
                }
                AppUtils.createFile(file, true);
                File tempFile = new File(file);
                FileOutputStream fos = null;
                InputStream ins = null;
                try {
                    ins = cr.openInputStream(uri);
                    fos = new FileOutputStream(tempFile);
                    AppUtils.copyStream(ins, fos);
                    result.secondary = "Succeed";
                    result.primary = file;
                } catch (Exception e) {
                    boolean inCompany = Logger.inCompany;
                    // A failed copy removes the partial file and leaves result unresolved, which
                    // the check below turns into an error message.
                    AppUtils.deleteRecursively(tempFile);
                } finally {
                    AppUtils.closeStream(ins);
                    AppUtils.closeStream(fos);
                }
            }
        }

        result.isSucceed();
        // The error text tells apart a missing uri ("intent data is null") from a uri that no
        // route could resolve ("Nothing found").
        if (!result.isSucceed()) {
            if (uri == null) {
                result.secondary = "Error : intent data is null";
            } else {
                result.secondary = "Error : Nothing found";
            }
        }
        return result;
    }

    /**
     * When the current item has status -1, the path of the first item returned for MediaSet(-2) is
     * compared instead; an empty query result gives false.
     */
    public static boolean isCurrentMediaItem(MediaItem mediaItem) {
        String currentPath;
        MediaItem currentItem = PlaybackManager.getInstance().getCurrentItem();
        if (currentItem.status == -1) {
            List<MediaItem> mediaItems = app.media.helper.AppUtils.queryMediaItems(1, new MediaSet(-2), false);
            if (mediaItems.isEmpty()) {
                return false;
            }
            currentPath = mediaItems.get(0).path;
        } else {
            currentPath = currentItem.path;
        }
        return mediaItem.path.equals(currentPath);
    }

    public static ThreadPoolExecutor getNetExecutor() {
        if (netExecutor == null) {
            synchronized (ResourceHelper.class) {
                if (netExecutor == null) {
                    int core = computeThreadCount();
                    netExecutor = new ThreadPoolExecutor(
                            core, core,
                            1, TimeUnit.MINUTES,
                            new LinkedBlockingQueue<>(),
                            new NamedThreadFactory("l-net"));
                }
            }
        }
        return netExecutor;
    }

    public static ThreadPoolExecutor getNetImageExecutor() {
        if (netImageExecutor == null) {
            synchronized (ResourceHelper.class) {
                if (netImageExecutor == null) {
                    int core = computeThreadCount();
                    netImageExecutor = new ThreadPoolExecutor(
                            core, core,
                            1, TimeUnit.MINUTES,
                            new LinkedBlockingQueue<>(),
                            new NamedThreadFactory("l-netImage"));
                }
            }
        }
        return netImageExecutor;
    }

    /**
     * From API 31, the return value is the distance the effect actually consumed. Below that,
     * onPull is called and the full deltaDistance is reported as consumed.
     */
    public static float edgeEffectPull(EdgeEffect effect, float deltaDistance, float displacement) {
        if (Build.VERSION.SDK_INT >= 31) {
            return effect.onPullDistance(deltaDistance, displacement);
        }
        effect.onPull(deltaDistance, displacement);
        return deltaDistance;
    }

    /**
     * Picks the collection from the mime prefix: for example, "audio/mpeg" queries Audio.Media and
     * "image/png" queries Images.Media. A null or other type searches the generic external Files
     * table. The first row matching both DISPLAY_NAME and SIZE supplies its DATA path. No match,
     * or any exception, gives null.
     */
    public static String queryFileDataByName(ContentResolver cr, String type, String name, long size) {

        Uri uri = MediaStore.Files.getContentUri("external");

        if (type != null) {
            if (type.startsWith("image")) {
                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if (type.startsWith("video")) {
                uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if (type.startsWith("audio")) {
                uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            }
        }

        Cursor cursor = null;

        try {
            String[] projections = new String[]{MediaStore.MediaColumns.DATA};
            String selections = MediaStore.MediaColumns.DISPLAY_NAME + "=?" + " and " + MediaStore.MediaColumns.SIZE + "=?";
            String[] args = new String[]{name, String.valueOf(size)};
            cursor = cr.query(uri, projections, selections, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            boolean inCompany = Logger.inCompany;
        } finally {
            AppUtils.closeCursor(cursor);
        }
        return null;
    }

    /**
     * Expects ids of the form "type:rest", split on ':'. For example, "primary:Music/a.mp3"
     * becomes the external storage root plus "/Music/a.mp3" without any query. "audio:42" queries
     * Audio.Media row 42. An unknown type, a missing ':' or a non-numeric id leaves result
     * untouched; a NumberFormatException from parseLong is caught.
     */
    public static void resolveDocumentId(ContentResolver cr, String documentId, ResourceHolder result) {
        if (documentId == null) {
            return;
        }

        String[] split = documentId.split(":");
        if (split.length < 2) {
            return;
        }

        Cursor cursor = null;
        try {
            String type = split[0];
            if ("primary".equals(type)) {
                String path = Environment.getExternalStorageDirectory() + File.separator + split[1];
                result.primary = path;
                result.secondary = "Succeed";
                return;
            }

            Uri contentUri = null;
            long id = Long.parseLong(split[1]);
            if ("image".equals(type)) {
                contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            } else if ("video".equals(type)) {
                contentUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
            } else if ("audio".equals(type)) {
                contentUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
            } else if ("msf".equals(type)) {
                contentUri = ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), id);
            }

            if (contentUri == null) {
                return;
            }

            cursor = cr.query(contentUri, null, null, null, null);
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index != -1) {
                    String path = cursor.getString(index);
                    if (path != null) {
                        result.primary = path;
                        result.secondary = "Succeed";
                    }
                }
            }

            // DISPLAY_NAME is read only after a path was found, so the name is never replaced on a
            // failed lookup.
            if (!result.isSucceed()) {
                return;
            }

            int index = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
            if (index != -1) {
                String name = cursor.getString(index);
                if (name != null)
                    result.quaternary = name;
            }
        } catch (Exception ignored) {
            boolean inCompany = Logger.inCompany;
        } finally {
            AppUtils.closeCursor(cursor);
        }
    }

    /**
     * Runs one task at a time, in submission order.
     */
    public static ThreadPoolExecutor getQuickExecutor() {
        if (quickExecutor == null)
            synchronized (ResourceHelper.class) {
                if (quickExecutor == null) {
                    quickExecutor = new ThreadPoolExecutor(
                            1, 1,
                            1, TimeUnit.MINUTES,
                            new LinkedBlockingQueue<>(),
                            new NamedThreadFactory("l-quick"));
                }
            }
        return quickExecutor;
    }

    public static void shareMedia(Context context, MediaItem item) {
        if (TextUtils.isEmpty(item.path))
            return;
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            Uri uri = null;
            if (AppUtils.isSdkAtLeast(24)) {
                File file = new File(item.path);
                uri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_name), file);
            }
            intent.putExtra(Intent.EXTRA_STREAM, uri == null ? Uri.fromFile(new File(item.path)) : uri);
            intent.setType(item.isTypeUnknown() ? "audio/*" : "video/*");
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.dlg_share_music)));
        } catch (Exception e) {
            AppUtils.showLongToast(context, R.string.share_failed);
            e.printStackTrace();
        }
    }

    /**
     * Like the quick executor it has one thread, but its work queue is a DedupQueue instead of a
     * plain LinkedBlockingQueue.
     */
    public static ThreadPoolExecutor getSingleExecutor() {
        if (singleExecutor == null) {
            synchronized (ResourceHelper.class) {
                if (singleExecutor == null) {
                    singleExecutor = new ThreadPoolExecutor(
                            1, 1,
                            1, TimeUnit.MINUTES,
                            new DedupQueue(),
                            new NamedThreadFactory("l-single"));
                }
            }
        }
        return singleExecutor;
    }

    /**
     * block must be a BaseContinuationImpl, because it is cast to one to create the coroutine. The
     * created continuation is intercepted so that it resumes on its dispatcher, then started with
     * Unit.
     */
    public static void invokeSuspend(Function2 block, Object completion, Continuation launchCompletion) {
        try {
            Continuation suspendBlock = IntrinsicsKt.intercepted(((BaseContinuationImpl) block).create(completion, launchCompletion));
            DispatchedContinuationKt.resumeCancellableWith(suspendBlock, Unit.INSTANCE);
        } catch (Throwable e) {
            // A failure during start is passed to launchCompletion as a failed Result before it is
            // rethrown, so the awaiting side is completed as well as the caller.
            launchCompletion.resumeWith(ResultKt.createFailure(e));
            throw e;
        }
    }

    /**
     * The op code is read from the AppOpsManager constant named opName, with defaultOp used if
     * that field is missing. checkOp is tried by reflection, then checkOpNoThrow if checkOp cannot
     * be found. Only MODE_ALLOWED counts as granted. Any reflection or invocation failure makes
     * the method return true.
     */
    public static boolean checkAppOp(Context context, int defaultOp, String opName) {
        int op = defaultOp;
        AppOpsManager opsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);

        Integer constOp = null;
        try {
            Field field = AppOpsManager.class.getField(opName);
            field.setAccessible(true);
            constOp = (Integer) field.get(opsManager);
        } catch (Exception ignored) {
            boolean inCompany = Logger.inCompany;
        }
        try {
            if (constOp != null) {
                op = constOp;
            }
            Method method;
            try {
                method = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
            } catch (Exception ignored) {
                method = AppOpsManager.class.getDeclaredMethod("checkOpNoThrow", int.class, int.class, String.class);
            }
            if (method != null) {
                method.setAccessible(true);
                Integer ret = (Integer) method.invoke(opsManager, op, Binder.getCallingUid(), context.getPackageName());
                return ret != null && ret == AppOpsManager.MODE_ALLOWED;
            }
        } catch (Exception e) {
            boolean inCompany = Logger.inCompany;
        }
        return true;
    }

    /**
     * Assumes min <= max. For example, clampFloat(1.5f, 0f, 1f) gives 1f; clampInt follows the
     * same rule.
     */
    public static float clampFloat(float value, float min, float max) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }

    public static int clampInt(int value, int min, int max) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }

    /**
     * Builds a new fixed-size pool on every call, with the same shape as the cached getters. The
     * caller owns it and must shut it down.
     */
    public static ThreadPoolExecutor newExecutor(int size, String prefix) {
        return new ThreadPoolExecutor(size, size,
                1, TimeUnit.MINUTES,
                new LinkedBlockingQueue<>(),
                new NamedThreadFactory(prefix));
    }

    /**
     * Needs a public no-argument constructor; any exception during loading or construction gives
     * null.
     */
    public static Object newInstanceOf(String className) {
        try {
            return Class.forName(className).newInstance();
        } catch (Exception e) {
            boolean inCompany = Logger.inCompany;
        }
        return null;
    }

    public boolean isNotCustomModule() {
        return !(((Object) this) instanceof CustomGlideModule);
    }

    /**
     * The body is written to savePath + ".download" and renamed to savePath only after the whole
     * copy succeeds. For example, "/x/a.mp3" is written first as "/x/a.mp3.download". True is
     * returned only when that rename succeeds.
     */
    public static boolean downloadFile(String url, String savePath, PaddingInsetsListener listener) {
        FileOutputStream fos = null;
        InputStream ins = null;
        HttpResponse response = null;
        try {
            File file = new File(savePath);
            File tempFile = new File(savePath + ".download");
            response = DataHub.getInstance().executeGetRequest(url);
            // The listener is checked before the status; a true isEnabled, or any status outside
            // 200–299, ends the download with false.
            if (listener.isEnabled() || response.code < 200 || response.code >= 300) {
                return false;
            }
            ResponseBody body = response.body;
            if (body != null) {
                MediaType contentType = body.contentType();
                // A response with an html subtype is refused unless the url itself ends in
                // ".html", so a server error page is not saved as the file.
                if (contentType != null && "html".equals(contentType.subtype) && !url.endsWith(".html")) {
                    return false;
                }
                AppUtils.createFile(tempFile.getAbsolutePath(), true);
                ins = body.source().inputStream();
                fos = new FileOutputStream(tempFile);
                // The copy takes the listener, so it can stop partway; the rename below then runs
                // on whatever the temp file holds.
                bc.AppUtils.copyStreamCancellable(ins, fos, listener);
                AppUtils.createFile(savePath, true);
                if (tempFile.renameTo(file)) {
                    return true;
                }
            }
        } catch (Exception e) {
            boolean inCompany = Logger.inCompany;
        } catch (NoClassDefFoundError e) {
            boolean inCompany = Logger.inCompany;
        } finally {
            AppUtils.closeStream(ins);
            AppUtils.closeStream(fos);
            // Input, output and the response are closed in every path, including early returns and
            // NoClassDefFoundError.
            AppUtils.closeStream(response);
        }
        return false;
    }

    /**
     * Empty, so Glide's default builder options stay unchanged; registerComponents below leaves
     * the registry as it is in the same way.
     */
    public void applyOptions(Context context, com.bumptech.glide.GlideBuilder builder) {
    }

    public void registerComponents(Context context, com.bumptech.glide.Glide glide, com.bumptech.glide.Registry registry) {
    }

    /**
     * The end-of-central-directory record is at least 22 bytes, so the scan starts 22 bytes before
     * the end and moves back one byte at a time. It stops 65558 bytes before the end, which covers
     * a 22-byte record followed by the longest comment a 16-bit length allows. For a 100-byte
     * file, scanning runs from offset 78 down to 0.
     */
    public static ZipDirectoryRecord findEndOfCentralDirectory(RandomAccessFile raf) throws IOException {
        long fileLength = raf.length();
        long scanOffset = fileLength - 22;
        if (scanOffset < 0) {
            throw new ZipException("File too short to be a zip file: " + raf.length());
        }
        long stopOffset = fileLength - 65558;
        if (stopOffset < 0) {
            stopOffset = 0;
        }
        // The ZIP signature is stored little-endian, but RandomAccessFile.readInt reads
        // big-endian, so the constant is byte-reversed once here rather than on every read.
        int eocdSig = Integer.reverseBytes(101010256);
        // scan backwards for the end of central directory signature
        do {
            raf.seek(scanOffset);
            if (raf.readInt() == eocdSig) {
                // The four skipped 2-byte fields are the disk numbers and the two entry counts;
                // the next two 4-byte fields are the central directory size and its start offset.
                raf.skipBytes(2);
                raf.skipBytes(2);
                raf.skipBytes(2);
                raf.skipBytes(2);
                ZipDirectoryRecord info = new ZipDirectoryRecord();
                // Masking with 0xffffffffL reads the 32-bit field as unsigned, so values at or
                // above 2^31 do not turn negative.
                info.size = (long) Integer.reverseBytes(raf.readInt()) & 0xffffffffL;
                info.offset = (long) Integer.reverseBytes(raf.readInt()) & 0xffffffffL;
                return info;
            }
            scanOffset--;
        }
        while (scanOffset >= stopOffset);
        throw new ZipException("End Of Central Directory signature not found");
    }

    /**
     * resources must be a ThemedResourceCache instance, because its private mUnthemedEntries field
     * is read from that object. Clearing the LongSparseArray empties its entries that carry no
     * theme.
     */
    public static void flushThemedResourceCache(Object resources) {
        if (!themedResourceCacheLoaded) {
            try {
                themedResourceCacheClass = Class.forName("android.content.res.ThemedResourceCache");
            } catch (ClassNotFoundException e) {
                Log.e("ResourcesFlusher", "Could not find ThemedResourceCache class", e);
            }
            themedResourceCacheLoaded = true;
        }

        if (themedResourceCacheClass != null) {
            if (!unthemedEntriesFieldResolved) {
                try {
                    unthemedEntriesField = themedResourceCacheClass.getDeclaredField("mUnthemedEntries");
                    unthemedEntriesField.setAccessible(true);
                } catch (NoSuchFieldException e) {
                    Log.e("ResourcesFlusher", "Could not retrieve ThemedResourceCache#mUnthemedEntries field", e);
                }
                unthemedEntriesFieldResolved = true;
            }

            if (unthemedEntriesField != null) {
                LongSparseArray unthemedEntries = null;
                try {
                    unthemedEntries = (LongSparseArray) unthemedEntriesField.get(resources);
                } catch (IllegalAccessException e) {
                    Log.e("ResourcesFlusher", "Could not retrieve value from ThemedResourceCache#mUnthemedEntries", e);
                }

                if (unthemedEntries != null) {
                    unthemedEntries.clear();
                }
            }
        }

    }


    /**
     * Matching ignores case by lowercasing both strings. For example, target "Hello World" with
     * keyword "world" gives index 6, and the colour span covers characters 6 to 11. A blank
     * keyword or no match returns the target without a span.
     */
    public static CharSequence highlightMatch(int color, String target, String keyword) {
        if (AppUtils.isBlankString(keyword)) {
            return target;
        }
        int index = target.toLowerCase().indexOf(keyword.toLowerCase());
        if (index < 0) {
            return target;
        }
        int length = keyword.length();
        SpannableStringBuilder builder = new SpannableStringBuilder(target);
        // 33 is the flag value of Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at either edge
        // of the span is not coloured.
        builder.setSpan(new ForegroundColorSpan(color), index, index + length, 33);
        return builder;
    }

    /**
     * EdgeEffect has no distance before API 31, so 0 is reported there.
     */
    public static float getEdgeEffectDistance(EdgeEffect edgeEffect) {
        if (Build.VERSION.SDK_INT >= 31) {
            return edgeEffect.getDistance();
        }
        return 0.0f;
    }

    /**
     * Tries AppCompat's loader first, wrapping appContext in a ContextThemeWrapper when a theme
     * is given. A NoClassDefFoundError turns that path off for the rest of the process. An
     * IllegalStateException is rethrown only when base and appContext share a package; otherwise
     * ContextCompat is used. A missing resource, or a disabled AppCompat path, falls through to
     * ResourcesCompat.
     */
    public static Drawable loadVectorDrawable(Context base, Context appContext, int resId, Resources.Theme theme) {
        try {
            if (glideEnabled) {
                Context targetContext;
                if (theme != null) {
                    targetContext = new ContextThemeWrapper(appContext, theme);
                } else {
                    targetContext = appContext;
                }
                return AppCompatResources.getDrawable(targetContext, resId);
            }
        } catch (NoClassDefFoundError e) {
            glideEnabled = false;
        } catch (IllegalStateException e) {
            if (base.getPackageName().equals(appContext.getPackageName())) {
                throw e;
            }
            return ContextCompat.getDrawable(appContext, resId);
        } catch (Resources.NotFoundException e) {
        }
        Resources.Theme useTheme = theme != null ? theme : appContext.getTheme();
        Resources appResources = appContext.getResources();
        return ResourcesCompat.getDrawable(appResources, resId, useTheme);
    }

    /**
     * If the plain column name is absent, the backtick-quoted form is tried. For example, "title"
     * is retried as "`title`". If neither exists, getColumnIndexOrThrow throws
     * IllegalArgumentException.
     */
    public static int getColumnIndexCompat(Cursor cursor, String col) {
        int idx = cursor.getColumnIndex(col);
        if (idx >= 0) {
            return idx;
        }
        return cursor.getColumnIndexOrThrow("`" + col + "`");
    }

    /**
     * Devices with up to 2 GiB of total memory get 2 threads and those with up to 4 GiB get 3.
     * Larger devices get CPU count plus one, clamped to 3..6. For example, 8 cores give 9, clamped
     * to 6, and 2 cores give 3.
     */
    public static int computeThreadCount() {
        if (bc.AppUtils.getMemoryInfo().totalMem <= 2L * 1024 * 1024 * 1024) {
            return 2;
        }
        if (bc.AppUtils.getMemoryInfo().totalMem <= 4L * 1024 * 1024 * 1024) {
            return 3;
        }
        int cpu = Runtime.getRuntime().availableProcessors() + 1;
        return clampInt(cpu, 3, 6);
    }

    /**
     * Below API 33 there are no granular media permissions, so null is returned. Otherwise the two
     * hasFlag(2, …) checks choose images, video, both, or null when neither is set;
     * hasMediaPermission treats null as granted.
     */
    public static String[] requiredMediaPermissions() {
        if (Build.VERSION.SDK_INT < 33) {
            return null;
        }
        if (AppUtils.hasFlag(2, 1) && AppUtils.hasFlag(2, 2)) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        }
        if (AppUtils.hasFlag(2, 1)) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        }
        if (AppUtils.hasFlag(2, 2)) {
            return new String[]{Manifest.permission.READ_MEDIA_VIDEO};
        }
        return null;
    }

    /**
     * Same double-checked pattern as the executors, except that the lock is the helper AppUtils
     * class object rather than ResourceHelper.class.
     */
    public static PreferenceHelper getAppwallConfig() {
        if (appwallConfig == null) {
            synchronized (app.media.helper.AppUtils.class) {
                if (appwallConfig == null) {
                    appwallConfig = new PreferenceHelper("appwall_gift");
                }
            }
        }
        return appwallConfig;
    }

    /**
     * Values are stored under "show_count_" plus the key. "carousel" defaults to 10000 and any
     * other key defaults to 0.
     */
    public static int getShowCount(String key) {
        return getAppwallConfig().getInt("show_count_".concat(key), "carousel".equals(key) ? 10000 : 0);
    }

    /**
     * Without a stored value, the limit comes from GiftConfig.getLimit for the same key.
     */
    public static int getShowLimit(String key) {
        return getAppwallConfig().getInt("show_limit_".concat(key), GiftConfig.getLimit(key));
    }

    /**
     * "banner" defaults to a start index of 2 and every other key defaults to 0.
     */
    public static int getStartIndex(String key) {
        return getAppwallConfig().getInt("start_index_".concat(key), "banner".equals(key) ? 2 : 0);
    }

    public static String getVersion() {
        return getAppwallConfig().getString("version", "0");
    }

    /**
     * Every permission must be granted; 0 is PERMISSION_GRANTED. An empty argument list returns
     * true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * The stream is copied into a temporary font file because Typeface is built from a file path
     * here. The file is deleted in the finally block, after createFromFile has read it. A failed
     * copy or a RuntimeException gives null.
     */
    public Typeface createTypeface(Context context, InputStream stream) {
        File tempFile = AppHelper.createTempFontFile(context);
        if (tempFile == null) {
            return null;
        }

        try {
            if (AppHelper.copyStreamToFile(tempFile, stream)) {
                return Typeface.createFromFile(tempFile.getPath());
            }
        } catch (RuntimeException e) {
        } finally {
            tempFile.delete();
        }
        return null;
    }

    /**
     * Works like createTypeface, but the bytes come from raw resource id; path and style do not
     * affect the result.
     */
    public Typeface createTypefaceFromResource(Context context, Resources resources, int id, String path, int style) {
        File tempFile = AppHelper.createTempFontFile(context);
        if (tempFile == null) {
            return null;
        }

        try {
            if (AppHelper.copyRawResourceToFile(tempFile, resources, id)) {
                return Typeface.createFromFile(tempFile.getPath());
            }
        } catch (RuntimeException e) {
        } finally {
            tempFile.delete();
        }
        return null;
    }

    /**
     * The target weight is 400, or 700 when BOLD is set. The weight gap counts double and an
     * italic mismatch adds 1, so weight always outweighs slant. For a bold query with fonts (600,
     * upright) and (700, italic), the distances are 200 and 1, so the italic 700 wins. On a tie
     * the earlier entry is kept, and an empty array gives null.
     */
    public FontResourcesParserCompat.FontFileResourceEntry findBestMatch(int queryStyle, FontResourcesParserCompat.FontFileResourceEntry[] fontArray) {
        PlaylistBackup mixedStyleToWeight = new PlaylistBackup(19);

        int best = (queryStyle & Typeface.BOLD) == 0 ? 400 : 700;
        boolean italic = (queryStyle & Typeface.ITALIC) != 0;

        FontResourcesParserCompat.FontFileResourceEntry matchedFont = null;
        int minDistance = Integer.MAX_VALUE;

        for (FontResourcesParserCompat.FontFileResourceEntry font : fontArray) {
            int distance = Math.abs(font.getWeight() - best) * 2;
            distance += (font.isItalic() == italic) ? 0 : 1;

            if (matchedFont == null || minDistance > distance) {
                matchedFont = font;
                minDistance = distance;
            }
        }
        return matchedFont;
    }

    /**
     * Left to subclasses, which build a typeface from a whole family, either from resource entries
     * or from an array of font files with a style.
     */
    public abstract Typeface createFromResourcesFamily(Context context, FontResourcesParserCompat.FontFamilyFilesResourceEntry entry, Resources resources, int id);
    public abstract Typeface createFromFileFamily(Context context, FontResourcesParserCompat.FontFileResourceEntry[] fonts, int style);

}
