/* Stand-in for Scrollable (ru.noties:scrollable), which no registry serves:
 * gets the distance (px) and time (ms) a fling had left when the layout reached its maximum scroll. */
package ru.noties.scrollable;

public interface OnFlingOverListener {
    void onFlingOver(int y, long duration);
}
