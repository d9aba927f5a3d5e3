/*
 * Callback contract with one method that receives a boolean outcome.
 */
package app.permission;

public interface OnResultCallback {

    void onResult(boolean ok);

}
