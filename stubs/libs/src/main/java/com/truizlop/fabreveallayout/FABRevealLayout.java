// Stand-in for com.truizlop.fabreveallayout:library (FABRevealLayout), which no registry serves:
// holds two child views, main (first) and secondary (second); shows the main one, and a click on
// it fades the secondary one in in its place; revealMainView() brings the main one back.
package com.truizlop.fabreveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class FABRevealLayout extends FrameLayout {
    private OnRevealChangeListener listener;

    public FABRevealLayout(Context context) {
        this(context, null);
    }

    public FABRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getChildAt(1).setVisibility(GONE);
        getChildAt(0).setOnClickListener(v -> revealSecondaryView());
    }

    public void setOnRevealChangeListener(OnRevealChangeListener listener) {
        this.listener = listener;
    }

    public void revealMainView() {
        View main = swap(getChildAt(1), getChildAt(0));
        if (listener != null) listener.onMainViewAppeared(this, main);
    }

    public void revealSecondaryView() {
        View secondary = swap(getChildAt(0), getChildAt(1));
        if (listener != null) listener.onSecondaryViewAppeared(this, secondary);
    }

    private static View swap(View hidden, View shown) {
        hidden.setVisibility(GONE);
        shown.setAlpha(0f);
        shown.setVisibility(VISIBLE);
        shown.animate().alpha(1f).setDuration(300);
        return shown;
    }
}
