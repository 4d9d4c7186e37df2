// Replaces MagicIndicator's IPagerIndicator (net.lucode.hackware.magicindicator): the mark drawn
// under the titles; it gets the titles' bounds and follows the pager's scroll.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /** bounds of every title in the indicator's coordinates, in page order */
    void onPositionDataProvide(List<Rect> positions);
}
