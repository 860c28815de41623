/*
 * One selectable option of a specification: a sku id and name, a price-item flag as text, an
 * option name and id, and an int position. Only optionId and position can be read back, so those
 * two are what callers can compare when matching a chosen option.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;

public class Sku implements Serializable {
    private String skuId;
    private String skuName;
    private String isPriceItem;
    private String optionName;
    private String optionId;
    private int position;

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    public void setIsPriceItem(String isPriceItem) {
        this.isPriceItem = isPriceItem;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    public String getOptionId() {
        return optionId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public int getPosition() {
        return position;
    }

    /**
     * position defaults to 0, which is the same as the first slot, so set it explicitly on every
     * item.
     */
    public void setPosition(int position) {
        this.position = position;
    }
}
