/*
 * Rebuilds a PureColorTheme from a Parcel by reading five ints in a fixed order into startColor,
 * middleColor, endColor, color and baseColor; the parcel must hold them in exactly this order or
 * the colors land in the wrong fields.
 */
package app.theme;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.music.model.theme.PureColorTheme;

public final class PureColorThemeCreator implements Parcelable.Creator<PureColorTheme> {
    @Override
    public final PureColorTheme createFromParcel(Parcel source) {
        PureColorTheme sampleTheme = new PureColorTheme();
        sampleTheme.startColor = source.readInt();
        sampleTheme.middleColor = source.readInt();
        sampleTheme.endColor = source.readInt();
        sampleTheme.color = source.readInt();
        sampleTheme.baseColor = source.readInt();
        return sampleTheme;
    }

    @Override
    public final PureColorTheme[] newArray(int size) {
        return new PureColorTheme[size];
    }
}
