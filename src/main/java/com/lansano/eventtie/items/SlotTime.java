/*
 * Plain holder for one time slot.
 */
package com.lansano.eventtie.items;

/**
 * A free slot of a day (HH:mm) and whether it is picked ("yes"/"no").
 */
public class SlotTime {
    /**
     * selected holds the text "yes" or "no", not a boolean.
     */
    private String time, selected;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }
}
