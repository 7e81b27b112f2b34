// Stand-in for com.takusemba:spotlight (Target), which no registry serves: a view to highlight,
// the shape around it, the view shown over the dimmed screen meanwhile, and its listener.
package com.takusemba.spotlight;

import android.view.View;
import com.takusemba.spotlight.shape.Shape;

public class Target {
    final View anchor;
    final Shape shape;
    final View overlay;
    final OnTargetListener listener;

    private Target(Builder builder) {
        anchor = builder.anchor;
        shape = builder.shape;
        overlay = builder.overlay;
        listener = builder.listener;
    }

    public static class Builder {
        private View anchor;
        private Shape shape;
        private View overlay;
        private OnTargetListener listener;

        public Builder setAnchor(View anchor) {
            this.anchor = anchor;
            return this;
        }

        public Builder setShape(Shape shape) {
            this.shape = shape;
            return this;
        }

        public Builder setOverlay(View overlay) {
            this.overlay = overlay;
            return this;
        }

        public Builder setOnTargetListener(OnTargetListener listener) {
            this.listener = listener;
            return this;
        }

        public Target build() {
            return new Target(this);
        }
    }
}
