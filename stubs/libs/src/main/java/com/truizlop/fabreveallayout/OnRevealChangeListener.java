// Stand-in for com.truizlop.fabreveallayout:library (OnRevealChangeListener), which no registry
// serves: told which of the layout's two views has just been shown.
package com.truizlop.fabreveallayout;

import android.view.View;

public interface OnRevealChangeListener {
    void onMainViewAppeared(FABRevealLayout fabRevealLayout, View mainView);

    void onSecondaryViewAppeared(FABRevealLayout fabRevealLayout, View secondaryView);
}
