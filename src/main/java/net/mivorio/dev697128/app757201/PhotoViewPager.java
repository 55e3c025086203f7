/*
 * A ViewPager with one extra package-visible field. Both constructors pass straight through, so it
 * can be built in code or inflated from layout XML.
 */
package net.mivorio.dev697128.app757201;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The viewer's pager of photos.
 */
public class PhotoViewPager extends ViewPager {
    /** A page waiting to be selected; cleared when a page is selected. */
    Integer pendingSelection;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
