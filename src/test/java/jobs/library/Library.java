package jobs.library;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import jobs.Run;

/** What the library job tests share: the library scanned from the test media, and the texts a list shows. */
final class Library {
    private Library() {
    }

    /** The main screen once its first scan has filled the library with the three test songs. */
    static MainActivity scanned() throws Exception {
        return start().get();
    }

    /** The same, with the controller that moves the screen through its lifecycle. */
    static ActivityController<MainActivity> start() throws Exception {
        Run.media();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        RecyclerView tracks = (RecyclerView) Run.view(activity, "recyclerview");
        // the first start's scan comes 6 s after the start
        Run.idle(7000);
        for (int i = 0; i < 6 && tracks.getAdapter().getItemCount() < 3; i++) {
            Run.idle(2000);
        }
        return controller;
    }

    /** The texts of the views shown under root, in layout order. */
    static List<String> texts(View root) {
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
}
