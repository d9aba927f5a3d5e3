/*
 * Immutable event value holding one boolean flag fixed at construction.
 */
package event;

public final class FlagEvent {
   public final boolean flag;

   public FlagEvent(boolean flag) {
      this.flag = flag;
   }
}
