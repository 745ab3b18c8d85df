/* Stand-in for Scrollable (ru.noties:scrollable), which no registry serves:
 * asked by ScrollableLayout whether the inner content can still scroll (View.canScrollVertically sense). */
package ru.noties.scrollable;

public interface CanScrollVerticallyDelegate {
    boolean canScrollVertically(int direction);
}
