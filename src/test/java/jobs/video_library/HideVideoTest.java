package jobs.video_library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import app.safelock.RequestQueue;
import app.video.files.HideVideoHelper;
import app.video.files.WebViewFactoryAdapter;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.video.activity.LockSettingActivity;
import com.prisario.video.activity.QuestionActivity;
import com.prisario.video.activity.VideoActivitySetting;
import com.prisario.video.activity.VideoMainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import sound.effect.equalizer.musicplayer.R;
import start.StartApp;
import video.menu.VideoViewMenu;

/** With the private-video lock set up, hiding a video moves it out of the library into the private list. */
@RunWith(RobolectricTestRunner.class)
public class HideVideoTest {
    @Test
    public void hidesVideo() throws Exception {
        File folder = Videos.media(true, "clip.mp4");
        // Private videos need legacy storage; the lock (number password and security question) was set up before.
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        ((SharedPreferences) WebViewFactoryAdapter.getInstance().delegate).edit().putString("key_safe_number_password", "1234")
                .putString("key_security_question", "Pet?").putString("key_security_answer", "cat").commit();
        VideoViewMenu.saveViewType(4);
        ActivityController<VideoMainActivity> main = Robolectric.buildActivity(VideoMainActivity.class).setup();
        VideoMainActivity activity = main.get();
        // the library scan that the screen asked for (6 s apart at most) has run
        Run.idle(6000);
        Videos.list(activity, "video_recyclerview");
        Run.view(activity, "image_more").performClick();
        Videos.pick(R.string.video_hide_video);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.common_dialog_positive).performClick();
        Run.idle(3000);
        assertFalse(new File(folder, "clip.mp4").exists());
        List<MediaItem> hidden = HideVideoHelper.loadHiddenVideos();
        assertEquals("clip", hidden.get(hidden.size() - 1).title);
        // The library drops the hidden video and the list behind reloads; unhidden, it comes back.
        Run.idle(1000);
        Run.idle(1000);
        assertFalse(Run.texts(Videos.list(activity, "video_recyclerview")).contains("clip"));
        HideVideoHelper.unhideVideos(activity, new ArrayList<>(hidden));
        Run.idle(3000);
        Run.idle(1000);
        Run.idle(1000);
        assertTrue(Run.texts(Videos.list(activity, "video_recyclerview")).contains("clip"));

        // The lock's settings list every row; the number keypad of a new password lies on the screen.
        ActivityController<VideoActivitySetting> setting = Robolectric.buildActivity(VideoActivitySetting.class).setup();
        VideoActivitySetting settings = setting.get();
        Run.idle(500);
        Run.onScreen(Run.view(settings, "change_password_layout"));
        ActivityController<LockSettingActivity> locking = Robolectric.buildActivity(LockSettingActivity.class,
                new Intent().putExtra("key_operation_type", 2)).setup();
        LockSettingActivity lock = locking.get();
        Run.idle(500);
        Run.onScreen(Run.view(lock, "number_lock_view"));
        // A wrong repeat shakes the tip; drawn by the phone's frames, the shake ends and the keypad takes digits again.
        ShadowChoreographer.setPaused(true);
        for (String keys : new String[] {"1234", "4321", "123"}) {
            for (String key : keys.split("")) {
                lock.numberLockView.onKey(key);
            }
            Run.idle(100);
            for (int frame = 0; keys.equals("4321") && frame < 20; frame++) {
                StartApp.drawFrame(lock.getWindow().getDecorView());
                Run.idle(50);
            }
        }
        assertEquals("123", lock.numberLockView.input.toString());
        // A forgotten password: the security question's check page asks for the answer.
        ActivityController<QuestionActivity> checking = Robolectric.buildActivity(QuestionActivity.class,
                new Intent().putExtra("key_operation_type", 1)).setup();
        QuestionActivity check = checking.get();
        assertEquals("Answer the question to reset your password",
                ((TextView) Run.view(check, "secrecy_text")).getText().toString());

        // Lock immediately: once no screen of the app is started, Private videos asks for the password again.
        RequestQueue.getInstance().paused = false;
        for (ActivityController<?> each : Arrays.asList(checking, locking, setting, main)) {
            each.pause().stop();
        }
        assertTrue(RequestQueue.getInstance().paused);
    }
}
