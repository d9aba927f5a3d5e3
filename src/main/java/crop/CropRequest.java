package crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.prisario.crop.UCropActivity;

/**
 * Opens the crop screen ({@link UCropActivity}) on one image: it is cropped from the source into
 * the destination, with the ratio, size limit and other options set here; the result comes back to
 * the activity under the request code.
 */
public final class CropRequest {
    public final Bundle options = new Bundle();

    public static CropRequest of(Uri source, Uri destination) {
        CropRequest request = new CropRequest();
        request.options.putParcelable(UCropActivity.EXTRA_PREFIX + "InputUri", source);
        request.options.putParcelable(UCropActivity.EXTRA_PREFIX + "OutputUri", destination);
        return request;
    }

    public CropRequest withAspectRatio(float x, float y) {
        options.putFloat(UCropActivity.EXTRA_PREFIX + "AspectRatioX", x);
        options.putFloat(UCropActivity.EXTRA_PREFIX + "AspectRatioY", y);
        return this;
    }

    public CropRequest withMaxResultSize(int width, int height) {
        options.putInt(UCropActivity.EXTRA_PREFIX + "MaxSizeX", width);
        options.putInt(UCropActivity.EXTRA_PREFIX + "MaxSizeY", height);
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, UCropActivity.class);
        intent.putExtras(options);
        activity.startActivityForResult(intent, requestCode);
    }
}
