package app.exitview;

import android.app.Activity;

import androidx.appcompat.app.HostCallback;

/**
 * The exit dialog's content for the native ad of a placement. Its view (d) is the loaded ad's;
 * with no ad handed over (the ad stand-ins never fill), d stays empty and the dialog is not shown.
 */
public class ExitAdView extends HostCallback {
    public String placement;

    public ExitAdView(Activity activity) {
        super(activity);
    }
}
