// Stand-in for jp.wasabeef:recyclerview-animators 3.x (animators.LandingAnimator), which no
// registry serves: added items land (fade in while shrinking from 1.5x to their size) with the
// interpolator; holders that are AnimateViewHolders animate their own adding and removal; other
// changes are animated as DefaultItemAnimator does.
package jp.wasabeef.recyclerview.animators;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import jp.wasabeef.recyclerview.animators.holder.AnimateViewHolder;

public class LandingAnimator extends DefaultItemAnimator {
    private final ArrayList<RecyclerView.ViewHolder> running = new ArrayList<>();
    private Interpolator interpolator = new DecelerateInterpolator();

    public Interpolator getInterpolator() {
        return interpolator;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        View view = holder.itemView;
        ViewCompat.animate(view).cancel();
        if (holder instanceof AnimateViewHolder) {
            ((AnimateViewHolder) holder).preAnimateAddImpl(holder);
        } else {
            view.setAlpha(0f);
            view.setScaleX(1.5f);
            view.setScaleY(1.5f);
        }
        running.add(holder);
        dispatchAddStarting(holder);
        ViewPropertyAnimatorCompat animation = ViewCompat.animate(view)
                .setDuration(getAddDuration()).setInterpolator(interpolator);
        Finish finish = new Finish(holder, true);
        if (holder instanceof AnimateViewHolder) {
            ((AnimateViewHolder) holder).animateAddImpl(holder, finish);
        } else {
            animation.alpha(1f).scaleX(1f).scaleY(1f).setListener(finish).start();
        }
        return false;
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        // Holders that are not AnimateViewHolders get DefaultItemAnimator's plain fade-out here.
        // The library's LandingAnimator instead fades them out while scaling them up to 1.5x.
        if (!(holder instanceof AnimateViewHolder)) return super.animateRemove(holder);
        ViewCompat.animate(holder.itemView).cancel();
        ((AnimateViewHolder) holder).preAnimateRemoveImpl(holder);
        running.add(holder);
        dispatchRemoveStarting(holder);
        ViewCompat.animate(holder.itemView).setDuration(getRemoveDuration()).setInterpolator(interpolator);
        ((AnimateViewHolder) holder).animateRemoveImpl(holder, new Finish(holder, false));
        return false;
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        ViewCompat.animate(holder.itemView).cancel();
        super.endAnimation(holder);
    }

    @Override
    public void endAnimations() {
        for (RecyclerView.ViewHolder holder : new ArrayList<>(running)) {
            ViewCompat.animate(holder.itemView).cancel();
        }
        super.endAnimations();
    }

    @Override
    public boolean isRunning() {
        return !running.isEmpty() || super.isRunning();
    }

    /** Puts the view back at rest and reports the add or removal as finished. */
    private class Finish implements ViewPropertyAnimatorListener {
        private final RecyclerView.ViewHolder holder;
        private final boolean add;

        Finish(RecyclerView.ViewHolder holder, boolean add) {
            this.holder = holder;
            this.add = add;
        }

        @Override public void onAnimationStart(View view) { }

        @Override public void onAnimationCancel(View view) { }

        @Override
        public void onAnimationEnd(View view) {
            if (!running.remove(holder)) return;
            ViewCompat.animate(view).setListener(null);
            view.setAlpha(1f);
            view.setScaleX(1f);
            view.setScaleY(1f);
            view.setTranslationY(0f);
            if (add) dispatchAddFinished(holder);
            else dispatchRemoveFinished(holder);
            if (!isRunning()) dispatchAnimationsFinished();
        }
    }
}
