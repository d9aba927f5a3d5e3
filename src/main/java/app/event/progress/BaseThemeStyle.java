package app.event.progress;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.d_2;

/**
 * Default style with white drawables. Every flag is true except isFlagZ. The size getters are
 * final and derive only from the flags, so subclasses change sizes by overriding flags.
 */
public abstract class BaseThemeStyle {

    public int getColorValue() {
        return 0xff0000ff;
    }

    public int getColor() {
        return 0;
    }

    public int getValueJ() {
        return 0;
    }

    /**
     * Overridable, but by default also follows isFlagA.
     */
    public int getValueL() {
        return d_2.z(isFlagA());
    }

    public int getValueP() {
        return 0;
    }

    public int getValueX() {
        return 0;
    }

    public Drawable getBackgroundDrawable() {
        return new ColorDrawable(Color.WHITE);
    }

    public Drawable getToolbarDrawable() {
        return new ColorDrawable(Color.WHITE);
    }

    public Drawable getNavigationDrawable() {
        return new ColorDrawable(Color.WHITE);
    }

    /**
     * Follows getColor. With the default 0, this gives a fully transparent drawable.
     */
    public ColorDrawable getColorDrawable() {
        return new ColorDrawable(this.getColor());
    }

    public boolean isAvailable(Context context) {
        return true;
    }

    public boolean isFlagZ() {
        return false;
    
    }

    public boolean isFlagA() {
        return true;
    }
   
    public boolean isFlagB() {
        return true;
    }
    
    public boolean isFlagC() {
        return true;
    }
    
    public boolean isFlagD() {
        return true;
    }

    public boolean isFlagE() {
        return true;
    }

    public Drawable getStatusBarDrawable() {
        return new ColorDrawable(Color.WHITE);
    }

    public void onIndexSelected(int index) {}

    final public int getSizeA() {
        return d_2.y(isFlagA());
    }

    final public int getSizeAOffset() {
        return d_2.t(isFlagA());
    }

    final public int getSizeAWidth() {
        return d_2.A(isFlagA());
    }

    final public int getSizeB() {
        return d_2.t(isFlagB());
    }

    final public int getSizeBHeight() {
        return d_2.y(isFlagB());
    }

    final public int getSizeBWidth() {
        return d_2.A(isFlagB());
    }

    final public int getSizeC() {
        return d_2.t(isFlagC());
    }

    final public int getSizeCHeight() {
        return d_2.y(isFlagC());
    }

    final public int getSizeCWidth() {
        return d_2.A(isFlagC());
    }

    final public int getSizeD() {
        return d_2.y(isFlagD());
    }

    final public int getSizeE() {
        return d_2.t(isFlagE());
    }

    final public int getSizeEHeight() {
        return d_2.y(isFlagE());
    }

    final public int getSizeEWidth() {
        return d_2.z(isFlagE());
    }
}
