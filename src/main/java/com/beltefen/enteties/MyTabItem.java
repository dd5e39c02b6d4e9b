/*
 * Wraps either a native inner module or a web item as one tab entry, so that callers read icon, id
 * and expansion state without checking which kind it holds. Each constructor sets one source and
 * leaves the other null, and the getters try the inner module first.
 */
package com.beltefen.enteties;

import com.beltefen.enteties.app_content.InnerModule;
import com.beltefen.enteties.web_items.Item;

public class MyTabItem {

    private InnerModule tabData;
    private Item webTab;

    public MyTabItem(InnerModule child) {
        this.tabData = child;
    }

    public MyTabItem(Item item) {
        this.webTab = item;
    }

    /**
     * Returns the icon of whichever source is set; if neither is set (a null constructor
     * argument), it returns an empty string rather than null.
     */
    public String getImageUrl() {
        if (tabData != null)
            return tabData.getIconUrl();
        else if (webTab != null) {
            return webTab.getIconUrl();
        } else {
            return "";
        }
    }

    public boolean isWebModule() {
        return (webTab != null);
    }

    public InnerModule getTabData() {
        return tabData;
    }

    public Item getWebTab() {
        return webTab;
    }

    public String getModuleId() {
        if (tabData != null)
            return tabData.getId();
        else if (webTab != null) {
            return webTab.getId();
        } else {
            return "";
        }
    }

    /**
     * Only inner modules carry an expansion flag, so web tabs always report false here.
     */
    public boolean isExpended() {
        if (tabData != null) {
            return tabData.getExpended();
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return "MyTabItem{" +
                "tabData=" + tabData +
                ", webTab=" + webTab +
                '}';
    }
}
