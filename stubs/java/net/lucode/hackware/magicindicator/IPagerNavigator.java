// Replaces MagicIndicator's navigator contract (net.lucode.hackware.magicindicator): what a
// MagicIndicator hosts and forwards the ViewPager's page changes to.
package net.lucode.hackware.magicindicator;

public interface IPagerNavigator {
    /** the navigator was put into its MagicIndicator: build its views */
    void onAttachToMagicIndicator();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);
}
