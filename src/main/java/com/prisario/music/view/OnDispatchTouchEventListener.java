package com.prisario.music.view;

/**
 * Told when a view inside a scrolling parent starts or stops keeping the parent from
 * intercepting touches.
 */
public interface OnDispatchTouchEventListener {

    void onDisallowInterceptChanged(boolean disallow);
}
