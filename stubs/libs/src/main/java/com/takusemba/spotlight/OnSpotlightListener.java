// Stand-in for com.takusemba:spotlight (OnSpotlightListener), which no registry serves: told
// when the spotlight starts and when it ends.
package com.takusemba.spotlight;

public interface OnSpotlightListener {
    void onStarted();

    void onEnded();
}
