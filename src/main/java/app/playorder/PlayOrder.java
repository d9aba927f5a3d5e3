/*
 * Picks the queue index to play next or previous for a queue of count items, with repeatMode
 * deciding what happens at the end; create chooses between the shuffled and sequential subclasses.
 */
package app.playorder;

public abstract class PlayOrder {
   public final int kind;
   public final int repeatMode;

   public PlayOrder(int kind, int repeatMode) {
      this.kind = kind;
      this.repeatMode = repeatMode;
   }

   /**
    * Kind 0 gives shuffle, and any other value gives a sequential order with kind 1, so create(5,
    * 1) yields kind 1.
    */
   public static PlayOrder create(int kind, int repeatMode) {
      Object order;
      if (kind == 0) {
         order = new ShufflePlayOrder(repeatMode);
      } else {
         order = new SequentialPlayOrder(1, repeatMode);
      }

      return (PlayOrder)order;
   }

   public abstract int next(int position, int count);

   public abstract int nextLoop(int position, int count);

   public abstract int previous(int position, int count);

   public int[] getOrder() {
      return null;
   }

   public void reset() {
   }

   @Override
   public final boolean equals(Object other) {
      if (this != other) {
         if (other != null && this.getClass() == other.getClass()) {
            PlayOrder order = (PlayOrder)other;
            // Two orders are equal when their class, kind and repeatMode match; shuffle state is
            // not compared.
            return this.kind == order.kind && this.repeatMode == order.repeatMode;
         }
         return false;
      } else {
         return true;
      }
   }
}
