/*
 * Steps through queue indices in order, wrapping or stopping according to repeatMode.
 */
package app.playorder;

public final class SequentialPlayOrder extends PlayOrder {
   public SequentialPlayOrder(int kind, int repeatMode) {
      super(kind, repeatMode);
   }

   @Override
   public final int next(int position, int count) {
      // Mode 0 repeats the same position, mode 1 wraps ((4+1)%5 = 0 for five items), and any other
      // mode returns -1 past the last item; wrapping needs a count above zero.
      int mode = this.repeatMode;
      if (mode != 0) {
         if (mode != 1) {
            int nextPosition = position + 1;
            if (nextPosition < count) {
               return nextPosition;
            } else {
               return -1;
            }
         } else {
            return (position + 1) % count;
         }
      } else {
         return position;
      }
   }

   @Override
   public final int nextLoop(int position, int count) {
      return (position + 1) % count;
   }

   @Override
   public final int previous(int position, int count) {
      // Adding count keeps the result non-negative: from 0 with five items it gives 4.
      return (position - 1 + count) % count;
   }
}
