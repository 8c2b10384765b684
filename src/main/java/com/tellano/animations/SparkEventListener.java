/*
 * Receives an ImageView button and its boolean state for an event and for the start and end of an
 * animation.
 */
package com.tellano.animations;

import android.widget.ImageView;

public interface SparkEventListener {

	public void onEvent(ImageView button, boolean buttonState);

	public void onEventAnimationEnd(ImageView button, boolean buttonState);

	public void onEventAnimationStart(ImageView button, boolean buttonState);

}
