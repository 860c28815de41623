/*
 * Pairs a SpecificationDialog with an int position in a plain mutable holder; position reads 0 and
 * dialog null until set.
 */
package com.alvalix.fingerlife.entity;

import com.alvalix.fingerlife.dialog.SpecificationDialog;

public class SpecialDialogBean {
    private SpecificationDialog dialog;
    private int position;

    public SpecificationDialog getDialog() {
        return dialog;
    }

    public void setDialog(SpecificationDialog dialog) {
        this.dialog = dialog;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
