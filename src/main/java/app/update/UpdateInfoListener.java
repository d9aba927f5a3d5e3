package app.update;

import com.google.android.play.core.appupdate.AppUpdateInfo;

/**
 * 提供应用更新信息
 *
 */
public interface UpdateInfoListener {
    /**
     * @param appUpdateInfo 提供应用更新信息
     */
    void onUpdateInfo(AppUpdateInfo appUpdateInfo);
}
