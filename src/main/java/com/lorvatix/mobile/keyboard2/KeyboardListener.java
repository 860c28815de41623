/*
 * Callbacks that a keyboard view raises when its keys are clicked.
 */
package com.lorvatix.mobile.keyboard2;

import android.view.View;

public interface KeyboardListener {
    void onShift();
    void onKeyClick(View view);
    void onBackspace();
    void onChangeNumber();
    void done();
}
