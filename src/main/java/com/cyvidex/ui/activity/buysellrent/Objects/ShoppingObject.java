/*
 * An accessory listing plus a selected flag, which is false until setSelected is called.
 */
package com.cyvidex.ui.activity.buysellrent.Objects;

public class ShoppingObject extends AccessoryObject {

    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
