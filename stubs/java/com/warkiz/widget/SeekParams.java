// Stands in for IndicatorSeekBar 2.x (com.warkiz.widget), which no registry serves: the values passed while seeking.
package com.warkiz.widget;

public class SeekParams {
    public float progressFloat;
}
