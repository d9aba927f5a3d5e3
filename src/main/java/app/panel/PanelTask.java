package app.panel;

/**
 * A panel whose state a delayed task sets back; 0 is its resting state.
 */
public interface PanelTask {
    void setState(int state);
}
