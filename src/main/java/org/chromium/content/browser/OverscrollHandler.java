package org.chromium.content.browser;

/**
 * Tells the implementing class that overscroll gesture has occurred.
 * @hide
 */
public interface OverscrollHandler {
    /**
     * Called when overscroll gesture occurs.
     */
    void overscrolled();
}
