/* Stand-in for Android-PickerView (com.contrarywind:Android-PickerView 4.x), which no registry serves:
 * a date/time picker with one wheel per field chosen by setType, starting at the current time. */
package com.bigkoo.pickerview.view;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Shows one wheel per field flagged in type, starting at the current time; confirm sets those
 * fields on the current time and passes a null view. Unlike the library, the day wheel lists 1 to
 * 31 in every month.
 */
public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[] FIRST = {1900, 1, 1, 0, 0, 0};
    private static final int[] LAST = {2100, 12, 31, 23, 59, 59};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};

    private final List<Integer> shownFields = new ArrayList<>();
    private final List<WheelView> wheels;

    public TimePickerView(PickerOptions options) {
        super(options);
        boolean[] type = options.type;
        for (int i = 0; i < FIELDS.length; i++) {
            if (type != null && i < type.length && type[i]) {
                shownFields.add(i);
            }
        }
        wheels = initViews(shownFields.size());
        Calendar now = Calendar.getInstance();
        for (int w = 0; w < wheels.size() && w < shownFields.size(); w++) {
            final int f = shownFields.get(w);
            wheels.get(w).setAdapter(new WheelAdapter<String>() {
                @Override
                public int getItemsCount() {
                    return LAST[f] - FIRST[f] + 1;
                }

                @Override
                public String getItem(int index) {
                    return (FIRST[f] + index) + LABELS[f];
                }
            });
            wheels.get(w).setCurrentItem(valueOf(now, f) - FIRST[f]);
        }
    }

    private static int valueOf(Calendar calendar, int f) {
        int value = calendar.get(FIELDS[f]);
        return FIELDS[f] == Calendar.MONTH ? value + 1 : value;
    }

    @Override
    public void returnData() {
        if (mPickerOptions.timeSelectListener == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        for (int w = 0; w < wheels.size() && w < shownFields.size(); w++) {
            int f = shownFields.get(w);
            int value = FIRST[f] + wheels.get(w).getCurrentItem();
            if (FIELDS[f] == Calendar.DAY_OF_MONTH) {
                day = value;
            } else {
                calendar.set(FIELDS[f], FIELDS[f] == Calendar.MONTH ? value - 1 : value);
            }
        }
        // A day past the month's end becomes its last day.
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        mPickerOptions.timeSelectListener.onTimeSelect(calendar.getTime(), null);
    }
}
