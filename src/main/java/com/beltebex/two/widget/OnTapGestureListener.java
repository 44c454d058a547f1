/*
 * Callback interface for long-press and single-tap gestures, each given screen coordinates.
 */
package com.beltebex.two.widget;

public interface OnTapGestureListener {
    void onLongPress(float screenX, float screenY);

    void onSingleTap(float screenX, float screenY);
}
