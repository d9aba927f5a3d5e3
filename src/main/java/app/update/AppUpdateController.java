/*
 * A lazily created singleton that holds the update helper, a preference store named
 * prisario_app_update, and references to the activities used for update prompts. As an activity
 * state listener, it clears each reference whose activity reports event type 6. It dismisses the
 * dialogs of a cleared appactivity and drops updateDialog together with baseActivity.
 */
package app.update;

import android.app.Activity;

import app.dialog3.BaseDialog;
import app.dispatch2.PreferenceHelper;
import app.settings.preference.MoreSettingsPreference;
import app.util.ActivityState;
import app.util.ActivityStateListener;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.BaseActivity;

public final class AppUpdateController implements ActivityStateListener {
    public static AppUpdateController instance;
    public final AppUpdateHelper updateListener;
    public final PreferenceHelper preferences;
    public BaseActivity baseActivity;
    public Activity appactivity;
    public MainActivity mainActivity;
    /**
     * UpdateDismissListener resets this to 0 and cancels its scheduled task when it is positive.
     */
    public long lastCheckTime;
    public MoreSettingsPreference updateDialog;
    public boolean updateShown;
    public boolean updateChecked;

    public AppUpdateController() {
        this.updateShown = false;
        this.updateChecked = false;
        this.updateListener = new AppUpdateHelper();
        this.preferences = new PreferenceHelper("prisario_app_update");
    }

    public static AppUpdateController getInstance() {
        // The second null check inside the lock stops a thread that waited on the lock from
        // building another instance.
        if (instance == null) {
            synchronized (AppUpdateController.class) {
                if (instance == null) {
                    instance = new AppUpdateController();
                }
            }
        }
        return instance;
    }

    @Override
    public final void onStateChanged(ActivityState state) {
        if (state.eventType == 6) {
            // Each field is compared on its own, because one activity may be held in more than one
            // of them.
            if (state.context == this.mainActivity) {
                this.mainActivity = null;
            }
            if (state.context == this.appactivity) {
                BaseDialog.dismissAllForActivity(this.appactivity);
                this.appactivity = null;
            }
            if (state.context == this.baseActivity) {
                this.baseActivity = null;
                this.updateDialog = null;
            }
        }
    }
}
