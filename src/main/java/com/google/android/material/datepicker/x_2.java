/*
 * Adapter listing years for k_2's calendar: a() takes the count from the calendar's constraints,
 * and c binds position i to a year offset from the first page's year, setting its label and
 * content description.
 */
package com.google.android.material.datepicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Locale;

import recycler.ItemAdapter;
import recycler.ItemViewHolder;
import style.ItemStyle;

public final class x_2 extends ItemAdapter {
    public final k_2 c;

    public x_2(k_2 materialCalendar) {
        this.c = materialCalendar;
    }

    @Override
    public final int a() {
        return c.e0.o;
    }

    @Override
    public final void c(ItemViewHolder holder, int i) {
        w_2 yearHolder = (w_2) holder;
        k_2 materialCalendar = c;
        // Worked: if the first page's l is Y, position 0 shows Y and position 3 shows Y + 3.
        int year = materialCalendar.e0.j.l + i;
        // The year is formatted with the default locale, so its digits follow the user's locale.
        yearHolder.t.setText(String.format(Locale.getDefault(), "%d", Integer.valueOf(year)));
        Context context = yearHolder.t.getContext();
        // One of two string resources is used for the spoken description, picked by whether the
        // year equals v_2.b().get(1).
        yearHolder.t.setContentDescription(v_2.b().get(1) == year
                ? String.format(context.getString(2131755152), Integer.valueOf(year))
                : String.format(context.getString(2131755153), Integer.valueOf(year)));
        c_2 calendarStyle = materialCalendar.h0;
        if (v_2.b().get(1) == year) {
            ItemStyle selectedYearDecorator = calendarStyle.b;
        } else {
            ItemStyle defaultDecorator = calendarStyle.a;
        }
        throw null;
    }

    @Override
    public final ItemViewHolder d(ViewGroup viewGroup) {
        TextView view = (TextView) LayoutInflater.from(viewGroup.getContext()).inflate(2131427410, viewGroup, false);
        return new w_2(view);
    }
}
