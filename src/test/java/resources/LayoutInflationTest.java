/*
 * Lists every XML file in src/main/res/layout and skips any whose tags don't all load as classes,
 * as well as the activity-only layouts. Each remaining layout is inflated by its R.layout id in a
 * themed context, and the deepest cause of any failure is recorded under the layout's name. The
 * test fails on any recorded failure. It also fails unless more than 150 layouts inflated, so a
 * change that makes most layouts get skipped cannot pass.
 */
package resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import sound.effect.equalizer.musicplayer.R;

/**
 * Inflates, in the app's theme, each of the app's layouts whose view classes are all in the build, so that a layout
 * that names a missing or wrong class, a bad attribute or a stub without its layout fails here.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutInflationTest {

    /** Layouts whose views take their own activity as context (the video player's screen). */
    private static final List<String> IN_ACTIVITY_ONLY = Arrays.asList("video_play", "video_overlay_controller");
    /**
     * These tags are layout directives or generic markers rather than view classes, so the class
     * check passes over them.
     */
    private static final List<String> NOT_CLASSES = Arrays.asList("merge", "include", "requestFocus", "fragment", "view");

    @Test
    public void everyLayoutWhoseViewsAreBuiltInflates() throws Exception {
        // The app theme is applied so that theme attribute references in the layouts resolve
        // during inflation.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The path is relative to the directory the tests run in; listFiles returns null if that
        // directory is absent, and the loop below would then throw.
        File[] files = new File("src/main/res/layout").listFiles();
        List<String> failures = new ArrayList<>();
        int inflated = 0;
        for (File file : files) {
            if (!allClassesBuilt(file)) {
                continue;
            }
            String name = file.getName().replace(".xml", "");
            if (IN_ACTIVITY_ONLY.contains(name)) {
                continue;
            }
            // A file name with no matching R.layout field throws here and fails the whole test,
            // instead of being added to failures.
            int id = R.layout.class.getField(name).getInt(null);
            try {
                // The FrameLayout is passed so that the root's layout parameters are read; false
                // keeps the inflated view detached from it.
                inflater.inflate(id, new FrameLayout(context), false);
                inflated++;
            } catch (RuntimeException e) {
                // Inflation errors come wrapped in other exceptions, so the innermost cause is
                // kept because it names the real class or attribute.
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failures.add(name + ": " + cause);
            }
        }
        // Comparing against an empty list makes the failure message print every failed layout at
        // once.
        assertEquals(new ArrayList<String>(), failures);
        assertTrue("layouts inflated: " + inflated, inflated > 150);
    }

    private static boolean allClassesBuilt(File file) throws Exception {
        NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
                .getElementsByTagName("*");
        for (int i = 0; i < nodes.getLength(); i++) {
            String tag = ((Element) nodes.item(i)).getTagName();
            if (NOT_CLASSES.contains(tag)) {
                continue;
            }
            // A dotted tag is used as the class name as it is; a bare tag is tried in three
            // framework packages, for example "TextView" first as android.widget.TextView.
            String[] candidates = tag.contains(".") ? new String[]{tag}
                    : new String[]{"android.widget." + tag, "android.view." + tag, "android.webkit." + tag};
            boolean found = false;
            for (String candidate : candidates) {
                try {
                    // Passing false loads the class without running its static initialisers, since
                    // only its presence is checked.
                    Class.forName(candidate, false, LayoutInflationTest.class.getClassLoader());
                    found = true;
                    break;
                } catch (ClassNotFoundException e) {
                    // try the next package
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }
}
