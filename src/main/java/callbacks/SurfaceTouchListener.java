package callbacks;

/**
 * Owner of a SurfaceOverlayView, given the gestures made on the video (the view calls the
 * gesture controller directly).
 */
public interface SurfaceTouchListener {
}
