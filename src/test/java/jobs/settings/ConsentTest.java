package jobs.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.concurrent.AppHelper;
import app.dialog.ThemeSelectDialog;
import app.prompt.PromptRequest;

import com.prisario.music.activity.MainActivity;
import com.prisario.privacy.PrivacyPolicyActivity;
import java.util.LinkedList;

import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sound.effect.equalizer.musicplayer.R;

/**
 * After the first-run theme dialog the start-up prompts ask for consent (the stand-in needs none) and note the
 * time, so they ask once a day; the privacy policy screen shows the bundled text.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    @Test
    public void consentAskedThenPolicyShown() throws Exception {
        MainActivity main = Run.main().get();
        assertEquals(0L, main.getSharedPreferences("PrivacyPolicy", 0).getLong("consent_request_time", 0L));
        ThemeSelectDialog themes = (ThemeSelectDialog) main.getSupportFragmentManager().findFragmentByTag("DialogSkin");
        themes.getDialog().findViewById(R.id.dialog_button_cancel).performClick();
        Run.idle(1000);
        long asked = main.getSharedPreferences("PrivacyPolicy", 0).getLong("consent_request_time", 0L);
        assertTrue(System.currentTimeMillis() - asked < 60000L);
        // asked an hour ago: the next start does not ask again
        long hourAgo = System.currentTimeMillis() - 3600000L;
        main.getSharedPreferences("PrivacyPolicy", 0).edit().putLong("consent_request_time", hourAgo).commit();
        LinkedList<PromptRequest> prompts = new LinkedList<>();
        prompts.add(new PromptRequest(2));
        new AppHelper(main, prompts).processPendingDialogs();
        assertEquals(hourAgo, main.getSharedPreferences("PrivacyPolicy", 0).getLong("consent_request_time", 0L));

        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        Run.idle(1000);
        assertTrue(policy.contentText.getText().toString().startsWith("Privacy policy"));
    }
}
