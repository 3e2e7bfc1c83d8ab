// Small working replacement for the colour-picker library: told of each pick.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
