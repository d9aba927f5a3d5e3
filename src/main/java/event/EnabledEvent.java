/*
 * Immutable event value holding a single enabled state fixed at construction.
 */
package event;

public final class EnabledEvent {
   public final boolean enabled;

   public EnabledEvent(boolean enabled) {
      this.enabled = enabled;
   }
}
