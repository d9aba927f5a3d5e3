package jobs.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.prisario.test.ActivityAdvTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jobs.Run;

/**
 * The developer ad-test screen checks the gift and ad configuration and shows the report; back returns to its
 * buttons. (Its entry, five taps at the top, is open only where the debug marker file exists when the app starts.)
 */
@RunWith(RobolectricTestRunner.class)
public class AdTestScreenJobTest {

    @Test
    public void checkShowsTheReportAndBackReturns() throws Exception {
        Run.media();
        ActivityAdvTest activity = Robolectric.buildActivity(ActivityAdvTest.class).setup().get();
        Run.view(activity, "adv_test_check").performClick();
        Run.idle(500);
        assertEquals(1, activity.viewAnimator.getDisplayedChild());
        // the stand-in gift files are not the shipped ones, so the report names them
        String report = ((TextView) Run.view(activity, "adv_test_result")).getText().toString();
        assertFalse(report, report.isEmpty());

        activity.onBackPressed();
        assertEquals(0, activity.viewAnimator.getDisplayedChild());
        assertFalse(activity.isFinishing());
    }
}
