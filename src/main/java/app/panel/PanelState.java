/*
 * Names the states a sliding panel can be in, including mid-drag.
 */
package app.panel;

public enum PanelState {

    EXPANDED,
    COLLAPSED,
    ANCHORED,
    HIDDEN,
    DRAGGING
}
