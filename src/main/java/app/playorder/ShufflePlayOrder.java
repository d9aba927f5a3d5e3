/*
 * Plays a queue in a random permutation held in order, where position indexes into order and
 * anchor is the queue index the permutation was built around. Each step first calls shuffle, which
 * rebuilds order only when its length differs from count or when forced. Coming back to the anchor
 * marks a full round: in mode 2, next then returns -1, while nextLoop starts a fresh permutation.
 */
package app.playorder;

import app.media.tasks.PlaybackManager;

import java.util.Random;

public final class ShufflePlayOrder extends PlayOrder {
   public final Random random = new Random();
   /**
    * A shared zero-length order whose length differs from any positive count, so the next step
    * rebuilds.
    */
   public static final int[] EMPTY = new int[0];
   public int anchor;
   public int position;
   public int[] order;

   public ShufflePlayOrder(int repeatMode) {
      super(0, repeatMode);
      this.order = EMPTY;
   }

   @Override
   public final int next(int current, int count) {
      // An empty queue returns current unchanged; current matters only when shuffle builds a new
      // order, and otherwise position drives the walk.
      if (count == 0) {
         return current;
      } else {
         int mode = this.repeatMode;
         if (mode != 0) {
            if (mode != 2) {
               return this.nextLoop(current, count);
            } else {
               // Mode 2 stops once the step lands on the anchor: it reshuffles around the anchor
               // and returns -1.
               this.shuffle(current, count, false);
               int nextPosition = this.position + 1;
               int target;
               if (nextPosition < count) {
                  target = nextPosition;
               } else {
                  target = 0;
               }

               int value = this.order[target];
               if (value == this.anchor) {
                  this.shuffle(this.anchor, count, true);
                  return -1;
               } else {
                  this.position = target;
                  return value;
               }
            }
         } else {
            // Mode 0 repeats current but still keeps order sized to the queue; modes other than 0
            // and 2 use nextLoop.
            this.shuffle(current, count, false);
            return current;
         }
      }
   }

   @Override
   public final int nextLoop(int current, int count) {
      if (count == 0) {
         return current;
      } else {
         this.shuffle(current, count, false);
         int nextPosition = this.position;
         int target;
         if (nextPosition + 1 < count) {
            target = nextPosition + 1;
         } else {
            target = 0;
         }

         int value = this.order[target];
         // Back at the anchor, a new order is forced, and shuffle leaves position at the anchor
         // with order[anchor] equal to anchor. Example: with count 3, anchor 1 and order [2,1,0],
         // steps from position 1 return 0, then 2, then 1 with a fresh order.
         if (value == this.anchor) {
            this.shuffle(this.anchor, count, true);
         } else {
            this.position = target;
         }

         return this.order[this.position];
      }
   }

   @Override
   public final int previous(int current, int count) {
      if (count == 0) {
         return current;
      } else {
         this.shuffle(current, count, false);
         // Going back wraps from the first slot to count - 1 and never checks the anchor.
         int target = this.position - 1;
         this.position = target;
         if (target < 0) {
            this.position = count - 1;
         }

         return this.order[this.position];
      }
   }

   @Override
   public final int[] getOrder() {
      // Syncs order with the playback queue's current index and size before returning it.
      this.shuffle(PlaybackManager.getInstance().getCurrentIndex(), PlaybackManager.getInstance().currentQueue.items.size(), false);
      return this.order;
   }

   @Override
   public final void reset() {
      // Emptying order makes the next step build a new permutation.
      this.position = 0;
      this.order = EMPTY;
   }

   // Builds a new random order that keeps the start index in place, unless the current one still fits.
   public final void shuffle(int start, int count, boolean force) {
      if (!force) {
         int[] current = this.order;
         if ((current == null ? 0 : current.length) == count) {
            if (this.position >= count) {
               this.position = 0;
            }
            return;
         }
      }

      // An out-of-range start, such as -1 or count, falls back to 0.
      if (start < 0 || start >= count) {
         start = 0;
      }

      this.position = start;
      int[] shuffled = new int[count];
      if (count != 0) {
         for(int index = 0; index < count; ++index) {
            shuffled[index] = index;
         }

         // Walks last from count - 1 down to 1, swapping it with a random slot. Index start never
         // moves: it is skipped as last, and a random pick equal to it is drawn again once and
         // then dropped, so shuffled[start] stays start.
         for(; count > 1; --count) {
            int last = count - 1;
            if (last != start) {
               int swapIndex = this.random.nextInt(count);
               if (swapIndex == start) {
                  swapIndex = this.random.nextInt(count);
               }

               if (swapIndex != start) {
                  int value = shuffled[last];
                  shuffled[last] = shuffled[swapIndex];
                  shuffled[swapIndex] = value;
               }
            }
         }
      }

      this.order = shuffled;
      // anchor records start so that next and nextLoop can detect a completed round.
      this.anchor = start;
   }
}
