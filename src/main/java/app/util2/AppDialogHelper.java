/*
 * Bundles many unrelated callbacks behind one object whose single target field is cast to whatever
 * each method needs: a ByteBuffer for rewinding, an ArrayPool for copying a stream into a file, a
 * MaterialDialogConfig for the storage permission dialog, the lyric search activity or an
 * AppCompatActivity for menu callbacks, a ScaleAnimation for a pulse effect, and a HashMap for
 * test info. The constructor used decides which methods can work, and calling any other one throws
 * ClassCastException. The shared instance from getInstance holds the scale animation.
 */
package app.util2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;

import app.dialog3.BaseDialog;
import app.dialog3.MaterialDialogConfig;
import app.dialog3.ViewDialog;
import app.library.MusicDao;
import app.media.helper.AppUtils;

import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.prisario.music.activity.ActivityLrcNetSearch;
import com.prisario.test.info.ITestConfig;


import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import permission.PermissionDialogFactory;


import search.MenuVisibilityCallback;
import app.web.NavigationListener;

import sound.effect.equalizer.musicplayer.R;

import textview.TextViewHelper;

public final class AppDialogHelper implements MenuPresenter.Callback, PermissionDialogFactory, Encoder, ITestConfig, MenuVisibilityCallback, DataRewinder,
        NavigationListener {
    /**
     * Created lazily by getInstance with double-checked locking; volatile so other threads see a
     * fully built instance.
     */
    public static volatile AppDialogHelper instance;
    /**
     * Set once by a constructor; its runtime type must match the method called, since each method
     * casts it without checking.
     */
    public final Object target;

    @Override
    public Object rewindAndGet() {
        // Resetting the position to 0 lets the same buffer be read again from its start; the limit
        // and contents stay as they were.
        ByteBuffer buffer = (ByteBuffer) this.target;
        ((Buffer) buffer).position(0);
        return buffer;
    }

    @Override
    public void cleanup() {
    }

    @Override
    public boolean encode(Object data, File file, Options options) {
        InputStream inputStream = (InputStream) data;
        ArrayPool arrayPool = (ArrayPool) this.target;
        // Borrows a 64 KiB byte array from the pool; the finally block returns it however the copy
        // ends.
        byte[] buffer = arrayPool.get(65536, byte[].class);
        boolean success = false;
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            int read;
            // Copies until read reports end of stream with -1; a read of 0 bytes writes nothing
            // and loops again.
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            // Closing inside the try makes an error raised on close count as a failure; the second
            // close in finally then has no further effect on a FileOutputStream.
            outputStream.close();
            success = true;
        } catch (IOException e) {
            // Failures are only logged, and only when the tag's loggable level allows it; the
            // caller learns of them through the false return.
            if (Log.isLoggable("StreamEncoder", 3)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e);
            }
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
            arrayPool.put(buffer);
        }
        return success;
    }

    @Override
    public BaseDialog createDialog(Activity activity, boolean again, DialogInterface.OnClickListener onClickListener, DialogInterface.OnClickListener onClickListener2) {
        MaterialDialogConfig materialDialogConfig = (MaterialDialogConfig) this.target;
        // The listeners are overwritten on every call, so the config always carries the latest
        // caller's buttons.
        materialDialogConfig.positiveListener = onClickListener;
        materialDialogConfig.negativeListener = onClickListener2;
        // A default message is filled in only when the caller set neither text nor a custom view;
        // with again=true the message is permission_storage_ask_again and an unset positive label
        // becomes permission_open, otherwise permission_storage_ask and the platform OK label.
        if (materialDialogConfig.message == null && materialDialogConfig.customView == null) {
            materialDialogConfig.message = activity.getString(again ? R.string.permission_storage_ask_again : R.string.permission_storage_ask);
        }
        if (materialDialogConfig.positiveText == null) {
            materialDialogConfig.positiveText = activity.getString(again ? R.string.permission_open : android.R.string.ok);
        }
        return ViewDialog.getOrCreate(activity, materialDialogConfig);
    }

    /** The lyric search page's back item shows only while the web view has history. */
    @Override
    public void onCanGoBackChanged(boolean canGoBack) {
        setMenuItemVisible(canGoBack);
    }

    @Override
    public void setMenuItemVisible(boolean show) {
        // The item may be null, in which case the visibility change is dropped.
        MenuItem item = ((ActivityLrcNetSearch) this.target).backMenuItem;
        if (item != null) {
            item.setVisible(show);
        }
    }

    @Override
    public boolean onOpenSubMenu(MenuBuilder menu) {
        // Only the root menu is reported as opened, and not once the activity is destroyed.
        // AppCompatDelegateImpl's action-bar flag, window and destroyed flag are package-private,
        // so the host activity's public ones stand in for them.
        if (menu == menu.getRootMenu()) {
            AppCompatActivity delegate = (AppCompatActivity) this.target;
            if (delegate.getSupportActionBar() != null) {
                Window.Callback callback = delegate.getWindow().getCallback();
                if (callback != null && !delegate.isDestroyed()) {
                    // Tells the window callback that the root menu opened, so the activity's own
                    // onMenuOpened handling runs.
                    callback.onMenuOpened(108, menu);
                }
            }
        }
        // Returns true whether or not the callback was notified.
        return true;
    }

    /**
     * The background is detached and reattached around startAnimation, keeping the same drawable;
     * clearAnimation first drops any running animation so this one starts from the beginning.
     */
    public void applyScaleAnimation(View view) {
        Drawable background = view.getBackground();
        view.setBackground(null);
        view.clearAnimation();
        view.startAnimation((ScaleAnimation) this.target);
        view.setBackground(background);
    }

    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
        MenuBuilder rootMenu = menu.getRootMenu();
        boolean isSubMenu = rootMenu != menu;
        if (isSubMenu) {
            menu = rootMenu;
        }
        // AppCompatDelegateImpl's panels and its closePanel are package-private: the host
        // activity closes its options panel, which holds the root menu.
        AppCompatActivity delegate = (AppCompatActivity) this.target;
        delegate.closeOptionsMenu();
    }

    @Override
    public List toTestInfo() {
        // Each entry is a "key:value" string: limitLevel prints as "limitLevel:null", appOpenCount
        // comes from the ad preferences (0 when unset), and one bannerAdSize line follows per map
        // entry in HashMap iteration order.
        List arrayList = new ArrayList();
        arrayList.add("limitLevel:" + null);
        arrayList.add("muted:" + true);
        arrayList.add("department:0");
        arrayList.add("minRateStarsToGooglePlay:5");
        arrayList.add("preloadAllAdmobAdAfterInit:true");
        arrayList.add("saveAppOpenCount:true");
        arrayList.add("appOpenCount:" + AppUtils.getAdvPreferences().getInt("app_open_count", 0));
        for (Map.Entry entry : (Set<Map.Entry>) ((HashMap) this.target).entrySet()) {
            arrayList.add("bannerAdSize:" + ((String) entry.getKey()) + ":" + entry.getValue());
        }
        return arrayList;
    }

    /**
     * Fills in a default title and cancel label only where the caller left them null, and makes
     * the dialog non-cancelable and not closable by an outside touch, so the user must pick a
     * button.
     */
    public AppDialogHelper(Context context, MaterialDialogConfig config) {
        this.target = config;
        if (config.title == null) {
            config.title = context.getString(R.string.permission_title);
        }
        if (config.negativeText == null) {
            config.negativeText = context.getString(android.R.string.cancel);
        }
        config.cancelable = false;
        config.canceledOnTouchOutside = false;
    }

    public AppDialogHelper(int type) {
        // Type 4 holds an empty ArrayList and type 10 an empty HashMap for toTestInfo; any other
        // value, including the 0 used by getInstance, holds a ScaleAnimation for
        // applyScaleAnimation.
        switch (type) {
            case 4:
                this.target = new ArrayList<>();
                return;
            case 10:
                this.target = new HashMap<>();
                return;
            default:
                {
                    // Scales from half to full size on both axes over 1000 ms; the repeat count is
                    // left at its default.
                    Animation animation = new ScaleAnimation(0.5F, 1.0F, 0.5F, 1.0F, 1, 0.5F, 1, 0.5F);
                    this.target = animation;
                    animation.setDuration(1000L);
                    animation.setInterpolator(new androidx.customview.widget.CurveInterpolator(2));
                    animation.setRepeatMode(2);
                    return;
                }
        }
    }

    public AppDialogHelper(Context context) {
        this.target = new MusicDao(context);
    }

    public AppDialogHelper(TextView tvView) {
        this.target = new TextViewHelper(tvView);
    }

    /**
     * Used when the caller already has the object that the intended method will cast target to.
     */
    public AppDialogHelper(Object target) {
        this.target = target;
    }

    public static AppDialogHelper getInstance() {
        if (instance == null) {
            synchronized (AppDialogHelper.class) {
                if (instance == null) {
                    instance = new AppDialogHelper(0);
                }
            }
        }
        return instance;
    }
}
