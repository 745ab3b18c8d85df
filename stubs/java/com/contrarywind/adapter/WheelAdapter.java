/* Stand-in for WheelView (com.contrarywind:wheelview, from Android-PickerView), which no registry serves:
 * the rows a WheelView shows; each row shows its item's toString(). */
package com.contrarywind.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);
}
