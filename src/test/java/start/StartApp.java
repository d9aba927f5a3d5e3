package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import standin.LocalServer;
import standin.MediaProvider;

/**
 * Starts the app with Robolectric in Android's place: the Application that the manifest names, then the launcher
 * activity (or {@code -Dopen=CLASS} with {@code -Dextras=key=value,key=int:1,...}). It does the host's part and no
 * more: activities and services that the app starts are created as Android would, a service is created when the
 * app binds it. {@code -Dsteps="click:ID;type:ID=TEXT;wait:MS;back;screen"} runs steps; at the end it prints what
 * the screen shows and, with {@code -Dpng=FILE}, saves a picture of it. {@code -Dmedia=DIR} fills the stand-in
 * MediaStore (authority "media") from the audio and video files under DIR; the app's servers are answered by a
 * local server from {@code -Dservers=DIR} (src/test/resources/servers). See README.md for the command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartApp.BindingContext.class)
public class StartApp {

    static final Map<String, Service> SERVICES = new HashMap<>();
    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();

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
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("start: application " + app.getClass().getName());
        // shared storage is mounted, as on a phone (Robolectric says "removed", and the library scan then reads nothing)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        if (!System.getProperty("media", "").isEmpty()) {
            Robolectric.setupContentProvider(MediaProvider.class, "media");
        }
        LocalServer.start(new File(System.getProperty("servers", "src/test/resources/servers")));
        String open = System.getProperty("open", "");
        if (open.isEmpty()) {
            open = launcher();
        }
        Intent intent = new Intent().setClassName(app, open);
        for (String extra : System.getProperty("extras", "").split(",")) {
            if (extra.contains("=")) {
                putExtra(intent, extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
            }
        }
        launch(intent);
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (!step.isEmpty()) {
                System.out.println("start: " + step);
                run(step);
                follow();
            }
        }
        follow();
        printScreen();
        String png = System.getProperty("png", "");
        if (!png.isEmpty()) {
            savePng(new File(png));
        }
    }

    private static void putExtra(Intent intent, String key, String value) {
        if (value.startsWith("int:")) {
            intent.putExtra(key, Integer.parseInt(value.substring(4)));
        } else if (value.startsWith("long:")) {
            intent.putExtra(key, Long.parseLong(value.substring(5)));
        } else if (value.startsWith("bool:")) {
            intent.putExtra(key, Boolean.parseBoolean(value.substring(5)));
        } else {
            intent.putExtra(key, value);
        }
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

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("start: activity " + cls.getName());
        activities.push(Robolectric.buildActivity(cls, intent).setup());
    }

    /** Creates what the app started: activities and services, as Android would. */
    private void follow() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        for (int round = 0; round < 20; round++) {
            ShadowLooper.idleMainLooper();
            boolean more = false;
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                Service service = service(started);
                if (service != null) {
                    service.onStartCommand(started, 0, 1);
                }
                more = true;
            }
            if (!activities.isEmpty()) {
                started = shadowOf(activities.peek().get()).getNextStartedActivity();
                if (started == null) {
                    started = shadowOf(app).getNextStartedActivity();
                }
                if (started != null && started.getComponent() != null) {
                    launch(started);
                    more = true;
                }
            }
            while (activities.size() > 1 && activities.peek().get().isFinishing()) {
                activities.pop().pause().stop().destroy();
                activities.peek().restart().resume();
                more = true;
            }
            if (!more) {
                return;
            }
        }
    }

    private void run(String step) {
        Activity activity = activities.peek().get();
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        if (step.startsWith("click:")) {
            find(activity, arg).performClick();
        } else if (step.startsWith("type:")) {
            ((TextView) find(activity, arg.substring(0, arg.indexOf('=')))).setText(arg.substring(arg.indexOf('=') + 1));
        } else if (step.startsWith("wait:")) {
            // real time for the app's worker threads, then the same time on the main looper's clock
            long ms = Long.parseLong(arg);
            try {
                Thread.sleep(Math.min(ms, 3000));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        } else if (step.equals("back")) {
            activity.onBackPressed();
        } else if (step.equals("screen")) {
            printScreen();
        } else {
            throw new IllegalArgumentException("unknown step: " + step);
        }
    }

    private static View find(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = id == 0 ? null : activity.getWindow().getDecorView().findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view with id " + idName + " on " + activity.getClass().getName());
        }
        return view;
    }

    private void printScreen() {
        Activity activity = activities.peek().get();
        System.out.println("screen: " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
        print(activity.getWindow().getDecorView(), 1);
    }

    private static void print(View view, int depth) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder("  ".repeat(depth)).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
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
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth + 1);
            }
        }
    }

    private void savePng(File file) throws Exception {
        View root = activities.peek().get().getWindow().getDecorView();
        int width = Math.max(1, root.getWidth());
        int height = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("start: saved " + file.getAbsolutePath());
    }
}
