// Small working replacement for the colour-picker library: a dialog of colour swatches.
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

/**
 * Builder of a dialog showing {@code density} swatches (plain Views whose tag is their colour,
 * hues spread evenly). Tapping a swatch selects it and tells the {@link OnColorSelectedListener}; the positive
 * button hands the selected colour, or the initial one if none was tapped.
 */
public class ColorPickerDialogBuilder {
    private static final int COLUMNS = 4;

    private final Context context;
    private String title;
    private int initialColor = Color.WHITE;
    private ColorPickerView.WHEEL_TYPE wheelType = ColorPickerView.WHEEL_TYPE.FLOWER;
    private int density = 12;
    private OnColorSelectedListener pickListener;
    private String positiveText;
    private ColorPickerClickListener positiveListener;
    private String negativeText;
    private DialogInterface.OnClickListener negativeListener;
    private int selected;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int initialColor) {
        this.initialColor = initialColor;
        return this;
    }

    /** Kept; every wheel type shows the same swatches. */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        this.wheelType = wheelType;
        return this;
    }

    /** Number of swatches. */
    public ColorPickerDialogBuilder density(int density) {
        this.density = density;
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.pickListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(String text, ColorPickerClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    /** Builds the dialog; the caller shows it. */
    public AlertDialog build() {
        // Selection starts at the initial colour, and the positive button hands it on even when it
        // matches no swatch.
        selected = initialColor;
        int count = Math.max(1, density);
        float scale = context.getResources().getDisplayMetrics().density;
        int size = (int) (48 * scale);
        int margin = (int) (4 * scale);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(margin * 4, margin * 4, margin * 4, margin * 4);
        final View[] swatches = new View[count];
        LinearLayout row = null;
        for (int i = 0; i < count; i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                content.addView(row);
            }
            // The real library's picker offers any colour on a wheel, but only these fixed hues
            // can be picked here. They all have saturation 0.8 and value 1, and are spaced
            // 360/count degrees apart: with density 12, the hues are 0, 30, … 330.
            final int colour = Color.HSVToColor(new float[]{360f * i / count, 0.8f, 1f});
            View swatch = new View(context);
            swatch.setBackgroundColor(colour);
            swatch.setTag(colour);
            swatch.setClickable(true);
            swatch.setOnClickListener(v -> {
                selected = colour;
                for (View other : swatches) {
                    other.setAlpha(other == v ? 1f : 0.5f);
                }
                if (pickListener != null) {
                    pickListener.onColorSelected(colour);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            row.addView(swatch, params);
            swatches[i] = swatch;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(content);
        if (title != null) {
            builder.setTitle(title);
        }
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, (dialog, which) -> {
                if (positiveListener != null) {
                    // This array holds only the selected colour, whereas the real builder passes
                    // the colours of all its colour slots.
                    positiveListener.onClick(dialog, selected, new Integer[]{selected});
                }
            });
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        return builder.create();
    }
}
