/*
 * Pairs a parent position with a child position inside it. Both ints default to 0, so an unset
 * bean points at child 0 of parent 0, which a caller cannot tell apart from a real selection
 * there.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;

public class PositionBean implements Serializable {
    private int childPosition;
    private int parentPosition;

    public int getChildPosition() {
        return childPosition;
    }

    public void setChildPosition(int childPosition) {
        this.childPosition = childPosition;
    }

    public int getParentPosition() {
        return parentPosition;
    }

    public void setParentPosition(int parentPosition) {
        this.parentPosition = parentPosition;
    }
}
