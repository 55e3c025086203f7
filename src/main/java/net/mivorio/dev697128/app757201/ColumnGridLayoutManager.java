package net.mivorio.dev697128.app757201;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * Grid layout manager that adjusts its span count to the RecyclerView's width, so columns stay
 * near the width they have at the reference width.
 */
public class ColumnGridLayoutManager extends GridLayoutManager {
    protected int spanCount;
    protected WeakReference<RecyclerView> recyclerRef = new WeakReference<>(null);

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * Picks the number of columns, from base up to base + 8, whose column width in the
     * parent view is closest to the reference width divided by base.
     * @param base The number of columns at the reference width
     * @return The chosen number of columns, or base if it cannot be calculated yet
     */
    protected final int calculateSpanCount(int base) {
        RecyclerView recyclerView = recyclerRef.get();

        if (recyclerView != null) {
            // With no width yet, the count is recalculated after the next layout pass, and base is
            // returned for now.
            if (recyclerView.getWidth() == 0) {
                ViewTreeObserver observer = recyclerView.getViewTreeObserver();
                observer.addOnGlobalLayoutListener(new SpanCountUpdater(recyclerView));
            } else {
                Context context = recyclerView.getContext();

                if (ScreenUtils.isMeasurable(context)) {
                    final int width = recyclerView.getWidth();
                    // base must be non-zero. For example, a reference width of 1080 with base 2
                    // gives 540 px per column.
                    final int defaultPixelWidth = ScreenUtils.getReferenceWidth(context) / base;
                    int widthDiff, bestCount = base, smallestDiff = Integer.MAX_VALUE, previousDiff = Integer.MAX_VALUE;

                    // Stops at the first count whose difference grows. At a width of 1600, 2
                    // columns give 800 (off by 260), 3 give 533 (off by 7) and 4 give 400 (off by
                    // 140), so the loop stops and 3 wins.
                    for (int i = 0; i < 9; i++) {
                        widthDiff = Math.abs((width / (base + i)) - defaultPixelWidth);

                        if (widthDiff < smallestDiff) {
                            smallestDiff = widthDiff;
                            bestCount = base + i;
                        } else if (widthDiff > previousDiff) {
                            break;
                        }

                        previousDiff = widthDiff;
                    }

                    base = bestCount;
                    return base;
                }
            }
        }

        return base;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerRef = new WeakReference<>(view);
        // The computed count bypasses the override, so spanCount stays the base and a later attach
        // can lower the count again.
        super.setSpanCount(calculateSpanCount(spanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // Until the next attach, calculateSpanCount returns its base unchanged.
        recyclerRef = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        // A count set from outside is the base for later recalculations.
        this.spanCount = spanCount;
    }

    protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanCountUpdater(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @SuppressWarnings("deprecation")
        @Override
        public final void onGlobalLayout() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // Removed first, so the recalculation runs once per registration. The method was
                // renamed in API 16.
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }

            // Sets the count past the override, so spanCount stays the base.
            ColumnGridLayoutManager.super.setSpanCount(calculateSpanCount(spanCount));
        }
    }
}
