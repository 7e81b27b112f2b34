// Stand-in for com.muddzdev:styleabletoast 1.0.x (StyleableToast), which no registry serves:
// a Toast whose view is a rounded TextView with the given colours and icon.
package com.muddzdev.styleabletoastlibrary;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;
import android.widget.Toast;

public class StyleableToast {
    private final Context context;
    private final String text;
    private final int duration;
    private int backgroundColor = Color.DKGRAY;
    private int textColor = Color.WHITE;
    private int icon;
    private int alpha = 230;

    public StyleableToast(Context context, String text, int duration) {
        this.context = context;
        this.text = text;
        this.duration = duration;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setIcon(int iconId) {
        icon = iconId;
    }

    /** Makes the background fully opaque. */
    public void setMaxAlpha() {
        alpha = 255;
    }

    public void show() {
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(textColor);
        view.setPadding(2 * pad, pad, 2 * pad, pad);
        view.setCompoundDrawablePadding(pad);
        if (icon != 0) view.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setCornerRadius(2 * pad);
        background.setAlpha(alpha);
        view.setBackground(background);
        Toast toast = new Toast(context);
        toast.setDuration(duration);
        toast.setView(view);
        toast.show();
    }
}
