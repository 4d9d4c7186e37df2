// Replaces MagicIndicator's IPagerTitleView (net.lucode.hackware.magicindicator): one tab title,
// told when it is selected and how far the pager has moved to or away from it.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** fraction 0..1 of the way the pager has moved away from this title */
    void onLeave(int index, int totalCount, float leavePercent);

    /** fraction 0..1 of the way the pager has moved onto this title */
    void onEnter(int index, int totalCount, float enterPercent);
}
