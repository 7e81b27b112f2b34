// Stand-in for com.takusemba:spotlight (OnTargetListener), which no registry serves: told when
// its target is highlighted and when the spotlight moves past it.
package com.takusemba.spotlight;

public interface OnTargetListener {
    void onStarted();

    void onEnded();
}
