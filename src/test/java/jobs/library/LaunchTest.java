package jobs.library;

import static org.junit.Assert.assertEquals;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jobs.Run;

/** L1: the splash screen opens the library. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void splashOpensMain() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Run.idle(5000);
        assertEquals(MainActivity.class.getName(), Run.started(welcome).getComponent().getClassName());
    }
}
