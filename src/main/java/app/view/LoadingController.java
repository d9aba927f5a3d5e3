package app.view;

import android.view.View;

/** Owner of a loading indicator; TaskRunner kind 26 hides loadingView once the load is done. */
public class LoadingController {
    public View loadingView;
}
