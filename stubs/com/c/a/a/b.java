// Small working replacement for the obfuscated colour-picker library: a dialog of colour swatches.
package com.c.a.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import com.c.a.c_2;
import com.c.a.e;

/**
 * Builder of a dialog showing {@code density} swatches (plain Views whose tag is their colour,
 * hues spread evenly). Tapping a swatch selects it and tells the {@link e} listener; the positive
 * button hands the selected colour, or the initial one if none was tapped.
 */
public class b {
    private static final int COLUMNS = 4;

    private final Context context;
    private String title;
    private int initialColor = Color.WHITE;
    private c_2.a_2 wheelType = c_2.a_2.FLOWER;
    private int density = 12;
    private e pickListener;
    private String positiveText;
    private a_2 positiveListener;
    private String negativeText;
    private DialogInterface.OnClickListener negativeListener;
    private int selected;

    private b(Context context) {
        this.context = context;
    }

    public static b a(Context context) {
        return new b(context);
    }

    /** Title. */
    public b a(String title) {
        this.title = title;
        return this;
    }

    /** Initial colour. */
    public b a(int initialColor) {
        this.initialColor = initialColor;
        return this;
    }

    /** Wheel type (kept; every type shows the same swatches). */
    public b a(c_2.a_2 wheelType) {
        this.wheelType = wheelType;
        return this;
    }

    /** Number of swatches. */
    public b b(int density) {
        this.density = density;
        return this;
    }

    /** Listener told of each pick. */
    public b a(e listener) {
        this.pickListener = listener;
        return this;
    }

    /** Positive button. */
    public b a(String text, a_2 listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    /** Negative button. */
    public b a(String text, DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    /** Builds the dialog; the caller shows it. */
    public AlertDialog a() {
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
                    pickListener.a(colour);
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
                    positiveListener.a(dialog, selected, new Integer[]{selected});
                }
            });
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        return builder.create();
    }
}
