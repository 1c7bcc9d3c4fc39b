/*
 * Mutable event carrying two ints, year and moon, both 0 until their setters run.
 */
package com.obmenia.demo.eventbus;

public class EventDoubleInt {
    private int year;
    private int moon;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMoon() {
        return moon;
    }

    public void setMoon(int moon) {
        this.moon = moon;
    }
}
