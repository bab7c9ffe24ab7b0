/*
 * Plain holder that ServicesDetailFragment fills from each schedule entry and passes, as a list,
 * to DayAndDateAdapter.
 */
package com.lansano.eventtie.items;

/**
 * One day of a designer's schedule: the day name, the dd-MM-yyyy date and "yes" while it has a
 * free slot.
 */
public class DateAndDay {
    /**
     * All three stay as the server's text.
     */
    private String day, date, available;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAvailable() {
        return available;
    }

    public void setAvailable(String available) {
        this.available = available;
    }
}
