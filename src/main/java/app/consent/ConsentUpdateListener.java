package app.consent;

import com.google.android.ump.ConsentInformation;
import com.prisario.music.activity.MainActivity;

import app.media.tasks.PlaylistBackup;
import app.player3.ConsentHolder;

/**
 * Told that the consent information is up to date. Where no consent is needed, or it was given,
 * the ads are turned on.
 */
public final class ConsentUpdateListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener {
    public final ConsentInformation consentInformation;
    public final ConsentHolder consentHolder;
    public final MainActivity activity;

    public ConsentUpdateListener(ConsentInformation consentInformation, ConsentHolder consentHolder, MainActivity activity) {
        this.consentInformation = consentInformation;
        this.consentHolder = consentHolder;
        this.activity = activity;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        int status = consentInformation.getConsentStatus();
        if (status == ConsentInformation.ConsentStatus.NOT_REQUIRED || status == ConsentInformation.ConsentStatus.OBTAINED) {
            PlaylistBackup.runAction(0);
        }
    }
}
