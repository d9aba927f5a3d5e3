package app.dialog;

/**
 * Immutable pair of string and drawable resource ids for one widget page.
 */
public final class WidgetItem {
   public final int titleRes;
   public final int iconRes;

   public WidgetItem(int titleRes, int iconRes) {
      this.titleRes = titleRes;
      this.iconRes = iconRes;
   }
}
