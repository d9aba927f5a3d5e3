/*
 * Pairs an effect parameter object with its handle; a handle of zero means nothing is attached.
 */
package app.audio.effect;

public final class EffectHolder {

	public int fxHandle;
	public Object params;

	public EffectHolder() {
	}

	public EffectHolder(Object params) {
		this.params = params;
	}
}
