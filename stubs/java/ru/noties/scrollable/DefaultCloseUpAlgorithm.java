/* Stand-in for Scrollable (ru.noties:scrollable), which no registry serves:
 * settles fully open or fully closed: in the fling's direction, or at the nearer end when idle. */
package ru.noties.scrollable;

public class DefaultCloseUpAlgorithm implements CloseUpAlgorithm {
    @Override
    public int getFlingFinalY(ScrollableLayout layout, boolean isScrollingBottom, int nowY, int suggestedY, int maxY) {
        return isScrollingBottom ? maxY : 0;
    }

    @Override
    public int getIdleFinalY(ScrollableLayout layout, int nowY, int maxY) {
        return nowY < maxY / 2 ? 0 : maxY;
    }
}
