// Stands in for the wheel picker jsc.kit.wheel, which no registry serves: one entry of a wheel.
package jsc.kit.wheel.base;

public class WheelItem {

    final String mText;

    public WheelItem(String text) {
        mText = text;
    }
}
