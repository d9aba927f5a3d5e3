/*
 * Describes a widget background in one of three modes chosen by type: 2 is text, -1 is none, and
 * any other type uses a drawable. ofResource looks drawables up by type and index in
 * WidgetBackgrounds, and ofText builds text styles. equals and hashCode use the same fields in
 * each mode, so equal styles hash alike.
 */
package app.widget;

import app.util.Logger;

import com.google.android.gms.internal.ads.SmallHelpers;

import sound.effect.equalizer.musicplayer.R;

public final class ThemeStyle {
    public String text;

    public boolean flag;

    public int resId;

    public int type;

    public float scale;

    public int index;

    public static ThemeStyle ofResource(float scale, int type, int index) {
        ThemeStyle ts = new ThemeStyle();
        ts.scale = scale;
        ts.type = type;
        ts.index = index;

        int resId;
        // Text and none types keep resId 0 and never consult the table.
        if (type != 2 && type != -1) {
            resId = 0;
            // Look up the drawable for this style and index among the 28 table rows.
            boolean found = false;
            int[][] backgrounds = WidgetBackgrounds.backgroundResources;
            // Each row reads {type, index, drawable id}, and the first row that matches wins.
            for (int i = 0; i < 28; i++) {
                int[] entry = backgrounds[i];
                if (type == entry[0] && index == entry[1]) {
                    resId = entry[2];
                    found = true;
                    break;
                }
            }
            // With no matching row this throws when Logger.inCompany is set. Otherwise it falls
            // back to widget_color_bg_006.
            if (!found) {
                if (Logger.inCompany) {
                    throw new IllegalArgumentException(SmallHelpers.join(type, index, "no resource found with style :", " index :"));
                }
                resId = R.drawable.widget_color_bg_006;
            }
        } else {
            resId = 0;
        }
        ts.resId = resId;
        return ts;
    }

    public static ThemeStyle ofText(String text, float scale, boolean isPrivate) {
        ThemeStyle ts = new ThemeStyle();
        ts.type = 2;
        ts.text = text;
        ts.scale = scale;
        ts.flag = isPrivate;
        return ts;
    }

    public final boolean isNone() {
        return this.type == -1;
    }

    /**
     * A text style is active when its flag is set. A none style with non-empty text uses the flag
     * too. Any other style is active only when its drawable is widget_color_bg_012.
     */
    public final boolean isActive() {
        if (!isText()) {
            return (isNone() && this.text != null && this.text.length() > 0) ? this.flag : this.resId == R.drawable.widget_color_bg_012;
        }
        return this.flag;
    }

    public final boolean isText() {
        return this.type == 2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        Class<?> objClass = obj.getClass();
        if (ThemeStyle.class != objClass) {
            return false;
        }
        ThemeStyle other = (ThemeStyle) obj;
        if (this.type != other.type) {
            return false;
        }
        // Text styles match on non-null equal text, none styles always match each other, and
        // drawable styles match on index alone, ignoring resId and scale.
        if (isText()) {
            return this.text != null && this.text.equals(other.text);
        } else if (isNone()) {
            return true;
        } else {
            return this.index == other.index;
        }
    }

    public final void copyFrom(ThemeStyle source) {
        this.type = source.type;
        this.index = source.index;
        this.resId = source.resId;
        this.scale = source.scale;
        this.text = source.text;
        // Carries the flag over only from an active text style, so every other source clears it.
        this.flag = source.isText() && source.isActive();
    }

    @Override
    public final int hashCode() {
        int result = this.type;
        if (isText()) {
            return (31 * result) + (this.text == null ? 0 : this.text.hashCode());
        }
        return !isNone() ? (31 * result) + this.index : result;
    }
}
