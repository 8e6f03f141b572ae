// Stand-in for ScaleInAnimationAdapter of recyclerview-animators 2.x (jp.wasabeef), whose served
// 4.x builds are AndroidX only: wraps an adapter one to one and scales its rows in as they show.
package jp.wasabeef.recyclerview.adapters;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

public class ScaleInAnimationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final float FROM_SCALE = 0.5f;
    private static final long DURATION = 300;

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> inner;
    /** Highest position animated so far; a row animates the first time its position shows. */
    private int lastPosition = -1;
    /** Own animators, so the list's item animator cancelling view.animate() leaves them alone. */
    private final Map<View, Animator> running = new WeakHashMap<>();

    @SuppressWarnings("unchecked")
    public ScaleInAnimationAdapter(RecyclerView.Adapter<?> adapter) {
        inner = (RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter;
        setHasStableIds(adapter.hasStableIds());
        // Changes the app announces on the inner adapter reach the list through this wrapper.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notifyItemRangeChanged(start, count);
            }

            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                notifyItemRangeChanged(start, count, payload);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyItemRangeInserted(start, count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyItemRangeRemoved(start, count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                notifyItemMoved(from, to);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        inner.onBindViewHolder(holder, position);
        View view = holder.itemView;
        stop(view);
        // Always first-only; the library can also animate on every bind through
        // setFirstOnly(false).
        if (position > lastPosition) {
            lastPosition = position;
            // No interpolator is set, so this eases in and out as ObjectAnimator does by default,
            // where the library uses a linear interpolator unless told otherwise.
            Animator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                    PropertyValuesHolder.ofFloat(View.SCALE_X, FROM_SCALE, 1f),
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, FROM_SCALE, 1f));
            // The 300 ms duration and the 0.5 start scale are fixed here; the library lets
            // setDuration and a second constructor argument change them.
            animator.setDuration(DURATION);
            running.put(view, animator);
            animator.start();
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        stop(holder.itemView);
        inner.onViewRecycled(holder);
    }

    /** Ends a running scale-in and leaves the view at full size. */
    private void stop(View view) {
        Animator animator = running.remove(view);
        if (animator != null) {
            animator.cancel();
        }
        view.setScaleX(1f);
        view.setScaleY(1f);
    }

    @Override
    public int getItemCount() {
        return inner.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return inner.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return inner.getItemId(position);
    }
}
