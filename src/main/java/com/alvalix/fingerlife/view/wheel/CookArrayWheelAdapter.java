package com.alvalix.fingerlife.view.wheel;

import java.util.List;

/**
 * Wheel adapter for the chef booking dialog: like ArrayWheelAdapter, but long texts (a date with
 * its weekday) are cut to a fixed width so both wheels fit side by side.
 */
public class CookArrayWheelAdapter<T> extends ArrayWheelAdapter<T> {

    private static final int MAX_LENGTH = 12;

    public CookArrayWheelAdapter(List<T> items) {
        super(items);
    }

    @Override
    public String getItem(int index) {
        String item = super.getItem(index);
        if (item != null && item.length() > MAX_LENGTH) {
            return item.substring(0, MAX_LENGTH);
        }
        return item;
    }
}
