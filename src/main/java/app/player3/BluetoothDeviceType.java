/*
 * Holds a Bluetooth major class and device class pair, and computeParams reuses the same two
 * fields as toast gravity and a vertical margin in pixels. PlaybackStateHandler fills a kind 0
 * instance from a connected bonded device and reads isWiredType. computeParams builds FrameLayout
 * params for a ToastView.
 */
package app.player3;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import toast.ToastLayoutParams;
import toast.ToastView;
import app.util.AppUtils;

public final class BluetoothDeviceType implements ToastLayoutParams {
    public final int deviceKind;
    public int majorDeviceClass;
    public int deviceClass;

    /**
     * For kind 1, majorDeviceClass 0 and deviceClass MIN_VALUE are markers that
     * computeParams replaces with defaults.
     */
    public BluetoothDeviceType(int type) {
        this.deviceKind = type;
        switch (type) {
            case 1:
                this.deviceClass = Integer.MIN_VALUE;
                break;
            default:
                // Kinds other than 1 start both fields at 7936, and these values stay when no
                // connected device is found.
                this.majorDeviceClass = 7936;
                this.deviceClass = 7936;
                break;
        }
    }

    /**
     * True only for device class 1056 or 1032, so an instance left at its 7936 default returns
     * false.
     */
    public final boolean isWiredType() {
        int deviceClass = this.deviceClass;
        return deviceClass == 1056 || deviceClass == 1032;
    }

    @Override
    public final FrameLayout.LayoutParams computeParams(FrameLayout layout, ToastView view) {
        // Toast width is capped at 80 percent of the screen, for example 864 px on a 1080 px wide
        // screen.
        int maxWidth = (int) (AppUtils.getScreenWidth(view.getContext()) * 0.8f);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2);
        view.setMaxWidth(maxWidth);

        Context ctx = view.getContext();
        // Kind 1 markers become bottom-center gravity and a 96 dp offset in pixels; once replaced,
        // the new values persist in the instance.
        if (this.majorDeviceClass == 0) {
            this.majorDeviceClass = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        }
        if (this.deviceClass == Integer.MIN_VALUE) {
            this.deviceClass = AppUtils.dpToPx(ctx, 96.0f);
        }

        if (AppUtils.hasFlag(this.majorDeviceClass, Gravity.RIGHT)) {
            lp.rightMargin = 0;
        } else {
            lp.leftMargin = 0;
        }

        // The offset goes to the bottom margin for bottom gravity and to the top margin otherwise.
        if (AppUtils.hasFlag(this.majorDeviceClass, Gravity.BOTTOM)) {
            lp.bottomMargin = this.deviceClass;
        } else {
            lp.topMargin = this.deviceClass;
        }

        lp.gravity = this.majorDeviceClass;
        return lp;
    }

    @Override
    public final String toString() {
        switch (this.deviceKind) {
            case 0:
                return "BluetoothDeviceType{mMajorDeviceClass=" + this.majorDeviceClass + ", mDeviceClass=" + this.deviceClass + "}";
            default:
                return super.toString();
        }
    }
}
