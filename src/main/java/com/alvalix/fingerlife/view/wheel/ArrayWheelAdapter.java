/*
 * Exposes a list to a wheel, treating a null list as empty and an out-of-range index as null, and
 * measures the longest rendered text.
 */
package com.alvalix.fingerlife.view.wheel;

import java.util.List;

/**
 * Wheel adapter over a list; each item is shown as its toString().
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

    private final List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public String getItem(int index) {
        if (items == null || index < 0 || index >= items.size()) {
            return null;
        }
        // String.valueOf turns a null element into the text "null", so this returns null only for
        // a null list or a bad index.
        return String.valueOf(items.get(index));
    }

    @Override
    public int getMaximumLength() {
        int max = 0;
        for (int i = 0; i < getItemsCount(); i++) {
            String item = getItem(i);
            if (item != null && item.length() > max) {
                max = item.length();
            }
        }
        return max;
    }
}
