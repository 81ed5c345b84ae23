/*
 * Notified by the image view's gesture listener after each double tap.
 */
package com.telbetra.hct_guide.widget.imagezoom;

public abstract interface DoubleTapListener {
    public abstract void onDoubleTap();
}
