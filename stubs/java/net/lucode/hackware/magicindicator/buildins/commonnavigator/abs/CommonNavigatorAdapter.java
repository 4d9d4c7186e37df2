// Replaces MagicIndicator's CommonNavigatorAdapter (net.lucode.hackware.magicindicator): gives a
// CommonNavigator its title count, title views and indicator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

/**
 * No notifyDataSetChanged here, unlike the library; setting the adapter again rebuilds the titles.
 */
public abstract class CommonNavigatorAdapter {
    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    /** null: no indicator */
    public abstract IPagerIndicator getIndicator(Context context);
}
