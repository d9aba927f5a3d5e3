/*
 * Holds the string and drawable resource ids of one page-effect entry.
 */
package app.dialog;

public final class EffectItem {
   public final int titleRes;
   public final int iconRes;

   public EffectItem(int titleRes, int iconRes) {
      this.titleRes = titleRes;
      this.iconRes = iconRes;
   }
}
