/*
 * Plain holder for one filter entry. Lists of these are what ShopCategoryFragment keeps as
 * Category and Merchant.
 */
package com.lansano.eventtie.items;

/**
 * One entry of the shop filter (a category or a merchant) and whether it is ticked.
 */
public class FilterCategory {
    private String id, label;
    /**
     * Starts false, unticked, until setSelection changes it.
     */
    private boolean selection;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean getSelection() {
        return selection;
    }

    public void setSelection(boolean selection) {
        this.selection = selection;
    }
}
