/*
 * Turns two 0–100 percentages into colours by sampling a palette at that fraction: shade 50 reads
 * normalColors at 0.5, and alpha reads currentColors the same way.
 */
package app.rennovio;

public final class PresetColor {

	public final int shadeColor;
	public final int color;
	public final int shade;
	public final int alpha;

	public PresetColor(int shade, int alpha) {
		this.shade = shade;
		this.alpha = alpha;
		color = com.bumptech.glide.StaticHelpers.interpolatePalette(RennoVioController.normalColors, ((float) shade) / 100F);
		shadeColor = com.bumptech.glide.StaticHelpers.interpolatePalette(RennoVioController.currentColors, ((float) alpha) / 100F);
	}
}
