/*
 * Reports, for an adapter position, whether its item spans the full row.
 */
package app.list.decor;

public interface FullSpanChecker {
    boolean isFullSpan(int position);
}
