// Stand-in for jp.wasabeef:recyclerview-animators 3.x (adapters.AnimationAdapter), which no
// registry serves: wraps an adapter, passes every call on to it, and animates each item's view
// the first time its position is bound.
package jp.wasabeef.recyclerview.adapters;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import androidx.recyclerview.widget.RecyclerView;
import java.util.List;

public abstract class AnimationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private int duration = 300;
    private Interpolator interpolator = new LinearInterpolator();
    /**
     * Positions at or below this one are never animated again. This stub has no counterpart to the
     * library's setFirstOnly(false), which animates on every bind.
     */
    private int lastPosition = -1;

    @SuppressWarnings("unchecked")
    public AnimationAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        this.adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter;
        setHasStableIds(adapter.hasStableIds());
    }

    /** The animators that bring the view from its start state to rest. */
    protected abstract ObjectAnimator[] getAnimators(View view);

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        adapter.onBindViewHolder(holder, position, payloads);
        // A position already shown is put at rest at once (duration 0) instead of animated again.
        boolean first = position > lastPosition;
        for (ObjectAnimator animator : getAnimators(holder.itemView)) {
            animator.setDuration(first ? duration : 0);
            animator.setInterpolator(interpolator);
            animator.setAutoCancel(true);
            animator.start();
        }
        if (first) lastPosition = position;
    }

    // Everything else is passed on to the wrapped adapter.
    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { return adapter.onCreateViewHolder(parent, viewType); }
    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { adapter.onBindViewHolder(holder, position); }
    @Override public int getItemCount() { return adapter.getItemCount(); }
    @Override public int getItemViewType(int position) { return adapter.getItemViewType(position); }
    @Override public long getItemId(int position) { return adapter.getItemId(position); }
    @Override public void onViewRecycled(RecyclerView.ViewHolder holder) { adapter.onViewRecycled(holder); }
    @Override public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) { adapter.onViewAttachedToWindow(holder); }
    @Override public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) { adapter.onViewDetachedFromWindow(holder); }
    @Override public void onAttachedToRecyclerView(RecyclerView view) { adapter.onAttachedToRecyclerView(view); }
    @Override public void onDetachedFromRecyclerView(RecyclerView view) { adapter.onDetachedFromRecyclerView(view); }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
        adapter.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        adapter.unregisterAdapterDataObserver(observer);
    }
}
