// Stand-in for jp.wasabeef:recyclerview-animators 3.x (adapters.ScaleInAnimationAdapter), which
// no registry serves: items grow from half their size as they are first bound.
package jp.wasabeef.recyclerview.adapters;

import android.animation.ObjectAnimator;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

public class ScaleInAnimationAdapter extends AnimationAdapter {
    public ScaleInAnimationAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        super(adapter);
    }

    @Override
    protected ObjectAnimator[] getAnimators(View view) {
        return new ObjectAnimator[] {
            ObjectAnimator.ofFloat(view, View.SCALE_X, 0.5f, 1f),
            ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.5f, 1f)
        };
    }
}
