/*
 * Declares a single-method listener that receives one result as an untyped Object.
 */
package app.util;

public interface Callback {
	
		public abstract void onResult(Object result);

}
