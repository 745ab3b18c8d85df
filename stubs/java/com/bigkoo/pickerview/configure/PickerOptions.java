/* Stand-in for Android-PickerView (com.contrarywind:Android-PickerView 4.x), which no registry serves:
 * the settings a builder collects for its picker. */
package com.bigkoo.pickerview.configure;

import android.content.Context;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

public class PickerOptions {
    public Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;
    public CustomListener customListener;
    /** 0 = the picker's own layout with 取消/确定. */
    public int layoutRes;
    public int textColorCenter = 0xFF2A2A2A;
    public int dividerColor = 0xFFD5D5D5;
    /** In sp. */
    public int textSizeContent = 18;
    public float lineSpacingMultiplier = 1.6f;
    public int option1;
    /** Year, month, day, hours, minutes, seconds. */
    public boolean[] type = new boolean[] {true, true, true, false, false, false};
}
