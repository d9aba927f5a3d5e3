package jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.support.v4.media.session.ModeHelper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.library.MusicDao;
import app.player3.PlayerManager;
import app.popup.PopupItemAdapter;
import app.popup.PopupMenuItem;
import app.util2.Preferences;
import app.util2.StoragePaths;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.BMusicActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import music.scan.MediaScanManager;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSystemClock;

import standin.LocalServer;
import standin.MediaProvider;

/**
 * What the job tests share: the stand-in MediaStore filled from src/test/resources/media, the local server, time
 * passing for the app's worker threads and main looper, the library scanned from the test media, and views found by
 * their id names.
 */
public final class Run {
    private Run() {
    }

    /**
     * Storage is mounted and the MediaStore holds the test media files, which the library's size filter keeps and the
     * app may read; the app's servers answer from src/test/resources/servers.
     */
    public static void media() throws java.io.IOException {
        System.setProperty("media", new File("src/test/resources/media").getAbsolutePath());
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // the app may read the songs and videos, as after the person allowed it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_AUDIO",
                "android.permission.READ_MEDIA_VIDEO");
        LocalServer.start(new File("src/test/resources/servers"));
        // the test files are smaller than the default size filter, which the user turns off
        Preferences.getInstance().putBoolean("pref_exclude_music_by_size", false);
    }

    /**
     * Frames come when the clock reaches them, as in the start: by default the playing song's turning cover, an endless
     * animation, runs its frames at once, each moving the clock on, and idling never ends.
     */
    public static void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /** Lets ms pass: real time (at most 3 s) for worker threads, then the same on the main looper's clock. */
    public static void idle(long ms) {
        try {
            Thread.sleep(Math.min(ms, 3000));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The view with this id name on the activity's window. */
    public static View view(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        View view = id == 0 ? null : activity.getWindow().getDecorView().findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + idName + " on " + activity.getClass().getName());
        }
        return view;
    }

    /** The next activity that the app started, from this activity or the application. */
    public static Intent started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * A fresh start: the app's singletons and its click pause outlive a test's Application, so each test starts from
     * fresh settings, library and player; then media().
     */
    public static void fresh() throws IOException {
        Preferences.instance = null;
        MusicDao.instance = null;
        PlayerManager.instance = null;
        MediaScanManager.instance = null;
        app.util.AppUtils.lastActionTime = 0;
        media();
    }

    /** fresh(), then the test media scanned into the library by the app's sync. */
    public static void scan() throws IOException {
        fresh();
        synced();
    }

    private static void synced() {
        new ModeHelper().syncMediaLibrary(RuntimeEnvironment.getApplication(), true);
        // a device has been up for longer than the app's guard against double taps (680 ms)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }

    /** fresh(), then the main screen once the first start's scan (storage permission granted) filled the library. */
    public static ActivityController<MainActivity> main() throws IOException {
        fresh();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BMusicActivity.permissions);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().onFirstStart();
        idle(7000);
        // The scan and the list's reload run on the app's worker thread: a busy machine may take longer.
        androidx.recyclerview.widget.RecyclerView tracks = (androidx.recyclerview.widget.RecyclerView) view(controller.get(), "recyclerview");
        for (int i = 0; i < 90 && (MusicDao.getInstance().getMusics(-1).size() < 3 || tracks.getAdapter().getItemCount() < 3); i++) {
            idle(1000);
        }
        idle(1000);
        return controller;
    }

    /** The texts of the views shown under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        if (root.getVisibility() == View.VISIBLE) {
            if (root instanceof TextView) {
                texts.add(((TextView) root).getText().toString());
            }
            if (root instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                    texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
                }
            }
        }
        return texts;
    }

    /** Clicks the row of the pop-up menu shown last whose title is this string. */
    public static void clickMenu(int title) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(sound.effect.equalizer.musicplayer.R.id.listView);
        PopupItemAdapter adapter = (PopupItemAdapter) list.getAdapter();
        for (int i = 0; i < adapter.items.size(); i++) {
            if (((PopupMenuItem) adapter.items.get(i)).titleResId == title) {
                list.performItemClick(list, i, i);
                return;
            }
        }
        throw new AssertionError("no menu row " + RuntimeEnvironment.getApplication().getString(title));
    }

    /** A new playlist holding every song of the library. */
    public static MusicSet playlist(String name) {
        MusicSet set = MusicDao.getInstance().createPlaylist(name);
        ArrayList<MusicSet> sets = new ArrayList<>();
        sets.add(set);
        MusicDao.getInstance().addMusicsToPlaylist(MusicDao.getInstance().getMusics(-1), sets);
        return set;
    }

    /** The test media scanned into the library, the app's player and settings kept; then the song with this title. */
    public static Music song(String title) throws IOException {
        media();
        synced();
        for (Music music : MusicDao.getInstance().getMusics(-16)) {
            if (title.equals(music.title)) {
                return music;
            }
        }
        throw new AssertionError("no song " + title);
    }

    /** The song with this title plays. */
    public static Music play(String title) throws IOException {
        Music music = song(title);
        ArrayList<Music> all = MusicDao.getInstance().getMusics(-16);
        PlayerManager.getInstance().playFromList(all, all.get(all.indexOf(music)), 0);
        idle(500);
        return music;
    }

    /** Writes a lyric file into the app's lyric folder. */
    public static Path lrc(String name, String text) throws IOException {
        Path dir = Files.createDirectories(Paths.get(StoragePaths.lyricsPath));
        return Files.writeString(dir.resolve(name), text);
    }

    /** The services that the app started so far, created and handed their intents. */
    public static Service service() {
        Service service = null;
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(com.prisario.music.service.MusicPlayService.class, intent).create().get();
            }
            service.onStartCommand(intent, 0, 0);
        }
        return service;
    }

    /** The song with this title plays once the user pressed play (play() loads it paused). */
    public static Music playing(String title) throws IOException {
        Music music = play(title);
        PlayerManager.getInstance().playCurrent();
        for (int i = 0; i < 20 && !PlayerManager.getInstance().isPlaying(); i++) {
            idle(500);
        }
        idle(500);
        return music;
    }

    /** The first view under view (itself included) that shows this text, or null. */
    public static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** As on a phone where the person gave no "all files" access: the app's deletes and renames go through MediaStore. */
    public static void scopedStorage() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.app.AppOpsManager.class)).setMode(
                "android:manage_external_storage", RuntimeEnvironment.getApplication().getApplicationInfo().uid,
                RuntimeEnvironment.getApplication().getPackageName(), android.app.AppOpsManager.MODE_ERRORED);
    }

    /**
     * The system's confirmation that the app asked for from this activity (ActivityScopeAccredit's delete or write
     * request), answered as the start does for a person who allows: the request is sent, then RESULT_OK comes back.
     */
    public static void allow(Activity from) throws Exception {
        Intent intent = started(from);
        for (int i = 0; i < 20 && (intent == null || intent.getComponent() == null
                || !intent.getComponent().getClassName().endsWith("ActivityScopeAccredit")); i++) {
            idle(500);
            intent = started(from);
        }
        Activity asker = Robolectric.buildActivity(com.prisario.file.dialog.ActivityScopeAccredit.class, intent).setup().get();
        org.robolectric.shadows.ShadowActivity.IntentSenderRequest request = shadowOf(asker).getLastIntentSenderRequest();
        request.intentSender.sendIntent(asker, 0, request.fillInIntent, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(asker).callOnActivityResult(request.requestCode, Activity.RESULT_OK, null);
    }

    /**
     * A finger put down on the view and moved through the other points, each an x and a y in percent of the view, then
     * lifted, as the window hands it on to the view and the containers around it.
     */
    public static void drag(View view, float... points) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long down = android.os.SystemClock.uptimeMillis();
        float x = 0;
        float y = 0;
        for (int i = 0; i < points.length; i += 2) {
            x = at[0] + view.getWidth() * points[i] / 100;
            y = at[1] + view.getHeight() * points[i + 1] / 100;
            view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + i * 10L,
                    i == 0 ? android.view.MotionEvent.ACTION_DOWN : android.view.MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + points.length * 10L,
                android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle(300);
    }

    /** Fails unless a person can see the view: it is shown, has a size and lies on the screen. */
    public static void onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        android.util.DisplayMetrics screen = view.getResources().getDisplayMetrics();
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0 || at[0] >= screen.widthPixels
                || at[1] >= screen.heightPixels || at[0] + view.getWidth() <= 0 || at[1] + view.getHeight() <= 0
                || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            throw new AssertionError(view + " can't be seen: " + view.getWidth() + "x" + view.getHeight() + " at "
                    + at[0] + "," + at[1]);
        }
    }

    /** Whether a drawn pixel is the orange (0xFF8800) of the test cover, src/test/resources/cover/song.mp3, as scaled. */
    public static boolean coverOrange(int colour) {
        return android.graphics.Color.red(colour) == 0xFF && Math.abs(android.graphics.Color.green(colour) - 0x88) < 4
                && android.graphics.Color.blue(colour) == 0;
    }
}
