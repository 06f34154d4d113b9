/*
 * Text watcher that mirrors edits into the combo view's j field after passing them through
 * ChipTextInputComboView.a.
 */
package com.google.android.material.timepicker;

import android.text.Editable;
import android.text.TextUtils;

import textwatch.SimpleTextWatcher;

public final class a_2 extends SimpleTextWatcher {
    public final ChipTextInputComboView j;

    public a_2(ChipTextInputComboView chipTextInputComboView) {
        j = chipTextInputComboView;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // An empty edit, or one whose formatted result is empty, falls back to formatting "00", so
        // j never receives blank text.
        if (TextUtils.isEmpty(editable)) {
            j.j.setText(ChipTextInputComboView.a(j, "00"));
        } else {
            String formatted = ChipTextInputComboView.a(j, editable);
            if (TextUtils.isEmpty(formatted)) {
                formatted = ChipTextInputComboView.a(j, "00");
            }
            j.j.setText(formatted);
        }
    }
}
