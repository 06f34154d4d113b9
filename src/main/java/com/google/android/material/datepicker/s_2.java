/*
 * Adapter that supplies one calendar page per position, counting from the first page held in the
 * b_2 constraints. The constructor checks that the current page lies between the first and last
 * pages, precomputes a fullscreen page height and turns on stable ids. b turns a position into an
 * id by offsetting a copy of the first page's date. d inflates each page view and sizes it to the
 * precomputed height only when the window is fullscreen.
 */
package com.google.android.material.datepicker;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Calendar;

import recycler.ItemAdapter;
import recycler.ItemLayoutParams;
import recycler.ItemViewHolder;
import selection.DaySelection;

public final class s_2 extends ItemAdapter {
    /**
     * Pixel height for a page in fullscreen mode; only d applies it.
     */
    public final int e;
    public final b_2 c;
    public final DaySelection d;

    public s_2(ContextThemeWrapper context, b_2 calendarConstraints, DaySelection daySelection) {
        o_2 first = calendarConstraints.j;
        o_2 last = calendarConstraints.k;
        o_2 current = calendarConstraints.m;
        int i = 0;
        // Pages are ordered by comparing their j values, so constraints with first after current
        // or current after last are rejected; equal values pass.
        if (first.j.compareTo(current.j) > 0) {
            throw new IllegalArgumentException("firstPage cannot be after currentPage");
        }
        if (current.j.compareTo(last.j) > 0) {
            throw new IllegalArgumentException("currentPage cannot be after lastPage");
        }
        // Worked: with D the dimension resource and R = p_2.d, e = R*D, plus one more D when
        // windowFullscreen resolves true, so R = 6 gives 6D or 7D.
        int rowCount = p_2.d;
        // Page height used when the calendar is shown fullscreen
        e =
                (context.getResources().getDimensionPixelSize(2131100279) * rowCount)
                        + (m_2.I(context, android.R.attr.windowFullscreen)
                        ? context.getResources().getDimensionPixelSize(2131100279)
                        : i);
        this.c = calendarConstraints;
        this.d = daySelection;
        // Stable ids can only be switched while no observers are registered, so this must run
        // before any observer registers.
        if (observers.hasObservers()) throw new IllegalStateException("Cannot change whether this adapter has stable IDs while the adapter has registered observers.");
        hasStableIds = true;
    }

    @Override
    public final int a() {
        return c.p;
    }

    @Override
    public final long b(int i) {
        // The id is the millisecond time of a fresh copy of the first page's date, moved by i in
        // one calendar field with another field set to 1, so the same position always maps to the
        // same id.
        Calendar dateCopy = v_2.a(c.j.j);
        dateCopy.add(2, i);
        dateCopy.set(5, 1);
        Calendar dateCopy2 = v_2.a(dateCopy);
        dateCopy2.get(2);
        dateCopy2.get(1);
        dateCopy2.getMaximum(7);
        dateCopy2.getActualMaximum(5);
        dateCopy2.getTimeInMillis();
        return dateCopy2.getTimeInMillis();
    }

    @Override
    public final void c(ItemViewHolder holder, int i) {
        r_2 ViewHolder = (r_2) holder;
        b_2 calendarConstraints = c;
        Calendar dateCopy = v_2.a(calendarConstraints.j.j);
        dateCopy.add(2, i);
        o_2 month = new o_2(dateCopy);
        ViewHolder.t.setText(month.c());
        MaterialCalendarGridView gridView = (MaterialCalendarGridView) ViewHolder.u.findViewById(2131230966);
        if (gridView.a() != null && month.equals(gridView.a().a)) {
            gridView.invalidate();
            gridView.a().getClass();
            throw null;
        }
        new p_2(month, calendarConstraints);
        throw null;
    }

    @Override
    public final ItemViewHolder d(ViewGroup viewGroup) {
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(viewGroup.getContext()).inflate(2131427406, viewGroup, false);
        if (m_2.I(viewGroup.getContext(), android.R.attr.windowFullscreen)) {
            // Fullscreen pages get an explicit layout height of e; otherwise the inflated layout
            // params are kept, and the boolean passed to r_2 records which case applied.
            linearLayout.setLayoutParams(new ItemLayoutParams(-1, e));
            return new r_2(linearLayout, true);
        }
        return new r_2(linearLayout, false);
    }
}
