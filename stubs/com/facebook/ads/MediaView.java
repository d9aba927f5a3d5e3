package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the Facebook Audience Network SDK's MediaView (the SDK can't be had): the view an ad's media shows
 * in, with the SDK's fields that the app's code sets. The stand-in's API shows nothing, since no ad loads.
 */
public class MediaView extends FrameLayout {
    public Api mAdComponentViewApi;
    public Api mMediaViewApi;
    public final ConstructorParams mConstructorParams;

    public MediaView(Context context) {
        super(context);
        mConstructorParams = () -> context;
    }

    public void attachAdComponentViewApi(Api api) {
        mAdComponentViewApi = api;
    }

    /** The view's implementation, made by the SDK's loader. */
    public interface Api {
        void initialize(ConstructorParams params, MediaView view);
    }

    /** What the view was made with. */
    public interface ConstructorParams {
        Context getContext();
    }
}
