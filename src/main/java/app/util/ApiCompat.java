/*
 * Wraps single platform calls behind static methods: a new topics request builder, an ads SDK name
 * set on such a builder, a background start mode set on activity options, a context attached to an
 * audio track builder, and an edit text marked as a handwriting delegate. Every method acts only
 * on its arguments, and the class keeps no state.
 */
package app.util;

import android.adservices.measurement.DeletionRequest;
import android.adservices.topics.GetTopicsRequest;
import android.app.ActivityOptions;
import android.content.Context;
import android.media.AudioTrack;
import android.widget.EditText;

public abstract class ApiCompat {

    public static void onWarmup() {}


    public static android.adservices.topics.GetTopicsRequest.Builder newTopicsRequestBuilder() {
        return new android.adservices.topics.GetTopicsRequest.Builder();
    }

    public static void newDeletionRequestBuilder() {
        new DeletionRequest.Builder();
    }

    public static void onPreload() {}

	/**
	 * Returns whatever setAdsSdkName returns, so callers can keep chaining on the result.
	 */
	public static GetTopicsRequest.Builder withAdsSdkName(GetTopicsRequest.Builder builder) {
        return builder.setAdsSdkName("com.google.android.gms.ads");
	}

	public static ActivityOptions withBackgroundStartMode(ActivityOptions options) {
       return options.setPendingIntentBackgroundActivityStartMode(1);
   }

    public ApiCompat() { }


	public static void attachContext(AudioTrack.Builder builder, Context context) {
        builder.setContext(context);
	}

	
	public static void enableHandwriting(EditText edittext) {
        edittext.setIsHandwritingDelegate(true);
	}
}
