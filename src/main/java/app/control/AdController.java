package app.control;

import app.media.tasks.AdLoader;

/**
 * The app's one hold on the ad loader, from which the ad slots take loaded ads and ask for loads.
 */
public final class AdController {
    public static volatile AdController instance;
    public final AdLoader loader = AdLoader.getInstance();

    public static AdController getInstance() {
        if (instance == null) {
            synchronized (AdController.class) {
                if (instance == null) {
                    instance = new AdController();
                }
            }
        }
        return instance;
    }
}
