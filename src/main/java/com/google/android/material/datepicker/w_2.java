/*
 * Holds the TextView that is both the root and the only content of one year item.
 */
package com.google.android.material.datepicker;

import android.widget.TextView;

import recycler.ItemViewHolder;

public final class w_2 extends ItemViewHolder {
    public final TextView t;

    public w_2(TextView textView) {
        super(textView);
        this.t = textView;
    }
}
