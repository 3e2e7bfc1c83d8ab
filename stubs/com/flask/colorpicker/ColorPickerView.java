// Small working replacement for the colour-picker library: holder of the wheel types.
package com.flask.colorpicker;

public class ColorPickerView {
    /** Wheel types; only FLOWER is used. */
    public enum WHEEL_TYPE {
        FLOWER
    }
}
