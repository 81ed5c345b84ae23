package com.telbetra.hct_guide.widget.imagezoom;

/**
 * Told on a confirmed single tap that did not move far enough to cancel isTap.
 */
public abstract interface SingleTapListener {
    public abstract void onSingleTap();
}
