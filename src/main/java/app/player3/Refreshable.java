/*
 * Single-method interface that lets implementers be told to run refresh2.
 */
package app.player3;

public interface Refreshable {

    void refresh2();
}
