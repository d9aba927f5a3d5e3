/*
 * Picks a notification background from the artwork palette and keeps the theme colors when there
 * is no palette or no swatch. The chosen swatch is classed as light, dark or mid-tone. Light and
 * dark swatches get a faint tinted overlay. Mid-tones are darkened in HSL space and converted back
 * to RGB by hand.
 */
package app.notification2;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;
import androidx.palette.graphics.Palette;
import androidx.palette.graphics.Target;

import app.glide.BitmapHolder;

public class ColorSchemeNotificationBuilder extends RemoteViewNotificationBuilder {
    public ColorSchemeNotificationBuilder(Context context, boolean useDarkTheme) {
        super(context, useDarkTheme);
    }

    /**
     * Final, so palette-based colors apply to every builder further down the hierarchy; the theme
     * result from the base is overwritten only when a swatch is found.
     */
    @Override
    public final ColorScheme resolveColors(BitmapHolder bitmapHolder) {
        ColorScheme colorScheme = super.resolveColors(bitmapHolder);
        Palette palette = bitmapHolder.pool;
        if (palette != null) {
            Palette.Swatch swatch = palette.getSwatchForTarget(Target.MUTED);
            Palette.Swatch dominant = palette.getDominantSwatch();
            // The dominant entry replaces the keyed swatch when there is no keyed swatch or when
            // the dominant one has the larger population.
            if (dominant != null && (swatch == null || dominant.getPopulation() > swatch.getPopulation())) {
                swatch = dominant;
            }
            if (swatch != null) {
                int color = swatch.getRgb();
                // All channels at least 179 counts as light: a 0x0d-alpha (about 5%) dark overlay
                // is composited over the swatch, and isLight lets layouts use dark text.
                if (Color.red(color) >= 179 && Color.green(color) >= 179 && Color.blue(color) >= 179) {
                    colorScheme.backgroundColor = ColorUtils.compositeColors(0x0d262626, color);
                    colorScheme.isLight = true;
                } else if (Color.red(color) <= 77 && Color.green(color) <= 77 && Color.blue(color) <= 77) {
                    colorScheme.backgroundColor = ColorUtils.compositeColors(0x0dffffff, color);
                    colorScheme.isLight = false;
                } else {
                    float[] hsl = swatch.getHsl();
                    // Lightness is scaled to 60%, so 0.5 becomes 0.3 before the conversion below.
                    hsl[2] *= 0.6f;
                    // darken the swatch, then convert HSL back to RGB
                    float hue = hsl[0];
                    float saturation = hsl[1];
                    float lightness = hsl[2];
                    // Worked example: hue 200, saturation 0.5 and lightness 0.3 give chroma 0.3, m
                    // 0.15 and x 0.2; sector 3 then yields RGB 38, 89, 115.
                    float chroma = (1.0f - Math.abs(lightness * 2.0f - 1.0f)) * saturation;
                    float m = lightness - 0.5f * chroma;
                    float x = (1.0f - Math.abs(hue / 60.0f % 2.0f - 1.0f)) * chroma;
                    int red;
                    int green;
                    int blue;
                    // The int cast binds to hue before dividing, so this is the 60-degree sector;
                    // case 6 catches a hue of exactly 360, and an index outside 0 to 6 produces
                    // black.
                    switch ((int) hue / 60) {
                        case 0:
                            red = Math.round((chroma + m) * 255.0f);
                            green = Math.round((x + m) * 255.0f);
                            blue = Math.round(m * 255.0f);
                            break;
                        case 1:
                            red = Math.round((x + m) * 255.0f);
                            green = Math.round((chroma + m) * 255.0f);
                            blue = Math.round(m * 255.0f);
                            break;
                        case 2:
                            red = Math.round(m * 255.0f);
                            green = Math.round((chroma + m) * 255.0f);
                            blue = Math.round((x + m) * 255.0f);
                            break;
                        case 3:
                            red = Math.round(m * 255.0f);
                            green = Math.round((x + m) * 255.0f);
                            blue = Math.round((chroma + m) * 255.0f);
                            break;
                        case 4:
                            red = Math.round((x + m) * 255.0f);
                            green = Math.round(m * 255.0f);
                            blue = Math.round((chroma + m) * 255.0f);
                            break;
                        case 5:
                        case 6:
                            red = Math.round((chroma + m) * 255.0f);
                            green = Math.round(m * 255.0f);
                            blue = Math.round((x + m) * 255.0f);
                            break;
                        default:
                            red = 0;
                            blue = 0;
                            green = 0;
                            break;
                    }
                    // Mid-tones always end up flagged dark, so layouts use light text on them.
                    colorScheme.backgroundColor = Color.rgb(clamp(red), clamp(green), clamp(blue));
                    colorScheme.isLight = false;
                }
            }
        }
        return colorScheme;
    }

    /**
     * Limits a rounded channel to the 0 to 255 range that Color.rgb expects.
     */
    public static int clamp(int channel) {
        return Math.max(0, Math.min(255, channel));
    }
}
