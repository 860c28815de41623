package com.alvalix.fingerlife.view.wheel;

/**
 * Items shown by a wheel.WheelView.
 */
public interface WheelAdapter {

    int getItemsCount();

    /**
     * Text of the item at index, or null when index is out of range.
     */
    String getItem(int index);

    /**
     * Length of the longest item, used to size the wheel.
     */
    int getMaximumLength();
}
