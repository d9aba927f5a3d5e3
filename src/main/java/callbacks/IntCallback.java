/*
 * Callback that hands a selected index to its receiver.
 */
package callbacks;

public interface IntCallback {
    void onIndexSelected(int index);
}
