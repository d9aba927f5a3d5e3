/*
 * A single callback object for many interfaces, where the constructor's mode picks the behaviour
 * of several methods. It returns square measure specs, plain uncached bitmaps, per-mode hash
 * objects, rename targets that avoid existing files, inset-based padding, loop and random menu
 * handling, and profile-installer result logging. A rename flows through three methods: transform
 * builds a ModeFileOperation, load applies the chosen path to the item, the URI resolver and the
 * media manager, and accept copies newPath into path. Many of the interface methods do nothing.
 */
package video.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.pool.FactoryPools;

import app.volume.Fader;
import app.bitmap.BitmapProvider;
import app.cache.DigestWrapper;
import app.cache.InstallCallback;
import app.checksum.Checksum;
import app.delete.FileOperation;
import app.delete.ModeFileOperation;
import app.dispatch2.PreferenceHelper;
import app.media.MediaManager;
import app.media.tasks.ItemVisitor;
import app.player3.PlayerManager;
import app.rename.ItemPath;
import app.result.ResultListener;
import app.sizing.SizeProvider;
import app.status.StatusListener;
import app.ads3.TaskHelper;
import app.text.StringUtils;
import app.uri.UriResolver;
import app.util.AppUtils;
import app.util.Checker;
import app.util.Transformer;
import app.util2.Preferences;
import app.video.util.VideoUtil;
import appwall.loader.GiftLoader;
import com.google.android.gms.internal.ads.SmallHelpers;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.test.info.ITestConfig;
import data.DataHub;
import sound.effect.equalizer.musicplayer.R;

import java.io.File;
import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class PlayerCallbacks implements OnApplyWindowInsetsListener, SizeProvider, BitmapProvider, ItemVisitor, GiftLoader, Transformer, InstallCallback, Checker, ResultListener, ITestConfig, StatusListener, Toolbar.OnMenuItemClickListener, MenuItem.OnMenuItemClickListener, FactoryPools.Factory {
    /**
     * Only onResult, create, onDiagnostic, transform and onApplyWindowInsets branch on this value;
     * the other methods ignore it.
     */
    public final int mode;

    public PlayerCallbacks(int mode) {
        this.mode = mode;
    }

    private void doNothing() {
    }

    private void ignore(int code, Serializable data) {
    }

    @Override
    public int[] getMeasureSpecs(int width, int height) {
        // Example: 1080x1920 gives min 1080, times 0.68 is 734.4, truncated to 734 for both
        // dimensions.
        int size = (int) (Math.min(width, height) * 0.68f);
        // EXACTLY forces both dimensions to the square size.
        return new int[]{View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)};
    }

    @Override
    public void onResult(int code, Serializable data) {
        String message;
        // Mode 18 suppresses all result logging.
        switch (mode) {
            case 18:
                return;
            default:
                // Code 9 and any unknown code share the empty message. The order of the cases does
                // not matter because each one breaks.
                switch (code) {
                    case 1:
                        message = "RESULT_INSTALL_SUCCESS";
                        break;
                    case 2:
                        message = "RESULT_ALREADY_INSTALLED";
                        break;
                    case 3:
                        message = "RESULT_UNSUPPORTED_ART_VERSION";
                        break;
                    case 4:
                        message = "RESULT_NOT_WRITABLE";
                        break;
                    case 5:
                        message = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                        break;
                    case 6:
                        message = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                        break;
                    case 7:
                        message = "RESULT_IO_EXCEPTION";
                        break;
                    case 8:
                        message = "RESULT_PARSE_EXCEPTION";
                        break;
                    case 9:
                    default:
                        message = "";
                        break;
                    case 10:
                        message = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                        break;
                    case 11:
                        message = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                        break;
                }
                // Codes 6, 7 and 8 are logged at error level with data cast to Throwable, so for
                // them data must be a Throwable or null. Every other code is debug-logged and data
                // is ignored.
                if (code != 6 && code != 7 && code != 8) {
                    Log.d("ProfileInstaller", message);
                    return;
                } else {
                    Log.e("ProfileInstaller", message, (Throwable) data);
                    return;
                }
        }
    }

    @Override
    public Bitmap get(int width, int height, Bitmap.Config config) {
        // Allocates a fresh bitmap on every call with no pooling, so get and getDirty behave the
        // same.
        return Bitmap.createBitmap(width, height, config);
    }

    @Override
    public File getFile(Key key) {
        // Returns null for every key, so a lookup through this object never finds a file.
        return null;
    }

    @Override
    public void put(Bitmap bitmap) {
        // A bitmap handed back is recycled at once instead of kept, so the caller must not touch
        // it afterwards.
        bitmap.recycle();
    }

    @Override
    public void write(Key key, TaskHelper writer) {
    }

    @Override
    public Object create() {
        // Mode 4 yields a Checksum. Every other mode yields a SHA-256 digest wrapper, and a
        // missing algorithm is rethrown unchecked.
        switch (mode) {
            case 4:
                return new Checksum();
            default:
                try {
                    return new DigestWrapper(MessageDigest.getInstance("SHA-256"));
                } catch (NoSuchAlgorithmException e) {
                    throw new RuntimeException(e);
                }
        }
    }

    @Override
    public void onDiagnostic() {
        // Uses the same mode 18 filter as onResult, so that mode stays silent here too.
        switch (mode) {
            case 18:
                return;
            default:
                Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
                return;
        }
    }

    @Override
    public boolean check(Object obj) {
        // Reads the replay-gain mode and both preamp values from preferences, each defaulting to
        // 0. It calls applyReplayGain after the mode and after each preamp so the fader is
        // recomputed after every change. The result is always false.
        Fader fader = (Fader) obj;
        PreferenceHelper preferences = Preferences.getInstance();
        fader.replayGainMode = preferences.getInt("replay_gain_mode", 0);
        if (!fader.applyReplayGain()) {
            int gainMode = fader.replayGainMode;
        }
        fader.preampWithTag = preferences.getFloat("preamp_with_tag", 0.0f);
        fader.applyReplayGain();
        fader.preampWithoutTag = preferences.getFloat("preamp_without_tag", 0.0f);
        fader.applyReplayGain();
        return false;
    }

    @Override
    public Object transform(Object obj) {
        switch (mode) {
            // Mode 11 transforms the source path with flag true. While SmallHelpers.fileExists(targetPath) holds, it
            // rebuilds parent + separator + base name + "_" + index + extension from the source
            // and transforms each candidate again.
            case 11: {
                MediaItem mediaItem = (MediaItem) obj;
                String sourcePath = mediaItem.path;
                String targetPath = VideoUtil.transformFileName(sourcePath, true);
                File file = new File(sourcePath);
                // A directory, or a path ending in the separator, counts as its own parent;
                // otherwise the containing directory is used.
                String parent = (file.isDirectory() || sourcePath.endsWith(File.separator)) ? file.getPath() : file.getParent();
                String fileNameOnly = AppUtils.getFileNameOnly(sourcePath, false);
                String extension = AppUtils.getExtension(sourcePath, true);
                // Index 0 is the untouched name and the first retry uses _1. For example, clip.mp4
                // gives clip_1.mp4, then clip_2.mp4, and each is passed through transformFileName
                // before the existence check.
                int index = 0;
                while (SmallHelpers.fileExists(targetPath)) {
                    index++;
                    targetPath = VideoUtil.transformFileName(StringUtils.newBuilder(parent).append(File.separator)
                            .append(fileNameOnly).append("_").append(index).append(extension).toString(), true);
                }
                return new ModeFileOperation(new ItemPath(mediaItem, targetPath), 0);
            }
            default: {
                // Other modes transform the source once with flag false. They then take the
                // parent, base name and extension from the transformed path, so collision
                // candidates are built from it and are not transformed again.
                MediaItem mediaItem = (MediaItem) obj;
                String sourcePath = mediaItem.path;
                int index = 0;
                String targetPath = VideoUtil.transformFileName(sourcePath, false);
                File file = new File(targetPath);
                String parent = (file.isDirectory() || targetPath.endsWith(File.separator)) ? file.getPath() : file.getParent();
                String fileNameOnly = AppUtils.getFileNameOnly(targetPath, false);
                String extension = AppUtils.getExtension(targetPath, true);
                // Example: if the transformed path dir/b.mkv exists, dir/b_1.mkv is tried, then
                // dir/b_2.mkv, until a name is free.
                while (SmallHelpers.fileExists(targetPath)) {
                    index++;
                    targetPath = StringUtils.newBuilder(parent).append(File.separator)
                            .append(fileNameOnly).append("_").append(index).append(extension).toString();
                }
                // load later reads the operation's source as an ItemPath holding this item and
                // target path.
                return new ModeFileOperation(new ItemPath(mediaItem, targetPath), 0);
            }
        }
    }

    @Override
    public void clear() {
    }

    @Override
    public void load(Context context, FileOperation fileOperation, boolean success) {
        // A failed operation changes nothing. On success the item keeps path but gains newPath,
        // and the URI mapping moves from the old path to the new one.
        if (success) {
            ItemPath itemPath = (ItemPath) fileOperation.source;
            MediaItem mediaItem = itemPath.item;
            String newPath = itemPath.path;
            mediaItem.newPath = newPath;
            UriResolver.getInstance().updateUri(mediaItem.path, newPath);
            MediaManager manager = MediaManager.getInstance();
            // The media manager request carries the item as holder and the new path as payload; a
            // non-null result is treated as a Boolean.
            DataHub request = new DataHub();
            request.holder = mediaItem;
            request.payload = newPath;
            Object result = manager.submit(request).result;
            if (result != null) {
                Boolean renamed = (Boolean) result;
            }
        }
    }

    @Override
    public void onDecodeComplete(Bitmap bitmap, BitmapProvider bitmapProvider) {
    }

    @Override
    public Bitmap getDirty(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }

    /**
     * Completes a rename by copying the source item's newPath into the target item's path; both
     * arguments must be MediaItem instances.
     */
    @Override
    public void accept(Object target, Object source) {
        ((MediaItem) target).path = ((MediaItem) source).newPath;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        // Each branch returns the insets it was given, so they are passed on unchanged after the
        // padding is set.
        switch (mode) {
            case 0: {
                Insets insets = windowInsets.getInsets(2);
                // Both sides take the larger side inset so the content stays centred; for example,
                // insets 0 and 48 give 48 on each side. Top and bottom padding are kept.
                int max = Math.max(insets.left, insets.right);
                view.setPaddingRelative(max, view.getPaddingTop(), max, view.getPaddingBottom());
                return windowInsets;
            }
            case 13: {
                // Mode 13 also takes the top inset as top padding and keeps the existing bottom
                // padding.
                Insets insets = windowInsets.getInsets(7);
                int top = insets.top;
                int max = Math.max(insets.left, insets.right);
                view.setPadding(max, top, max, view.getPaddingBottom());
                return windowInsets;
            }
            default: {
                Insets insets = windowInsets.getInsets(7);
                int bottom = insets.bottom;
                int max = Math.max(insets.left, insets.right);
                // When neither side has an inset, both sides fall back to 16dp. The bottom padding
                // always follows the inset bottom.
                if (max == 0) {
                    max = AppUtils.dpToPx(view.getContext(), 16.0f);
                }
                view.setPadding(max, view.getPaddingTop(), max, bottom);
                return windowInsets;
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // The loop and random items each move to their next mode and hand it to the player. Every
        // click returns true, so other items are also reported as handled.
        if (menuItem.getItemId() == R.id.menu_loop_mode) {
            PlayerManager.getInstance().setPlayMode(com.bumptech.glide.AppFunctions.nextLoopMode());
        } else if (menuItem.getItemId() == R.id.menu_random_mode) {
            PlayerManager.getInstance().setPlayMode(com.bumptech.glide.AppFunctions.nextRandomMode());
        }
        return true;
    }

    @Override
    public void trimMemory(int level) {
    }

    @Override
    public void prepare() {
    }

    @Override
    public List toTestInfo() {
        // Always reports the same single test-info entry.
        return AppUtils.singletonList("betaUpgradeValid:false");
    }
}
