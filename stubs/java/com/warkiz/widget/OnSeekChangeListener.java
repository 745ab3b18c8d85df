/* Stand-in for IndicatorSeekBar (com.github.warkiz.widget:indicatorseekbar), which no registry serves:
 * told while the bar moves and when a touch on it starts and ends. */
package com.warkiz.widget;

public interface OnSeekChangeListener {
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
