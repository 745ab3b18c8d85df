/* Stand-in for IndicatorSeekBar (com.github.warkiz.widget:indicatorseekbar), which no registry serves:
 * what a seek step reports: the bar, its progress and whether the user moved it. */
package com.warkiz.widget;

public class SeekParams {
    public IndicatorSeekBar seekBar;
    public int progress;
    public float progressFloat;
    public boolean fromUser;

    SeekParams(IndicatorSeekBar seekBar) {
        this.seekBar = seekBar;
    }
}
