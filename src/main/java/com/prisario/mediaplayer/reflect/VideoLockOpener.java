/*
 * Exposes an openLockActivity method, kept through code shrinking by @Keep, whose body does
 * nothing.
 */
package com.prisario.mediaplayer.reflect;

import android.content.Context;

import androidx.annotation.Keep;

@Keep
public class VideoLockOpener {

	public void openLockActivity(Context context) {
	}
}
