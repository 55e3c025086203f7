/*
 * Callback that receives the position of a tapped grid item.
 */
package net.mivorio.dev697128.app757201;

public interface PhotoGridItemClickListener {
    void onItemClick(int position);
}
