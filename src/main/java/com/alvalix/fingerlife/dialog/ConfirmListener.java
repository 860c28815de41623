package com.alvalix.fingerlife.dialog;

/**
 * Buttons of a ConfirmDialog in its plain confirm form.
 */
public interface ConfirmListener {

    void onOKClick(ConfirmDialog dialog);

    void onCancelClick(ConfirmDialog dialog);
}
