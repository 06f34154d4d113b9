/*
 * a() reads TimePickerView.z into a local and returns nothing.
 */
package com.google.android.material.timepicker;

public final class f {
    public final void a() {
        int value = TimePickerView.z;
    }
}
