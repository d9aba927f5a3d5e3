/*
 * Runs the crop screen, building its whole view tree in code instead of from a layout file.
 * onCreate stacks the image, a two-button bar, a touch-blocking view and a loader in one
 * FrameLayout, then reads the ratio, size and compression extras and loads the input image. The
 * crop itself runs outside this class and reports back through setResultUri or setResultError, and
 * either one finishes the screen.
 */
package com.prisario.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AppUtils;

import com.prisario.crop.view.GestureCropImageView;

import crop.CropButtonListener;

import sound.effect.equalizer.musicplayer.R;

/**
 * The crop screen: the image from "com.prisario.crop.InputUri" is framed and cropped (by
 * CropButtonListener) into "com.prisario.crop.OutputUri", which comes back in the result. The
 * options "com.prisario.crop.AspectRatioX/Y", "MaxSizeX/Y", "MaxBitmapSize", "CompressionFormatName"
 * and "CompressionQuality" shape the frame and the file.
 */
public class UCropActivity extends AppCompatActivity {
    /**
     * Used when the intent names no format.
     */
    public static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;
    public static final String EXTRA_PREFIX = "com.prisario.crop.";
    /**
     * A custom result code, distinct from RESULT_OK and RESULT_CANCELED, that tells the caller to
     * read the "Error" extra.
     */
    public static final int RESULT_ERROR = 96;

    public GestureCropImageView gestureCropImageView;
    /** Takes the touches while a crop runs. */
    public View blockingView;
    public ProgressBar loader;
    public TextView doneButton;
    public boolean showLoader;
    public Bitmap.CompressFormat compressFormat = DEFAULT_COMPRESS_FORMAT;
    /**
     * Default quality; stays in force when the intent has no CompressionQuality extra.
     */
    public int compressQuality = 90;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Children added later draw on top, so the blocking view and the loader sit above the
        // image and the bar.
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0xFF000000);
        gestureCropImageView = new GestureCropImageView(this);
        int barHeight = AppUtils.dpToPx(this, 56);
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(-1, -1);
        // The bottom margin equals the bar height, so the bar never covers the image.
        imageParams.bottomMargin = barHeight;
        root.addView(gestureCropImageView, imageParams);

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancelButton = barButton(R.string.cancel);
        cancelButton.setOnClickListener(new CropButtonListener(this, 0));
        // Both buttons get weight 1 with zero width, so each takes half the bar.
        bar.addView(cancelButton, new LinearLayout.LayoutParams(0, -1, 1));
        doneButton = barButton(R.string.ok);
        doneButton.setOnClickListener(new CropButtonListener(this, 1));
        bar.addView(doneButton, new LinearLayout.LayoutParams(0, -1, 1));
        root.addView(bar, new FrameLayout.LayoutParams(-1, barHeight, Gravity.BOTTOM));

        blockingView = new View(this);
        blockingView.setClickable(false);
        root.addView(blockingView, new FrameLayout.LayoutParams(-1, -1));
        loader = new ProgressBar(this);
        root.addView(loader, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        setContentView(root);

        // The ratio is set only when both sides are positive. For example, 16 and 9 give a ratio
        // of about 1.78; a missing or zero side leaves 0, and the view then uses the image's own
        // proportion.
        float ratioX = intent.getFloatExtra(EXTRA_PREFIX + "AspectRatioX", 0);
        float ratioY = intent.getFloatExtra(EXTRA_PREFIX + "AspectRatioY", 0);
        if (ratioX > 0 && ratioY > 0) {
            gestureCropImageView.targetAspectRatio = ratioX / ratioY;
        }
        // Zero when the extra is absent.
        gestureCropImageView.maxResultWidth = intent.getIntExtra(EXTRA_PREFIX + "MaxSizeX", 0);
        gestureCropImageView.maxResultHeight = intent.getIntExtra(EXTRA_PREFIX + "MaxSizeY", 0);
        String format = intent.getStringExtra(EXTRA_PREFIX + "CompressionFormatName");
        if (format != null) {
            // The string must match a CompressFormat constant name exactly, such as "PNG"; valueOf
            // throws for any other name.
            compressFormat = Bitmap.CompressFormat.valueOf(format);
        }
        compressQuality = intent.getIntExtra(EXTRA_PREFIX + "CompressionQuality", compressQuality);
        Uri input = intent.getParcelableExtra(EXTRA_PREFIX + "InputUri");
        Uri output = intent.getParcelableExtra(EXTRA_PREFIX + "OutputUri");
        // A missing, unreadable or undecodable input ends the screen with RESULT_ERROR, and the
        // return skips refreshMenu.
        try {
            gestureCropImageView.setImageUri(input, output, intent.getIntExtra(EXTRA_PREFIX + "MaxBitmapSize", 0));
        } catch (Exception e) {
            setResultError(e);
            return;
        }
        // showLoader starts false, so this hides the loader and enables the done button.
        refreshMenu();
    }

    public final TextView barButton(int textId) {
        TextView button = new TextView(this);
        button.setText(textId);
        button.setTextColor(0xFFFFFFFF);
        button.setGravity(Gravity.CENTER);
        return button;
    }

    /** Shows the loader and disables the done button while a crop runs. */
    public void refreshMenu() {
        loader.setVisibility(showLoader ? View.VISIBLE : View.GONE);
        doneButton.setEnabled(!showLoader);
    }

    /** The cropped image is in resultUri: hand it back and close. */
    public void setResultUri(Uri resultUri, float aspectRatio, int offsetX, int offsetY, int width, int height) {
        // Besides the output URI, the result reports the frame's ratio, the cropped size in pixels
        // and the crop's offset inside the image.
        setResult(RESULT_OK, new Intent()
                .putExtra(EXTRA_PREFIX + "OutputUri", resultUri)
                .putExtra(EXTRA_PREFIX + "CropAspectRatio", aspectRatio)
                .putExtra(EXTRA_PREFIX + "ImageWidth", width)
                .putExtra(EXTRA_PREFIX + "ImageHeight", height)
                .putExtra(EXTRA_PREFIX + "OffsetX", offsetX)
                .putExtra(EXTRA_PREFIX + "OffsetY", offsetY));
        finish();
    }

    public void setResultError(Throwable throwable) {
        // Throwable is Serializable, so the exception itself travels in the result intent.
        setResult(RESULT_ERROR, new Intent().putExtra(EXTRA_PREFIX + "Error", throwable));
        finish();
    }
}
