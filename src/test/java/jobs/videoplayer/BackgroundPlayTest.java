package jobs.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.reflect.VideoPlayOpener;
import com.prisario.mediaplayer.service.VideoPlayService;
import com.prisario.video.activity.VideoMainActivity;
import com.prisario.video.activity.VideoPlayActivity;

import app.media.tasks.PlaybackManager;
import app.settings2.VideoSettings;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * With background play set to audio, the home key leaves the video playing as audio under a notification whose
 * buttons drive it; a video played as audio from the list's menu gets a notification that follows Next.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundPlayTest {
    @Test
    public void homeKeyKeepsPlayingAsAudio() throws Exception {
        VideoPlayActivity activity = WatchVideoTest.open();
        VideoSettings.getInstance().prefs.edit().putInt("setting_background_play", 2).apply();
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS").putExtra("reason", "homekey"));
        Run.idle(500);

        assertTrue(activity.isFinishing());
        assertTrue(PlaybackManager.getInstance().player.isPlaying());
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("ACTION_UPDATE_NOTIFICATION", start.getAction());
        VideoPlayService service = Robolectric.buildService(VideoPlayService.class, start).create().startCommand(0, 1).get();
        Run.idle(500);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("clip", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The video home shows the audio bar with the video's title over its list.
        ShadowEnvironment.addExternalDir("sdcard");
        VideoMainActivity home = Robolectric.buildActivity(VideoMainActivity.class).setup().get();
        Run.idle(500);
        Run.onScreen(Run.view(home, "video_to_audio_title"));
        Run.onScreen(Run.view(home, "video_to_audio_play_pause"));

        // The notification's pause button sends this action to the service.
        service.onStartCommand(new Intent(service, VideoPlayService.class).setAction("music_action_play_pause"), 0, 2);
        WatchVideoTest.until(() -> !PlaybackManager.getInstance().player.isPlaying());
        assertFalse(PlaybackManager.getInstance().player.isPlaying());
    }

    @Test
    public void playedAsAudioNotificationFollowsNext() throws Exception {
        WatchVideoTest.fresh();
        Run.fresh();
        // a new process, where the last test's service no longer runs
        VideoPlayService.isRunning = false;
        // as on a phone, a video file is no picture, and the stand-in retriever has no frame of it: no artwork loads
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File clip = new File("src/test/resources/media/video/clip.mp4");
        File run = Files.createTempDirectory("video").resolve("run.mp4").toFile();
        Files.copy(clip.toPath(), run.toPath());
        MediaItem first = WatchVideoTest.video(clip);
        // the video list's menu entry Play as audio, on the first of two videos
        VideoPlayOpener.doVideoAsAudioClicked(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(first, WatchVideoTest.video(run))), first);
        Run.idle(500);
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        VideoPlayService service = Robolectric.buildService(VideoPlayService.class, start).create().startCommand(0, 1).get();
        Run.idle(500);
        assertEquals("clip", shadowOf(service).getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // the notification's Next button; the app then asks the running service to update its notification
        service.onStartCommand(new Intent(service, VideoPlayService.class).setAction("music_action_next"), 0, 2);
        Intent update;
        for (int i = 0; i < 20 && "clip".equals(shadowOf(service).getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString()); i++) {
            while ((update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                service.onStartCommand(update, 0, 3);
            }
            Run.idle(500);
        }
        assertEquals("run", shadowOf(service).getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }
}
