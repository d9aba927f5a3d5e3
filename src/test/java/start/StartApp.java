package start;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadata;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.Environment;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import standin.LocalServer;
import standin.MediaProvider;

/**
 * Starts the app with Robolectric in Android's place: the Application that the manifest names, then the launcher
 * activity (or {@code -Dopen=CLASS} with {@code -Dextras=key=value,key=int:1,...}, {@code -Daction} and
 * {@code -Ddata}). It does the host's part and no more: activities and services that the app starts are created as
 * Android would (a service when the app binds it), results go back to the activity that asked, permission requests and
 * the system's confirmations are answered as by a person who allows (but {@code -Ddeny=PERM,...}). {@code -Dsteps}
 * runs steps on the topmost window that a person sees (see README.md); at the end it prints what the screen shows and,
 * with {@code -Dpng=FILE}, saves a picture of it. {@code -Dmedia=DIR} is the phone's shared storage: the stand-in
 * MediaStore (authority "media") holds its audio and video files, and a MediaPlayer knows each file's length. The app's
 * servers are answered by a local server from {@code -Dservers=DIR} (src/test/resources/servers). The steps
 * {@code widget:PROVIDER} and {@code shade} show a home screen with the app's widgets and the notification shade.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = {StartApp.BindingContext.class, StartApp.SizedMediaPlayer.class, StartApp.ShownTextureView.class,
        StartApp.KeptMediaSession.class, StartApp.Launcher.class, StartApp.FocusStack.class,
        StartApp.Demuxer.class, StartApp.FrameRetriever.class, StartApp.Scanner.class})
public class StartApp {

    static final Map<String, Service> SERVICES = new HashMap<>();
    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    /** An activity started for a result: the activity that asked and the intent. */
    private final Map<Activity, Object[]> callers = new HashMap<>();
    /** The requests to the system that wait for the person (activity, intent). */
    private final List<Object[]> asked = new ArrayList<>();
    private final Set<Object> answers = Collections.newSetFromMap(new IdentityHashMap<>());
    /** The canvas that each frame draws the windows on. */
    private static Canvas frame;
    /** The permissions that the person refuses (-Ddeny), until the person allows one in the app's settings page. */
    private final List<String> denied = new ArrayList<>(Arrays.asList(System.getProperty("deny", "").split(",")));
    private boolean home;
    /** The class of the Bluetooth device that connected last. */
    private int bluetoothClass = BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES;
    /** The screen of the system or of another app that the app opened over itself, or null. */
    private Intent systemScreen;
    private int toastsPrinted;
    /** The home screen's window: the widgets placed on it (widget id: its cell), shown while the app is away. */
    private ViewGroup homeScreen;
    private final Map<Integer, AppWidgetHostView> widgetCells = new HashMap<>();
    /** The notification shade while it is pulled down, and the notifications that it shows. */
    private ViewGroup shade;
    private List<Notification> shadeShows;
    /** The rows of each list widget, as its RemoteViewsService's factory gives them (widget id: factory). */
    static final Map<Integer, RemoteViewsService.RemoteViewsFactory> WIDGET_ROWS = new HashMap<>();

    /** Creates a service of the app when it is first bound, and hands its binder to the connection. */
    @Implements(className = "android.app.ContextImpl")
    public static class BindingContext extends ShadowContextImpl {
        @Implementation
        @Override
        protected boolean bindService(Intent intent, ServiceConnection conn, int flags) {
            Service service = service(intent);
            if (service != null) {
                shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                        intent, intent.getComponent(), service.onBind(intent));
            }
            return super.bindService(intent, conn, flags);
        }
    }

    /** The phone's media scanner: the stand-in MediaStore reads its folder when asked, so each path is done at once. */
    @Implements(MediaScannerConnection.class)
    public static class Scanner extends ShadowMediaScannerConnection {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                MediaScannerConnection.OnScanCompletedListener callback) {
            ShadowMediaScannerConnection.scanFile(context, paths, mimeTypes, callback);
            for (int i = 0; callback != null && i < paths.length; i++) {
                callback.onScanCompleted(paths[i], null);
            }
        }
    }

    /** The phone's list of the app's media sessions that are active, the newest last: media keys go to it. */
    @Implements(MediaSession.class)
    public static class KeptMediaSession extends ShadowMediaSession {
        static final List<MediaSession> ACTIVE = new ArrayList<>();
        /** What a car, a watch or the lock screen shows of the session: its title and playing state. */
        MediaMetadata metadata;
        PlaybackState state;
        @RealObject
        private MediaSession session;

        @Implementation
        protected void setActive(boolean active) {
            ACTIVE.remove(session);
            if (active) {
                ACTIVE.add(session);
            }
            reflector(SessionReflector.class, session).setActive(active);
        }

        @Implementation
        protected void setMetadata(MediaMetadata metadata) {
            this.metadata = metadata;
            reflector(SessionReflector.class, session).setMetadata(metadata);
        }

        @Implementation
        protected void setPlaybackState(PlaybackState state) {
            this.state = state;
            reflector(SessionReflector.class, session).setPlaybackState(state);
        }
    }

    /**
     * The phone's audio: the app's latest focus request holds the focus until the app abandons that listener, and the
     * streams start audible.
     */
    @Implements(AudioManager.class)
    public static class FocusStack extends ShadowAudioManager {
        static AudioManager.OnAudioFocusChangeListener holder;

        public FocusStack() {
            // a phone's streams are audible (Robolectric's start at 0: it sets each one's volume before its maximum)
            setStreamVolume(DEFAULT_VOLUME);
        }

        @Implementation
        @Override
        protected int requestAudioFocus(AudioManager.OnAudioFocusChangeListener listener, int stream, int hint) {
            return held(listener, super.requestAudioFocus(listener, stream, hint));
        }

        @Implementation
        @Override
        protected int requestAudioFocus(android.media.AudioFocusRequest request) {
            return held(request.getOnAudioFocusChangeListener(), super.requestAudioFocus(request));
        }

        @Implementation
        @Override
        protected int abandonAudioFocus(AudioManager.OnAudioFocusChangeListener listener) {
            holder = holder == listener ? null : holder;
            return super.abandonAudioFocus(listener);
        }

        @Implementation
        @Override
        protected int abandonAudioFocusRequest(android.media.AudioFocusRequest request) {
            holder = holder == request.getOnAudioFocusChangeListener() ? null : holder;
            return super.abandonAudioFocusRequest(request);
        }

        private static int held(AudioManager.OnAudioFocusChangeListener listener, int result) {
            holder = result == AudioManager.AUDIOFOCUS_REQUEST_FAILED ? holder : listener;
            return result;
        }
    }

    /** Calls MediaSession's own setActive. */
    @ForType(MediaSession.class)
    interface SessionReflector {
        @Direct
        void setActive(boolean active);

        @Direct
        void setMetadata(MediaMetadata metadata);

        @Direct
        void setPlaybackState(PlaybackState state);
    }

    /** A MediaPlayer that knows its video's width and height from the file, as the phone's decoder does. */
    @Implements(MediaPlayer.class)
    public static class SizedMediaPlayer extends ShadowMediaPlayer {
        @Implementation
        @Override
        protected int getVideoWidth() {
            return size(false);
        }

        @Implementation
        @Override
        protected int getVideoHeight() {
            return size(true);
        }

        private int size(boolean height) {
            File file = getDataSource() == null ? null : file(getDataSource());
            standin.MediaInfo info = file == null ? null : standin.MediaInfo.read(file);
            return info == null ? 0 : height ? info.height : info.width;
        }
    }

    /**
     * A TextureView's frame as the phone's compositor hands it over. Nothing decodes video here, so the frame is
     * black, at the size asked for.
     */
    @Implements(TextureView.class)
    public static class ShownTextureView extends org.robolectric.shadows.ShadowView {
        @Implementation
        protected Bitmap getBitmap(int width, int height) {
            Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.BLACK);
            return frame;
        }
    }

    /**
     * The phone's demuxer for a video file: its tracks, with the types, size and length that the file says, each with a
     * sample every 40 ms over its length, read in time order across the selected tracks. The samples hold the file's
     * bytes in turn, so the samples of a range are that part of the file.
     */
    @Implements(MediaExtractor.class)
    public static class Demuxer {
        static final long STEP_US = 40000;
        private final List<MediaFormat> tracks = new ArrayList<>();
        private final Set<Integer> selected = new HashSet<>();
        private byte[] data = new byte[0];
        /** The current sample, counted over all tracks' samples in time order, and their number. */
        private long sample, samples;

        @Implementation
        protected void setDataSource(String path) throws IOException {
            standin.MediaInfo info = standin.MediaInfo.read(new File(path));
            if (info == null) {
                throw new IOException("Failed to instantiate extractor.");
            }
            for (String mime : info.mimes) {
                MediaFormat format = new MediaFormat();
                format.setString(MediaFormat.KEY_MIME, mime);
                format.setLong(MediaFormat.KEY_DURATION, info.durationMs * 1000);
                if (mime.startsWith("video/")) {
                    format.setInteger(MediaFormat.KEY_WIDTH, info.width);
                    format.setInteger(MediaFormat.KEY_HEIGHT, info.height);
                }
                tracks.add(format);
            }
            data = Files.readAllBytes(Paths.get(path));
            samples = (info.durationMs * 1000 / STEP_US + 1) * tracks.size();
        }

        /** The current sample of a selected track, or -1 at the end. */
        private long current() {
            while (sample < samples && !selected.contains((int) (sample % tracks.size()))) {
                sample++;
            }
            return sample < samples ? sample : -1;
        }

        @Implementation
        protected int getTrackCount() {
            return tracks.size();
        }

        @Implementation
        protected MediaFormat getTrackFormat(int index) {
            return new MediaFormat(tracks.get(index));
        }

        @Implementation
        protected void selectTrack(int index) {
            selected.add(index);
        }

        @Implementation
        protected void seekTo(long timeUs, int mode) {
            sample = Math.min(samples, timeUs / STEP_US * tracks.size());
        }

        @Implementation
        protected boolean advance() {
            sample = current() < 0 ? sample : sample + 1;
            return current() >= 0;
        }

        @Implementation
        protected int readSampleData(ByteBuffer buffer, int offset) {
            long at = current();
            if (at < 0) {
                return -1;
            }
            int from = (int) (at * data.length / samples);
            int size = (int) ((at + 1) * data.length / samples) - from;
            buffer.clear();
            buffer.position(offset);
            buffer.put(data, from, size);
            buffer.limit(offset + size);
            buffer.position(offset);
            return size;
        }

        @Implementation
        protected long getSampleTime() {
            return current() < 0 ? -1 : current() / tracks.size() * STEP_US;
        }

        @Implementation
        protected int getSampleTrackIndex() {
            return current() < 0 ? -1 : (int) (current() % tracks.size());
        }
    }

    /**
     * The phone's retriever: the length and a video's size that the file says, a video's frame at any time (nothing
     * decodes video here: a plain black picture of the video's size, as ShownTextureView gives), and a song's embedded
     * picture, the file's own. A file descriptor is read as the file it was opened on.
     */
    @Implements(MediaMetadataRetriever.class)
    public static class FrameRetriever extends ShadowMediaMetadataRetriever {
        private standin.MediaInfo info;

        @Override
        public void setDataSource(DataSource source) {
            super.setDataSource(source);
            File file = file(source);
            info = file == null ? null : standin.MediaInfo.read(file);
        }

        @Implementation
        @Override
        protected void setDataSource(FileDescriptor fd, long offset, long length) {
            super.setDataSource(fd, offset, length);
            try {
                Path file = Paths.get("/proc/self/fd/" + ReflectionHelpers.getField(fd, "fd")).toRealPath();
                info = standin.MediaInfo.read(file.toFile());
            } catch (IOException e) {
                info = null;
            }
        }

        /** The duration (key 9) and the video's width and height (18, 19) that the file says. */
        @Implementation
        @Override
        protected String extractMetadata(int key) {
            long value = info == null ? 0
                    : key == 9 ? info.durationMs : key == 18 ? info.width : key == 19 ? info.height : 0;
            return value > 0 ? String.valueOf(value) : super.extractMetadata(key);
        }

        @Implementation
        @Override
        protected Bitmap getFrameAtTime(long timeUs, int option) {
            return getScaledFrameAtTime(timeUs, option, 0, 0);
        }

        /** A plain picture of the video's size, scaled to fit the width and height asked for (0: as it is). */
        @Implementation
        @Override
        protected Bitmap getScaledFrameAtTime(long timeUs, int option, int width, int height) {
            if (info == null || info.width == 0) {
                return null;
            }
            float scale = width == 0 ? 1 : Math.min(width / (float) info.width, height / (float) info.height);
            Bitmap frame = Bitmap.createBitmap(Math.max(1, Math.round(info.width * scale)),
                    Math.max(1, Math.round(info.height * scale)), Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.BLACK);
            return frame;
        }

        @Implementation
        protected byte[] getEmbeddedPicture() {
            return info == null ? null : info.picture;
        }
    }

    /**
     * The launcher's part of the widget manager that Robolectric's lacks: a partial update merges into the placed
     * widget's views, and a list widget whose data changed reloads its rows from its RemoteViewsService.
     */
    @Implements(AppWidgetManager.class)
    public static class Launcher extends ShadowAppWidgetManager {
        @Implementation
        protected void partiallyUpdateAppWidget(int[] ids, RemoteViews views) {
            for (int id : ids) {
                views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
            }
        }

        @Implementation
        protected void notifyAppWidgetViewDataChanged(int[] ids, int viewId) {
            for (int id : ids) {
                if (getViewFor(id).findViewById(viewId) instanceof AdapterView) {
                    widgetRows(id, getViewFor(id).findViewById(viewId));
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    static Service service(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            return null;
        }
        Service service = SERVICES.get(component.getClassName());
        if (service == null) {
            try {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(component.getClassName());
                service = Robolectric.buildService(cls, intent).create().get();
                SERVICES.put(component.getClassName(), service);
            } catch (ClassNotFoundException e) {
                System.out.println("start: service not in the build: " + component.getClassName());
            }
        }
        return service;
    }

    @Test
    public void start() throws Exception {
        // shared storage is mounted, as on a phone (Robolectric says "removed", and the library scan then reads nothing)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        if (!System.getProperty("media", "").isEmpty()) {
            // the media folder is the phone's primary shared storage volume, there before the app starts
            Path media = Paths.get(System.getProperty("media")).toAbsolutePath();
            System.setProperty("media", media.toString());
            ShadowEnvironment.setExternalStorageDirectory(media);
            ShadowEnvironment.setExternalStoragePublicDirectory(media);
            ShadowEnvironment.addExternalDir(media.toString());
            ShadowEnvironment.setExternalStorageState(media.toFile(), Environment.MEDIA_MOUNTED);
        }
        // -Dlegacy=true: a phone before Android 11, or one whose app keeps legacy storage
        ShadowEnvironment.setIsExternalStorageLegacy(Boolean.getBoolean("legacy"));
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("start: application " + app.getClass().getName());
        if (!System.getProperty("media", "").isEmpty()) {
            Robolectric.setupContentProvider(MediaProvider.class, "media");
            // a newly installed app has no all-files access (Robolectric's app ops allow every op)
            shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                    app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        }
        ShadowMediaPlayer.setMediaInfoProvider(StartApp::mediaInfo);
        // frames come when the clock reaches them, as on a phone (Robolectric's default runs an endless animation's
        // frames at once, moving the clock on by each frame: seconds within one step)
        ShadowChoreographer.setPaused(true);
        LocalServer.start(new File(System.getProperty("servers", "src/test/resources/servers")));
        String open = System.getProperty("open", "");
        if (open.isEmpty()) {
            open = launcher();
        }
        Intent intent = new Intent().setClassName(app, open);
        if (!System.getProperty("action", "").isEmpty()) {
            intent.setAction(System.getProperty("action"));
        }
        if (!System.getProperty("data", "").isEmpty()) {
            intent.setData(Uri.parse(System.getProperty("data")));
        }
        putExtras(intent, System.getProperty("extras", ""));
        launch(intent, null);
        follow();
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (!step.isEmpty()) {
                System.out.println("start: " + step);
                try {
                    run(step);
                } catch (IllegalArgumentException e) {
                    // a step that can't be done: what the screen shows tells why
                    System.out.println("start: " + e.getMessage());
                    end();
                    throw e;
                }
                follow();
                if (!step.startsWith("wait:") && !step.equals("screen") && !step.startsWith("swipe:")) {
                    // a person's next step comes a second later, once what the step started has moved into place
                    // (after a swipe the person sees the screen as the finger lifts: a wait: lets it settle)
                    pass(1000, 300);
                    follow();
                }
            }
        }
        end();
    }

    private void end() throws Exception {
        printScreen();
        String png = System.getProperty("png", "");
        if (!png.isEmpty()) {
            savePng(new File(png));
        }
    }

    /**
     * Puts extras given as key=value,key=int:3,... on the intent (data=URI and type=MIME are its data and type); a
     * comma inside braces or brackets (a JSON value) belongs to its value.
     */
    private static void putExtras(Intent intent, String extras) {
        int depth = 0;
        int from = 0;
        for (int i = 0; i <= extras.length(); i++) {
            char c = i < extras.length() ? extras.charAt(i) : ',';
            depth += c == '{' || c == '[' ? 1 : c == '}' || c == ']' ? -1 : 0;
            if (c == ',' && depth == 0) {
                String extra = extras.substring(from, i);
                if (extra.contains("=")) {
                    putExtra(intent, extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
                }
                from = i + 1;
            }
        }
    }

    private static void putExtra(Intent intent, String key, String value) {
        if (key.equals("data") || key.equals("type")) {
            // the intent's own data uri and type, as another app's VIEW gives them
            intent.setDataAndType(key.equals("data") ? Uri.parse(value) : intent.getData(),
                    key.equals("type") ? value : intent.getType());
        } else if (value.startsWith("int:")) {
            intent.putExtra(key, Integer.parseInt(value.substring(4)));
        } else if (value.startsWith("long:")) {
            intent.putExtra(key, Long.parseLong(value.substring(5)));
        } else if (value.startsWith("bool:")) {
            intent.putExtra(key, Boolean.parseBoolean(value.substring(5)));
        } else {
            intent.putExtra(key, value);
        }
    }

    /** What the phone's media framework knows of a file that a MediaPlayer opens: its length. */
    private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        File file = file(source);
        if (file == null) {
            return null;
        }
        return new ShadowMediaPlayer.MediaInfo((int) Math.max(0, standin.MediaInfo.read(file).durationMs), 0);
    }

    /** The file that a MediaPlayer's source names, by path or by content URI; null if there is none. */
    private static File file(DataSource source) {
        String name = ReflectionHelpers.getField(source, "dataSource");
        String path = name;
        if (name.startsWith("content://media/")) {
            path = null;
            try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                    .query(Uri.parse(name), new String[] {"_data"}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
            }
        }
        File file = path == null ? null : new File(path);
        return file == null || !file.isFile() ? null : file;
    }

    /**
     * The activity with MAIN and LAUNCHER in the manifest; while that one is not in the build, the first activity of
     * the manifest that is.
     */
    private static String launcher() throws Exception {
        File manifest = new File("src/main/AndroidManifest.xml");
        NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(manifest)
                .getElementsByTagName("activity");
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < list.getLength(); i++) {
            Element activity = (Element) list.item(i);
            String name = activity.getAttribute("android:name");
            if (name.startsWith(".")) {
                name = "sound.effect.equalizer.musicplayer" + name;
            }
            names.add(name);
            NodeList categories = activity.getElementsByTagName("category");
            for (int j = 0; j < categories.getLength(); j++) {
                if ("android.intent.category.LAUNCHER".equals(((Element) categories.item(j)).getAttribute("android:name"))) {
                    names.add(0, name);
                }
            }
        }
        for (String name : names) {
            try {
                Class.forName(name);
                return name;
            } catch (ClassNotFoundException e) {
                System.out.println("start: not in the build yet: " + name);
            }
        }
        throw new IllegalStateException("no activity of the manifest is in the build yet");
    }

    /** Starts an activity over the top one, which pauses, and stops unless the new one lets it show through. */
    @SuppressWarnings("unchecked")
    private void launch(Intent intent, Activity parent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("start: activity " + cls.getName());
        ActivityController<? extends Activity> below = activities.peek();
        if (below != null && !home) {
            below.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        activities.push(controller);
        if (parent != null) {
            callers.put(controller.get(), new Object[] {parent, intent});
        }
        if (below != null && !home && !translucent(controller.get())) {
            below.stop();
        }
        // its first frames lay the new window out
        pass(50, 0);
    }

    private static boolean translucent(Activity activity) {
        TypedArray a = activity.getTheme().obtainStyledAttributes(
                new int[] {android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
        boolean translucent = a.getBoolean(0, false) || a.getBoolean(1, false);
        a.recycle();
        return translucent;
    }

    /**
     * Does what the phone and the person do after each step: creates the activities and services that the app
     * started, finishes what it finished and hands results back, and answers the app's requests as a person who
     * allows (permissions but those named by -Ddeny, the system's confirmations).
     */
    private void follow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int round = 0; round < 20; round++) {
            runDue(10000);
            boolean more = false;
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                Service service = service(started);
                if (service != null) {
                    service.onStartCommand(started, 0, 1);
                }
                more = true;
            }
            Activity top = activities.isEmpty() ? null : activities.peek().get();
            ShadowActivity.IntentForResult forResult;
            List<Intent> forResults = new ArrayList<>();
            while (top != null && (forResult = shadowOf(top).getNextStartedActivityForResult()) != null) {
                forResults.add(forResult.intent);
            }
            // Robolectric hands the newest start first; the phone starts them in the order the app asked
            List<Intent> starts = new ArrayList<>();
            while ((started = shadowOf(app).getNextStartedActivity()) != null) {
                starts.add(0, started);
            }
            for (Intent each : starts) {
                started = each;
                boolean result = forResults.stream().anyMatch(started::filterEquals);
                ComponentName component = started.resolveActivity(app.getPackageManager());
                if (component != null && component.getPackageName().equals(app.getPackageName())) {
                    launch(started.setComponent(component), result ? top : null);
                    more = true;
                } else if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction())) {
                    System.out.println("start: the app asked the system for " + started);
                    if (result && top != null) {
                        asked.add(new Object[] {top, started});
                    }
                    if (!home && !activities.isEmpty()) {
                        // that screen opens over the app, which stops until the person comes back to it
                        systemScreen = started;
                        home = true;
                        activities.peek().pause().stop();
                    }
                }
            }
            for (ActivityController<? extends Activity> controller : new ArrayList<>(activities)) {
                more |= answer(controller.get());
            }
            for (ActivityController<? extends Activity> controller : new ArrayList<>(activities)) {
                if (controller.get().isFinishing()) {
                    boolean wasTop = controller == activities.peek();
                    activities.remove(controller);
                    controller.pause();
                    Object[] caller = callers.remove(controller.get());
                    if (caller != null && !((Activity) caller[0]).isDestroyed()) {
                        shadowOf((Activity) caller[0]).receiveResult((Intent) caller[1],
                                shadowOf(controller.get()).getResultCode(), shadowOf(controller.get()).getResultIntent());
                    }
                    if (wasTop && !activities.isEmpty() && !home) {
                        activities.peek().restart().resume();
                    }
                    // as on a phone, the finished screen stops once the one below shows again
                    controller.stop().destroy();
                    more = true;
                }
            }
            if (!more) {
                return;
            }
        }
    }

    /** Answers the activity's newest permission request and system confirmation, as a person who allows. */
    private boolean answer(Activity activity) throws Exception {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        boolean answered = false;
        if (request != null && answers.add(request)) {
            int[] results = new int[request.requestedPermissions.length];
            for (int i = 0; i < results.length; i++) {
                String permission = request.requestedPermissions[i];
                boolean deny = denied.contains(permission) || denied.contains(permission.substring(permission.lastIndexOf('.') + 1));
                results[i] = deny ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
                if (deny) {
                    shadowOf(activity.getApplication()).denyPermissions(permission);
                } else {
                    shadowOf(activity.getApplication()).grantPermissions(permission);
                }
                System.out.println("start: " + (deny ? "denied " : "allowed ") + permission);
            }
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            answered = true;
        }
        ShadowActivity.IntentSenderRequest confirm = shadowOf(activity).getLastIntentSenderRequest();
        if (confirm != null && answers.add(confirm)) {
            // the system's confirmation: the person allows, and the system does what it asked for
            System.out.println("start: allowed the system's request " + confirm.intentSender);
            confirm.intentSender.sendIntent(activity, 0, confirm.fillInIntent, null, null);
            runDue(10000);
            shadowOf(activity).callOnActivityResult(confirm.requestCode, Activity.RESULT_OK, null);
            answered = true;
        }
        return answered;
    }

    /** Runs the main looper's tasks that are due; as on a phone, the clock moves on by 1 ms each 100 tasks. */
    private static void runDue(int most) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 1; i <= most; i++) {
            long next = looper.getNextScheduledTaskTime().toMillis();
            if (next == 0 || next > SystemClock.uptimeMillis()) {
                return;
            }
            looper.runOneTask();
            if (i % 100 == 0) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(1));
            }
        }
    }

    /**
     * What moves by computeScroll (a drawer, a scroller's fling) moves on each frame on a phone, as its windows are
     * drawn; here each frame (50 ms) calls it on the views that a person sees.
     */
    private static void scroll(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            view.computeScroll();
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                scroll(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Each frame draws the windows, as a phone does: what moves as it is drawn (a lyric panel's scroll, a view's
     * animation such as the lock tip's shake) moves on, at the frame's time. They all draw on one screen-sized canvas,
     * made once.
     */
    public static void drawFrame(View root) {
        if (frame == null) {
            DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
            frame = new Canvas(Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888));
        }
        if (root.isShown() && root.isAttachedToWindow()) {
            // a phone draws only attached windows; the phone's window sets the time that its views draw at; left at 0, an animation never ends
            ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            root.draw(frame);
        }
    }

    /** Lets ms pass in 10 ms slices of the main looper's clock, with real time for worker threads. */
    private void pass(long ms, long realMs) {
        long slices = Math.max(1, ms / 10);
        long real = realMs * 1000 / slices;
        for (long i = 0; i < slices; i++) {
            try {
                Thread.sleep(real / 1000, (int) (real % 1000) * 1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(i < slices - 1 ? 10 : ms - 10 * (slices - 1)));
            runDue(1000);
            if (i % 5 == 4) {
                windows().forEach(StartApp::scroll);
                windows().forEach(StartApp::drawFrame);
            }
        }
    }

    private void run(String step) throws Exception {
        if (step.matches(".+\\*\\d+")) {
            // the same step done N times in quick succession (a double tap, five taps)
            int times = Integer.parseInt(step.substring(step.lastIndexOf('*') + 1));
            for (int i = 0; i < times; i++) {
                if (i > 0) {
                    pass(100, 20);
                }
                run(step.substring(0, step.lastIndexOf('*')));
            }
            return;
        }
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        if (step.startsWith("widget:")) {
            placeWidget(arg);
        } else if (step.equals("shade")) {
            openShade();
        } else if (step.equals("back") && shade != null) {
            closeShade();
        } else if ((step.startsWith("tap:") || step.startsWith("click:"))
                && (shade != null || home && systemScreen == null && homeScreen != null)) {
            systemTap(step, arg);
        } else if (step.startsWith("click:")) {
            find(arg).performClick();
        } else if (step.startsWith("type:") && !step.startsWith("type:=")) {
            ((TextView) find(arg.substring(0, arg.indexOf('=')))).setText(arg.substring(arg.indexOf('=') + 1));
        } else if (step.startsWith("tap:") || step.startsWith("hold:")) {
            tap(arg, step.startsWith("hold:"));
        } else if (step.startsWith("scroll:")) {
            // a swipe up on a list or scroll view: its content moves on by most of its height
            View list = find(arg);
            if (list instanceof AbsListView) {
                // as under a finger, a list first lays out its changed rows, then the rows that come into sight
                list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
                ((AbsListView) list).scrollListBy(list.getHeight() * 3 / 4);
            } else {
                list.scrollBy(0, list.getHeight() * 3 / 4);
            }
        } else if (step.startsWith("touch:")) {
            touch(find(arg), 0.5f);
        } else if (step.startsWith("seek:")) {
            touch(find(arg.substring(0, arg.indexOf('='))), Float.parseFloat(arg.substring(arg.indexOf('=') + 1)) / 100);
        } else if (step.equals("nav")) {
            // the toolbar's navigation button (the drawer's or Up), which shows no text
            List<View> windows = windows();
            View toolbar = null;
            for (int i = windows.size() - 1; toolbar == null && i >= 0; i--) {
                toolbar = toolbar(windows.get(i));
            }
            if (toolbar == null) {
                throw new IllegalArgumentException("no toolbar on the screen");
            }
            ReflectionHelpers.<View>getField(toolbar, "mNavButtonView").performClick();
        } else if (step.startsWith("wait:")) {
            pass(Long.parseLong(arg), Math.min(Long.parseLong(arg), 3000));
        } else if (step.equals("back") && systemScreen != null) {
            // Back on the system's screen returns to the app, which gets "cancelled" where it asked for a result
            comeBackWith(Activity.RESULT_CANCELED, null);
        } else if (step.equals("back")) {
            View top = windows().get(windows().size() - 1);
            if (top == activities.peek().get().getWindow().getDecorView()) {
                activities.peek().get().onBackPressed();
            } else {
                // the Back key goes to the topmost window: a dialog, sheet or pop-up closes as its own key handling says
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
        } else if (step.equals("home")) {
            // the phone closes the system's dialogs as the home key is pressed, then shows the home screen
            RuntimeEnvironment.getApplication().sendBroadcast(
                    new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
            runDue(10000);
            if (!home && !activities.isEmpty()) {
                activities.peek().pause().stop();
            }
            home = true;
        } else if (step.equals("return")) {
            comeBack();
        } else if (step.equals("land")) {
            // the person turns the phone on its side
            RuntimeEnvironment.setQualifiers("+land");
            activities.peek().configurationChange();
        } else if (step.equals("power")) {
            // the power key twice: the screen goes off, then on again
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            runDue(10000);
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        } else if (step.equals("allow:overlay")) {
            // the person turns on "display over other apps" in the system's settings and comes back
            ShadowSettings.setCanDrawOverlays(true);
            for (Object[] request : new ArrayList<>(asked)) {
                if (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(((Intent) request[1]).getAction())) {
                    asked.remove(request);
                    shadowOf((Activity) request[0]).receiveResult((Intent) request[1], Activity.RESULT_CANCELED, null);
                }
            }
            if (systemScreen != null) {
                comeBack();
            }
        } else if (step.equals("allow:battery")) {
            // the person allows the app to ignore battery optimisations in the system's dialog
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
            if (systemScreen != null) {
                comeBackWith(Activity.RESULT_OK, null);
            }
        } else if (step.startsWith("key:")) {
            mediaKey(arg);
        } else if (step.startsWith("controller:")) {
            controller(arg);
        } else if (step.startsWith("headset:") || step.startsWith("bluetooth:")) {
            if (step.startsWith("bluetooth:") && !arg.equals("disconnect")) {
                // the device of this kind (a disconnect of no kind is the connected one's)
                bluetoothClass = arg.endsWith("=car") ? BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO
                        : arg.endsWith("=handsfree") ? BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE
                        : BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES;
            }
            audioDevice(step.startsWith("headset:"), arg.equals("in") || arg.startsWith("connect"), bluetoothClass);
        } else if (step.startsWith("focus:")) {
            focus(arg);
        } else if (step.startsWith("call:")) {
            call(arg);
        } else if (step.startsWith("pick:")) {
            // the person picks this file (a path in the media folder) in the system's picker
            File file = new File(arg).isAbsolute() ? new File(arg) : new File(System.getProperty("media", "."), arg);
            if (systemScreen == null) {
                throw new IllegalArgumentException("no picker on the screen");
            }
            comeBackWith(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        } else if (step.startsWith("allow:")) {
            // the person allows a refused permission in the app's settings page and comes back
            String permission = arg.contains(".") ? arg : "android.permission." + arg;
            denied.removeAll(Arrays.asList(permission, permission.substring(permission.lastIndexOf('.') + 1)));
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
            if (systemScreen != null) {
                comeBackWith(Activity.RESULT_CANCELED, null);
            }
        } else if (step.startsWith("swipe:")) {
            swipe(find(arg.substring(0, arg.indexOf('='))), arg.substring(arg.indexOf('=') + 1));
        } else if (step.startsWith("type:=")) {
            // typing goes to the field that has the focus
            View focused = null;
            for (int i = windows().size() - 1; focused == null && i >= 0; i--) {
                focused = windows().get(i).findFocus();
            }
            if (!(focused instanceof TextView)) {
                throw new IllegalArgumentException("no field has the focus");
            }
            ((TextView) focused).setText(arg.substring(1));
        } else if (step.startsWith("copy:")) {
            // text copied in another app (or a web page) lies on the clipboard
            RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class)
                    .setPrimaryClip(ClipData.newPlainText("text", arg));
        } else if (step.startsWith("intent:")) {
            intent(arg);
        } else if (step.equals("screen")) {
            printScreen();
        } else {
            throw new IllegalArgumentException("unknown step: " + step);
        }
    }

    /** The person comes back to the app from the home screen or a system screen: its top activity starts again. */
    private void comeBack() {
        home = false;
        systemScreen = null;
        activities.peek().restart().resume();
    }

    /** The system's screen that the app started for a result hands it this result as the person comes back. */
    private void comeBackWith(int resultCode, Intent data) {
        for (Object[] request : new ArrayList<>(asked)) {
            if (request[1] == systemScreen) {
                asked.remove(request);
                shadowOf((Activity) request[0]).receiveResult((Intent) request[1], resultCode, data);
            }
        }
        comeBack();
    }

    /**
     * A media key (headset, play_pause, play, pause, next, previous, stop) pressed and let go: the shown activity's
     * window takes it first; what it leaves goes to the newest active media session, as the phone hands it on.
     */
    private void mediaKey(String name) {
        int code = KeyEvent.keyCodeFromString("KEYCODE_" + (name.equals("headset") ? "HEADSETHOOK" : "MEDIA_" + name.toUpperCase()));
        if (code == KeyEvent.KEYCODE_UNKNOWN) {
            throw new IllegalArgumentException("no media key " + name);
        }
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            KeyEvent event = new KeyEvent(now, now, action, code, 0);
            if ((home || !activities.peek().get().getWindow().getDecorView().dispatchKeyEvent(event))
                    && !KeptMediaSession.ACTIVE.isEmpty()) {
                session("dispatchMediaButton", ReflectionHelpers.ClassParameter.from(Intent.class,
                        new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, event)));
            }
            runDue(10000);
        }
    }

    /**
     * A media controller's command (a watch, a car, the lock screen's controls) to the newest active media session:
     * play, pause, next, previous, stop, seek=MS or custom=ACTION.
     */
    private void controller(String command) {
        if (command.startsWith("seek=")) {
            session("dispatchSeekTo", ReflectionHelpers.ClassParameter.from(long.class, Long.parseLong(command.substring(5))));
        } else if (command.startsWith("custom=")) {
            session("dispatchCustomAction", ReflectionHelpers.ClassParameter.from(String.class, command.substring(7)),
                    ReflectionHelpers.ClassParameter.from(Bundle.class, new Bundle()));
        } else {
            session("dispatch" + Character.toUpperCase(command.charAt(0)) + command.substring(1));
        }
    }

    /** Calls the newest active media session as the system does for a controller (a method of MediaSession). */
    private static void session(String method, ReflectionHelpers.ClassParameter<?>... args) {
        if (KeptMediaSession.ACTIVE.isEmpty()) {
            throw new IllegalArgumentException("no active media session");
        }
        ReflectionHelpers.ClassParameter<?>[] all = new ReflectionHelpers.ClassParameter<?>[args.length + 1];
        all[0] = ReflectionHelpers.ClassParameter.from(MediaSessionManager.RemoteUserInfo.class,
                new MediaSessionManager.RemoteUserInfo("com.android.systemui", 0, 1000));
        System.arraycopy(args, 0, all, 1, args.length);
        ReflectionHelpers.callInstanceMethod(KeptMediaSession.ACTIVE.get(KeptMediaSession.ACTIVE.size() - 1), method, all);
    }

    /**
     * A wired headset plugged in or out, or a Bluetooth device of this class (headphones, a car kit, a hands-free
     * set) connecting or disconnecting: what the phone broadcasts (audio becoming noisy first where the sound leaves
     * the headphones for the speaker).
     */
    private static void audioDevice(boolean wired, boolean in, int deviceClass) {
        Application app = RuntimeEnvironment.getApplication();
        if (!in) {
            app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        }
        if (wired) {
            app.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", in ? 1 : 0)
                    .putExtra("name", "Headset").putExtra("microphone", 1));
            return;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice headphones = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(headphones).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ReflectionHelpers.ClassParameter.from(int.class, deviceClass)));
        int state = in ? BluetoothProfile.STATE_CONNECTED : BluetoothProfile.STATE_DISCONNECTED;
        shadowOf(adapter).setProfileConnectionState(BluetoothProfile.A2DP, state);
        shadowOf(adapter).setProfileConnectionState(BluetoothProfile.HEADSET, state);
        app.sendBroadcast(new Intent(in ? BluetoothDevice.ACTION_ACL_CONNECTED : BluetoothDevice.ACTION_ACL_DISCONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, headphones));
        app.sendBroadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, headphones).putExtra(BluetoothProfile.EXTRA_STATE, state)
                .putExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE,
                        in ? BluetoothProfile.STATE_CONNECTING : BluetoothProfile.STATE_DISCONNECTING));
    }

    /**
     * Another app takes the audio focus (loss: for good; transient: for a while; duck: it may play lower) or gives it
     * back (gain): the phone tells the app's listener that holds the focus.
     */
    private static void focus(String change) {
        int code = change.equals("loss") ? AudioManager.AUDIOFOCUS_LOSS
                : change.equals("transient") ? AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
                : change.equals("duck") ? AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK : AudioManager.AUDIOFOCUS_GAIN;
        if (FocusStack.holder == null) {
            System.out.println("start: the app holds no audio focus");
            return;
        }
        FocusStack.holder.onAudioFocusChange(code);
    }

    /**
     * A call rings (ring), is answered (answer) or ends (end): the phone's call state and audio mode change, it
     * broadcasts the phone state, and the ringing takes the audio focus for the call's time.
     */
    private void call(String what) {
        Application app = RuntimeEnvironment.getApplication();
        int state = what.equals("ring") ? TelephonyManager.CALL_STATE_RINGING
                : what.equals("answer") ? TelephonyManager.CALL_STATE_OFFHOOK : TelephonyManager.CALL_STATE_IDLE;
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(state, "5550100");
        app.getSystemService(AudioManager.class).setMode(what.equals("ring") ? AudioManager.MODE_RINGTONE
                : what.equals("answer") ? AudioManager.MODE_IN_CALL : AudioManager.MODE_NORMAL);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE,
                what.equals("ring") ? TelephonyManager.EXTRA_STATE_RINGING
                : what.equals("answer") ? TelephonyManager.EXTRA_STATE_OFFHOOK : TelephonyManager.EXTRA_STATE_IDLE));
        // while the call holds the focus, a request that accepts a delayed gain (this app's) gets it when the call ends
        shadowOf(app.getSystemService(AudioManager.class)).setNextFocusRequestResponse(what.equals("end")
                ? AudioManager.AUDIOFOCUS_REQUEST_GRANTED : AudioManager.AUDIOFOCUS_REQUEST_DELAYED);
        if (!what.equals("answer")) {
            focus(what.equals("ring") ? "transient" : "gain");
        }
    }

    /**
     * A finger put down on the view, moved through points given in percent of its width and height
     * (x1,y1,x2,y2,...; left, right, up and down sweep across its middle), then lifted; 20 ms between moves.
     */
    private void swipe(View view, String path) {
        String[] named = {"left", "80,50,20,50", "right", "20,50,80,50", "up", "50,80,50,20", "down", "50,20,50,80"};
        for (int i = 0; i < named.length; i += 2) {
            path = path.equals(named[i]) ? named[i + 1] : path;
        }
        String[] numbers = path.split(",");
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = view.getRootView();
        long down = SystemClock.uptimeMillis();
        float x = 0;
        float y = 0;
        for (int i = 0; i + 1 < numbers.length; i += 2) {
            float toX = at[0] + view.getWidth() * Float.parseFloat(numbers[i]) / 100;
            float toY = at[1] + view.getHeight() * Float.parseFloat(numbers[i + 1]) / 100;
            for (int step = 1; step <= (i == 0 ? 1 : 10); step++) {
                float moveX = i == 0 ? toX : x + (toX - x) * step / 10;
                float moveY = i == 0 ? toY : y + (toY - y) * step / 10;
                root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                        i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, moveX, moveY, 0));
                pass(20, 5);
            }
            x = toX;
            y = toY;
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * An intent from outside while the app runs (a launcher shortcut tapped, another app): ACTION or an activity's
     * class, then extras as -Dextras takes them. The app comes to the front with that activity (a static shortcut's
     * first clears the app's task; a singleTask activity that runs gets it as a new intent, those above it finish).
     */
    private void intent(String arg) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String target = arg.contains(",") ? arg.substring(0, arg.indexOf(',')) : arg;
        Intent intent = new Intent().setPackage(app.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            intent.setClassName(app, Class.forName(target).getName());
        } catch (ClassNotFoundException e) {
            intent.setAction(target);
        }
        putExtras(intent, arg.substring(target.length()).replaceFirst("^,", ""));
        ComponentName component = intent.resolveActivity(app.getPackageManager());
        if (component == null) {
            throw new IllegalArgumentException("no activity of the app takes " + target);
        }
        if (intent.getAction() != null && staticShortcut(intent.getAction())) {
            // the launcher starts a static shortcut with FLAG_ACTIVITY_CLEAR_TASK: the app's activities are destroyed
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            if (!home && !activities.isEmpty()) {
                activities.peek().pause().stop();
            }
            while (!activities.isEmpty()) {
                activities.pop().destroy();
            }
        }
        intent.setComponent(component);
        for (ActivityController<? extends Activity> running : new ArrayList<>(activities)) {
            if (running.get().getComponentName().equals(component) && app.getPackageManager()
                    .getActivityInfo(component, 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                boolean top = activities.peek() == running;
                if (!home) {
                    activities.peek().pause();
                }
                while (activities.peek() != running) {
                    activities.pop().stop().destroy();
                }
                running.newIntent(intent);
                if (home || !top) {
                    comeBack();
                } else {
                    running.resume();
                }
                return;
            }
        }
        home = false;
        systemScreen = null;
        launch(intent, null);
    }

    /** Whether a static shortcut (the launcher activity's android.app.shortcuts xml) sends this action. */
    private static boolean staticShortcut(String action) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = app.getPackageManager().getActivityInfo(new ComponentName(app, launcher()),
                PackageManager.GET_META_DATA).metaData;
        XmlResourceParser xml = app.getResources().getXml(meta.getInt("android.app.shortcuts"));
        for (int event = xml.next(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
            if (event == XmlPullParser.START_TAG && xml.getName().equals("intent")
                    && action.equals(xml.getAttributeValue("http://schemas.android.com/apk/res/android", "action"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The person goes to the home screen and places a widget of the provider that the manifest declares under this
     * simple class name, as a launcher does: it binds a new id to the provider, which gets its first update, and
     * shows the widget's views in a cell of the provider's height.
     */
    @SuppressWarnings("unchecked")
    private void placeWidget(String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityInfo provider = null;
        for (ActivityInfo receiver : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_RECEIVERS | PackageManager.GET_META_DATA).receivers) {
            if (receiver.name.endsWith("." + name) && receiver.metaData != null
                    && receiver.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER) != 0) {
                provider = receiver;
            }
        }
        if (provider == null) {
            throw new IllegalArgumentException("the manifest declares no widget " + name);
        }
        XmlResourceParser xml =
                app.getResources().getXml(provider.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
        while (xml.next() != XmlPullParser.START_TAG) {
            // to the appwidget-provider element
        }
        TypedArray a = app.getResources().obtainAttributes(xml,
                new int[] {android.R.attr.minHeight, android.R.attr.initialLayout});
        float dp = app.getResources().getDisplayMetrics().density;
        // the launcher's rows of 70 dp, as many as the provider's least height takes
        int height = (int) ((int) ((a.getDimension(0, 0) / dp + 30) / 70) * 70 * dp);
        int layout = a.getResourceId(1, 0);
        a.recycle();
        if (!home && !activities.isEmpty()) {
            run("home");
        }
        home = true;
        systemScreen = null;
        if (homeScreen == null) {
            homeScreen = new LinearLayout(app);
            ((LinearLayout) homeScreen).setOrientation(LinearLayout.VERTICAL);
            homeScreen.setPadding((int) (8 * dp), (int) (8 * dp), (int) (8 * dp), (int) (8 * dp));
            // the wallpaper
            homeScreen.setBackgroundColor(0xFF1E3A5F);
            WindowManager.LayoutParams params =
                    new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_WALLPAPER);
            params.setTitle("Home screen");
            app.getSystemService(WindowManager.class).addView(homeScreen, params);
        }
        Launcher widgets = Shadow.extract(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget((Class<? extends AppWidgetProvider>) Class.forName(provider.name), layout);
        AppWidgetHostView cell = new AppWidgetHostView(app);
        // a host is a root of ids, which click: looks up through it
        ReflectionHelpers.callInstanceMethod(cell, "setIsRootNamespace",
                ReflectionHelpers.ClassParameter.from(boolean.class, false));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.bottomMargin = (int) (8 * dp);
        homeScreen.addView(cell, params);
        widgetCells.put(id, cell);
        hostWidgets();
        // once in its host the provider updates it again (a list's adapter binds only in a widget's host view)
        widgets.getAppWidgetProviderFor(id).onUpdate(app, AppWidgetManager.getInstance(app), new int[] {id});
        System.out.println("start: placed widget " + id + " of " + provider.name);
    }

    /** Puts each placed widget's latest views in its host: a full update with another layout makes new ones. */
    private void hostWidgets() {
        Launcher widgets = Shadow.extract(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        for (Map.Entry<Integer, AppWidgetHostView> cell : widgetCells.entrySet()) {
            View view = widgets.getViewFor(cell.getKey());
            if (cell.getValue().getChildAt(0) != view) {
                cell.getValue().removeAllViews();
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                cell.getValue().addView(view);
            }
        }
    }

    /** A list widget's rows, as the launcher gets them from the widget's RemoteViewsService for its list. */
    static void widgetRows(int id, AdapterView<?> list) {
        Application app = RuntimeEnvironment.getApplication();
        Object adapter = ReflectionHelpers.getField(list, "mRemoteAdapter");
        if (adapter == null) {
            return;
        }
        RemoteViewsService.RemoteViewsFactory factory = WIDGET_ROWS.get(id);
        if (factory == null) {
            Intent intent = ReflectionHelpers.callInstanceMethod(adapter, "getRemoteViewsServiceIntent");
            factory = ((RemoteViewsService) service(intent)).onGetViewFactory(intent);
            factory.onCreate();
            WIDGET_ROWS.put(id, factory);
        } else {
            factory.onDataSetChanged();
        }
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < factory.getCount(); i++) {
            RemoteViews row = factory.getViewAt(i);
            // applied as a collection's child: a tap fills its intent into the list's template
            ReflectionHelpers.callInstanceMethod(row, "addFlags", ReflectionHelpers.ClassParameter.from(int.class,
                    ReflectionHelpers.getStaticField(RemoteViews.class, "FLAG_WIDGET_IS_COLLECTION_CHILD")));
            rows.add(row.apply(app, list));
        }
        // a list keeps its adapter, so its rows show until it lays out the new ones (a new adapter empties it at once)
        Rows shown = list.getAdapter() instanceof Rows ? (Rows) list.getAdapter() : new Rows();
        shown.rows = rows;
        if (list.getAdapter() == shown) {
            shown.notifyDataSetChanged();
        } else {
            ((AbsListView) list).setAdapter(shown);
        }
    }

    /** A list widget's rows as the launcher shows them. */
    static class Rows extends BaseAdapter {
        List<View> rows;

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return rows.get(position);
        }
    }

    /** The home screen under the app's windows while the app is away, and the shade over all windows. */
    private void systemWindows(List<View> windows) {
        if (homeScreen != null && home && systemScreen == null) {
            hostWidgets();
            windows.add(0, homeScreen);
        }
        if (shade != null) {
            fillShade();
            windows.add(shade);
        }
    }

    /**
     * A tap on the home screen or in the shade. What it sends comes from the launcher or the system: an activity
     * that it starts comes to the front, and the launcher's own intent brings the app's task back as it was.
     */
    private void systemTap(String step, String arg) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (step.startsWith("click:")) {
            find(arg).performClick();
        } else {
            tap(arg, false);
        }
        runDue(10000);
        Intent started = shadowOf(app).peekNextStartedActivity();
        if (started == null) {
            return;
        }
        closeShade();
        if (started.hasCategory(Intent.CATEGORY_LAUNCHER) && !activities.isEmpty()
                && started.getComponent().getClassName().equals(launcher())) {
            shadowOf(app).getNextStartedActivity();
            if (home) {
                comeBack();
            }
        } else {
            ActivityController<? extends Activity> top = activities.peek();
            follow();
            if (activities.peek() != top && home) {
                home = false;
                systemScreen = null;
            }
        }
    }

    /** Pulls the notification shade down over the screen. */
    private void openShade() {
        Application app = RuntimeEnvironment.getApplication();
        if (shade == null) {
            shade = new LinearLayout(app);
            ((LinearLayout) shade).setOrientation(LinearLayout.VERTICAL);
            int dp = (int) app.getResources().getDisplayMetrics().density;
            shade.setPadding(8 * dp, 8 * dp, 8 * dp, 8 * dp);
            shade.setBackgroundColor(0xFF202124);
            WindowManager.LayoutParams params =
                    new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_STATUS_BAR_SUB_PANEL);
            params.setTitle("Notification shade");
            app.getSystemService(WindowManager.class).addView(shade, params);
            shadeShows = null;
        }
    }

    private void closeShade() {
        if (shade != null) {
            RuntimeEnvironment.getApplication().getSystemService(WindowManager.class).removeView(shade);
            shade = null;
        }
    }

    /**
     * The shade's rows, as the system draws the app's notifications: each one's custom view, or its cover, title and
     * text; its actions as buttons. A tap on the row sends its content intent and closes the shade.
     */
    private void fillShade() {
        Application app = RuntimeEnvironment.getApplication();
        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        if (posted.equals(shadeShows)) {
            return;
        }
        shadeShows = new ArrayList<>(posted);
        shade.removeAllViews();
        int dp = (int) app.getResources().getDisplayMetrics().density;
        for (Notification notification : posted) {
            LinearLayout row = new LinearLayout(app);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(8 * dp, 8 * dp, 8 * dp, 8 * dp);
            row.setBackgroundColor(0xFF3C4043);
            if (notification.contentIntent != null) {
                row.setOnClickListener(v -> {
                    send(notification.contentIntent);
                    closeShade();
                });
            }
            RemoteViews custom =
                    notification.bigContentView != null ? notification.bigContentView : notification.contentView;
            if (custom != null) {
                row.addView(custom.apply(app, row));
            } else {
                LinearLayout head = new LinearLayout(app);
                if (notification.getLargeIcon() != null) {
                    ImageView cover = new ImageView(app);
                    cover.setImageIcon(notification.getLargeIcon());
                    head.addView(cover, new LinearLayout.LayoutParams(48 * dp, 48 * dp));
                }
                LinearLayout texts = new LinearLayout(app);
                texts.setOrientation(LinearLayout.VERTICAL);
                texts.setPadding(8 * dp, 0, 0, 0);
                texts.addView(shadeText(app.getApplicationInfo().loadLabel(app.getPackageManager()), 12, 0xFFBDC1C6));
                texts.addView(
                        shadeText(notification.extras.getCharSequence(Notification.EXTRA_TITLE), 16, Color.WHITE));
                texts.addView(shadeText(notification.extras.getCharSequence(Notification.EXTRA_TEXT), 14, 0xFFE8EAED));
                head.addView(texts);
                row.addView(head);
            }
            LinearLayout actions = new LinearLayout(app);
            for (int i = 0; notification.actions != null && i < notification.actions.length; i++) {
                Notification.Action action = notification.actions[i];
                // an action without a title shows its icon's resource name
                TextView button = shadeText(!TextUtils.isEmpty(action.title) ? action.title
                        : app.getResources().getResourceEntryName(action.getIcon().getResId()), 11, Color.WHITE);
                button.setPadding(4 * dp, 6 * dp, 4 * dp, 6 * dp);
                button.setBackgroundColor(0xFF5F6368);
                button.setOnClickListener(v -> send(action.actionIntent));
                // the actions share the row's width, as the system lays them out
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                params.setMargins(0, 6 * dp, 3 * dp, 0);
                actions.addView(button, params);
            }
            if (actions.getChildCount() > 0) {
                row.addView(actions);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = 8 * dp;
            shade.addView(row, params);
        }
    }

    private static TextView shadeText(CharSequence text, int sp, int color) {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        view.setText(text);
        view.setTextSize(sp);
        view.setTextColor(color);
        view.setSingleLine();
        return view;
    }

    private static void send(PendingIntent intent) {
        try {
            intent.send();
        } catch (PendingIntent.CanceledException e) {
            System.out.println("start: the intent was cancelled: " + intent);
        }
    }

    /** The view with this id name in the topmost window that has one: one on the screen rather than one off it. */
    private View find(String idName) {
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        List<View> windows = windows();
        for (int i = windows.size() - 1; id != 0 && i >= 0; i--) {
            View view = withId(windows.get(i), id, true);
            if (view != null || (view = withId(windows.get(i), id, false)) != null) {
                return view;
            }
        }
        throw new IllegalArgumentException("no view with id " + idName + " on the screen");
    }

    /** The first shown view under root with this id (and on the screen, where onScreen). */
    private static View withId(View root, int id, boolean onScreen) {
        if (!root.isShown() || onScreen && mark(root) != null) {
            return null;
        }
        View found = root.getId() == id ? root : null;
        for (int i = 0; found == null && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found = withId(((ViewGroup) root).getChildAt(i), id, onScreen);
        }
        return found;
    }

    /**
     * Taps (or holds) the view that shows this text or has it as its description, in the topmost window that shows
     * it: the nearest clickable view from it up, or the row of a list.
     */
    private void tap(String text, boolean hold) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = showing(windows.get(i), text, true);
            if (view == null && (view = showing(windows.get(i), text, false)) != null) {
                // out of sight in a list or scroll view: the person scrolls it into view first
                view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
                pass(500, 100);
            }
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.getParent() instanceof AdapterView && !(v.getParent() instanceof Spinner)) {
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    int position = list.getPositionForView(v);
                    long id = list.getItemIdAtPosition(position);
                    if (!hold) {
                        list.performItemClick(v, position, id);
                    } else if (list.getOnItemLongClickListener() != null) {
                        list.getOnItemLongClickListener().onItemLongClick(list, v, position, id);
                    }
                    return;
                }
                if (hold ? v.isLongClickable() : v.isClickable()) {
                    if (v.isFocusableInTouchMode()) {
                        // a finger on a field gives it the focus (typing then goes there)
                        v.requestFocus();
                    }
                    if (hold) {
                        v.performLongClick();
                    } else {
                        v.performClick();
                    }
                    return;
                }
            }
            if (view != null && !hold) {
                // nothing clickable holds it: the finger lands on whatever takes the touch at that point
                touch(view, 0.5f);
                return;
            }
        }
        if (hold) {
            // a view that shows no text is held by its id name, as click: takes it
            find(text).performLongClick();
            return;
        }
        throw new IllegalArgumentException("nothing on the screen shows " + text);
    }

    /** The first shown view under root that has this text or description (and is on the screen, where onScreen). */
    private View showing(View root, String text, boolean onScreen) {
        if (!root.isShown() || onScreen && mark(root) != null) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())
                || root.getContentDescription() != null && text.contentEquals(root.getContentDescription())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = showing(((ViewGroup) root).getChildAt(i), text, onScreen);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View toolbar(View view) {
        if (view instanceof androidx.appcompat.widget.Toolbar && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = toolbar(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A finger down on the view at this fraction of its length (its centre across), then up, through its window. */
    private void touch(View view, float fraction) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() * fraction;
        float y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        pass(50, 50);
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * The windows that a person sees, bottom first: the top activity's (and those under it while it lets them show
     * through), then the dialogs, sheets, pop-ups and overlay windows over them.
     */
    private List<View> windows() {
        List<Activity> shown = new ArrayList<>();
        for (ActivityController<? extends Activity> controller : activities) {
            if (home) {
                break;
            }
            shown.add(controller.get());
            if (!translucent(controller.get())) {
                break;
            }
        }
        Collections.reverse(shown);
        List<View> roots = new ArrayList<>(ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews"));
        List<View> windows = new ArrayList<>();
        // each activity's window lies under the windows that it opened; windows of no activity lie over them all
        for (Object owner : shown) {
            windows.add(((Activity) owner).getWindow().getDecorView());
        }
        shown.add(null);
        for (int i = shown.size() - 1; i >= 0; i--) {
            int at = i == shown.size() - 1 ? windows.size() : windows.indexOf(((Activity) shown.get(i)).getWindow().getDecorView()) + 1;
            for (View root : roots) {
                // a window's owner: the context of the window that it shows (a decor view's own context is the app's)
                Context context = root.getClass().getName().equals("com.android.internal.policy.DecorView")
                        ? ReflectionHelpers.<Window>getField(root, "mWindow").getContext() : root.getContext();
                while (!(context instanceof Activity) && context instanceof ContextWrapper
                        && ((ContextWrapper) context).getBaseContext() != null) {
                    context = ((ContextWrapper) context).getBaseContext();
                }
                if (root.getVisibility() == View.VISIBLE && !windows.contains(root)
                        && root != homeScreen && root != shade
                        && (context instanceof Activity ? context == shown.get(i) : shown.get(i) == null)) {
                    windows.add(at++, root);
                }
            }
        }
        systemWindows(windows);
        return windows;
    }

    /** Where the window lies on the screen: its gravity and offsets within the display. */
    private static int[] position(View root) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
        DisplayMetrics screen = root.getResources().getDisplayMetrics();
        int gravity = Gravity.getAbsoluteGravity(params.gravity, root.getLayoutDirection());
        int x = params.x;
        int y = params.y;
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        if (horizontal == Gravity.CENTER_HORIZONTAL) {
            x += (screen.widthPixels - root.getWidth()) / 2;
        } else if (horizontal == Gravity.RIGHT) {
            x = screen.widthPixels - root.getWidth() - x;
        }
        if (vertical == Gravity.CENTER_VERTICAL) {
            y += (screen.heightPixels - root.getHeight()) / 2;
        } else if (vertical == Gravity.BOTTOM) {
            y = screen.heightPixels - root.getHeight() - y;
        }
        if ((params.flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) == 0) {
            // the window manager keeps a window that may not pass the screen's edges inside them
            x = Math.max(0, Math.min(x, screen.widthPixels - root.getWidth()));
            y = Math.max(0, Math.min(y, screen.heightPixels - root.getHeight()));
        }
        return new int[] {x, y};
    }

    private void printScreen() {
        if (activities.isEmpty()) {
            System.out.println("screen: no activity (the app closed)");
        } else {
            Activity activity = activities.peek().get();
            System.out.println("screen: " + activity.getClass().getName() + " \"" + activity.getTitle() + "\""
                    + (systemScreen != null ? " (under the system's screen " + systemScreen.getAction() + ")"
                    : home ? " (in the background)" : ""));
        }
        for (View root : windows()) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
            int[] at = position(root);
            String kind = params.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION ? "activity"
                    : params.type == WindowManager.LayoutParams.TYPE_APPLICATION ? "dialog"
                    : params.type >= 1000 && params.type < 2000 ? "pop-up"
                    : params.type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY ? "overlay"
                    : root == homeScreen || root == shade ? "system" : "type " + params.type;
            System.out.println("window: " + kind + " " + params.getTitle() + " at " + at[0] + "," + at[1] + " "
                    + root.getWidth() + "x" + root.getHeight()
                    + (params.screenBrightness >= 0 ? ", screen brightness " + (int) (params.screenBrightness * 100) + "%" : ""));
            print(root, at, 1);
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsPrinted < toasts.size(); toastsPrinted++) {
            Toast toast = toasts.get(toastsPrinted);
            String text = ReflectionHelpers.getField(shadowOf(toast), "text");
            if (text == null && toast.getView() != null) {
                text = String.join(" ", jobs.Run.texts(toast.getView()));
            }
            System.out.println("toast: \"" + text + "\"");
        }
        for (MediaSession active : KeptMediaSession.ACTIVE) {
            // what a car, a watch or the lock screen shows of each active media session
            KeptMediaSession session = Shadow.extract(active);
            PlaybackState state = session.state;
            System.out.println("media session: \"" + (session.metadata == null ? ""
                    : session.metadata.getString(MediaMetadata.METADATA_KEY_TITLE)) + "\", "
                    + (state == null ? "no state" : state.getState() == PlaybackState.STATE_PLAYING ? "playing"
                    : state.getState() == PlaybackState.STATE_PAUSED ? "paused" : "state " + state.getState()));
        }
    }

    /** Why a person can't see the view, or null where it has a size and lies on the screen. */
    private static String mark(View view) {
        int[] at = position(view.getRootView());
        int[] in = new int[2];
        view.getLocationInWindow(in);
        int x = at[0] + in[0];
        int y = at[1] + in[1];
        DisplayMetrics screen = view.getResources().getDisplayMetrics();
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return view.getWidth() == view.getHeight() ? "no size" : view.getHeight() == 0 ? "0 px high" : "0 px wide";
        } else if (y >= screen.heightPixels) {
            return "below the screen";
        } else if (y + view.getHeight() <= 0) {
            return "above the screen";
        } else if (x >= screen.widthPixels) {
            return "right of the screen";
        } else if (x + view.getWidth() <= 0) {
            return "left of the screen";
        } else if (!view.getGlobalVisibleRect(new Rect())) {
            return "outside its parent";
        }
        return null;
    }

    private static void print(View view, int[] window, int depth) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder("  ".repeat(depth)).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID && (view.getId() >>> 24) != 0) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (android.content.res.Resources.NotFoundException ignored) {
                // an id made at run time
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view.getContentDescription() != null) {
            line.append(" [").append(view.getContentDescription()).append(']');
        }
        if (view instanceof Checkable) {
            line.append(((Checkable) view).isChecked() ? " (on)" : " (off)");
        }
        String mark = mark(view);
        if (mark != null) {
            line.append(" (").append(mark).append(')');
        }
        System.out.println(line);
        // what lies inside a view that a person can't see is not printed
        for (int i = 0; mark == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), window, depth + 1);
        }
    }

    /** A picture of the screen: each window that a person sees, in its place, the topmost last. */
    private void savePng(File file) throws Exception {
        DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        for (View root : windows()) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
            if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
            }
            int[] at = position(root);
            canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("start: saved " + file.getAbsolutePath());
    }
}
