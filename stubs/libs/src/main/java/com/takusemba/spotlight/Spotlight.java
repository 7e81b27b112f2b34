// Stand-in for com.takusemba:spotlight (Spotlight), which no registry serves: a view over the
// activity that dims the screen with the given colour, leaves each target's shape around its
// anchor clear in turn and shows the target's overlay; a tap moves on, and after the last
// target the view is removed.
package com.takusemba.spotlight;

import android.animation.TimeInterpolator;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import java.util.List;

public class Spotlight {
    private final Builder b;
    private FrameLayout view;
    private int index = -1;

    private Spotlight(Builder builder) {
        b = builder;
    }

    public void start() {
        int color = b.color;
        Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        view = new FrameLayout(b.activity) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
                canvas.drawColor(color);
                Target t = index < b.targets.size() ? b.targets.get(index) : null;
                if (t != null && t.anchor != null && t.shape != null) {
                    int[] anchor = new int[2], self = new int[2];
                    t.anchor.getLocationInWindow(anchor);
                    getLocationInWindow(self);
                    t.shape.draw(canvas, anchor[0] - self[0] + t.anchor.getWidth() / 2f,
                            anchor[1] - self[1] + t.anchor.getHeight() / 2f, clear);
                }
                canvas.restoreToCount(save);
                super.dispatchDraw(canvas);
            }
        };
        view.setOnClickListener(v -> next());
        ((ViewGroup) b.activity.getWindow().getDecorView()).addView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(b.duration).setInterpolator(b.interpolator);
        if (b.listener != null) b.listener.onStarted();
        next();
    }

    /**
     * This stub keeps next private, so only a tap on the overlay view advances; the library makes
     * next(), previous() and finish() public for the app to call.
     */
    private void next() {
        if (index >= 0) {
            Target done = b.targets.get(index);
            if (done.overlay != null) view.removeView(done.overlay);
            if (done.listener != null) done.listener.onEnded();
        }
        index++;
        if (index >= b.targets.size()) {
            ((ViewGroup) view.getParent()).removeView(view);
            if (b.listener != null) b.listener.onEnded();
            return;
        }
        Target t = b.targets.get(index);
        if (t.overlay != null) view.addView(t.overlay);
        if (t.listener != null) t.listener.onStarted();
        view.invalidate();
    }

    public static class Builder {
        private final Activity activity;
        private List<Target> targets;
        private int color;
        private long duration;
        private TimeInterpolator interpolator;
        private OnSpotlightListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTargets(List<Target> targets) {
            this.targets = targets;
            return this;
        }

        /** Takes a colour value (ARGB). */
        public Builder setBackgroundColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setAnimation(TimeInterpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        public Builder setOnSpotlightListener(OnSpotlightListener listener) {
            this.listener = listener;
            return this;
        }

        public Spotlight build() {
            return new Spotlight(this);
        }
    }
}
