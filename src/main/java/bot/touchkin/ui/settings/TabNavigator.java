/*
 * Tabs are identified by int index. onPageChanged reports the selected tab together with an unseen
 * count.
 */
package bot.touchkin.ui.settings;

/**
 * Implemented by the activity that hosts the bottom navigation tabs, so a tab's fragment can move
 * the user to another tab.
 */
public interface TabNavigator {

    void openNavigationTab(int tab, String source);

    void onPageChanged(int tabSelected, int unseen);
}
