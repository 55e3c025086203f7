/*
 * Reads the grid's column count from the grid_span_count integer resource, which can differ per
 * configuration.
 */
package net.mivorio.dev697128.app757201;

import android.content.Context;

public final class SpanHelper {
    private SpanHelper() {
    }

    /** The grid's column count setting. */
    public static int getSpanCount(Context context) {
        return context.getResources().getInteger(R.integer.grid_span_count);
    }
}
