// Stand-in for jp.wasabeef:recyclerview-animators 3.x (adapters.AlphaInAnimationAdapter), which
// no registry serves: items fade in from transparent as they are first bound.
package jp.wasabeef.recyclerview.adapters;

import android.animation.ObjectAnimator;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

public class AlphaInAnimationAdapter extends AnimationAdapter {
    public AlphaInAnimationAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        super(adapter);
    }

    @Override
    protected ObjectAnimator[] getAnimators(View view) {
        return new ObjectAnimator[] {ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f)};
    }
}
