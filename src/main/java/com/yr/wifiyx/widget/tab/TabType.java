/*
 * Pairs each tab's string key with its drawable selector resource, and resolves a key back to its
 * tab.
 */
package com.yr.wifiyx.widget.tab;

import com.arc.clear.app.R;

public enum TabType {
    TAB_HOME_TYPE("home", R.drawable.tab_home_selector),
    TAB_MINE_TYPE("news", R.drawable.tab_news_selector);

    public String type;
    public int resId;

    TabType(String type, int resId) {
        this.type = type;
        this.resId = resId;
    }

    public static TabType getEnum(String value) {
        for (TabType tabType : TabType.values()) {
            if (tabType.type.equals(value)) {
                return tabType;
            }
        }
        // An unmatched or null key falls through to the home tab instead of failing.
        return TAB_HOME_TYPE;
    }
}
