/*
 * Abstract ConstraintLayout base that inflates its own content, draws a rounded ShapedDrawable as
 * its background and reads one dimension from its styled attributes into z. Adding or removing a
 * child reposts the runnable y on the view's handler. Subclasses supply e, which runs once
 * inflation finishes.
 */
package com.google.android.material.timepicker;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.WeakHashMap;

import model.ShapeModelBuilder;
import res.Styleables;
import shape.RelativeCorner;
import shape.ShapedDrawable;
import shared.TaskRunnable;
import views.ViewTagStore;

public abstract class e_2 extends ConstraintLayout {

    public final ShapedDrawable A_3;
    public int z;

    public final TaskRunnable y;

    public e_2(Context context, AttributeSet attrs) {
        super(context, attrs, 2130903756);

        LayoutInflater.from(context).inflate(2131427387, this);
        A_3 = new ShapedDrawable();
        // The same RelativeCorner(0.5f) is set on all four corners, so the background shape is
        // symmetric.
        RelativeCorner each = new RelativeCorner(0.5f);
        ShapeModelBuilder builder = A_3.drawableState.shapeModel.toBuilder();
        builder.topLeft = each;
        builder.topRight = each;
        builder.bottomRight = each;
        builder.bottomLeft = each;
        A_3.setShapeAppearanceModel(builder.build());
        A_3.setFill(ColorStateList.valueOf(-1));
        WeakHashMap viewTags = ViewTagStore.viewTags;
        setBackground(A_3);
        // Attributes are read with the same default style attribute passed to super, and the array
        // is recycled once z and y are set.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs, Styleables.timeLayout, 2130903756, 0);
        z = obtainStyledAttributes.getDimensionPixelSize(0, 0);
        y = new TaskRunnable(8, this);
        obtainStyledAttributes.recycle();
    }

    @Override
    public final void addView(View view, int index, ViewGroup.LayoutParams params) {
        super.addView(view, index, params);
        // Children without an id get a generated one, because ConstraintLayout constraints refer
        // to children by id.
        if (view.getId() == -1) {
            WeakHashMap viewTags = ViewTagStore.viewTags;
            view.setId(View.generateViewId());
        }
        Handler handler = getHandler();
        if (handler != null) {
            // Removing before posting keeps at most one pending y, so several child changes in one
            // pass cause a single run; with no handler, as before attachment, nothing is posted.
            handler.removeCallbacks(y);
            handler.post(y);
        }
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        e();
    }

    @Override
    public final void onViewRemoved(View view) {
        super.onViewRemoved(view);
        Handler handler = getHandler();
        if (handler != null) {
            handler.removeCallbacks(y);
            handler.post(y);
        }
    }

    public abstract void e();

    @Override
    public final void setBackgroundColor(int color) {
        // Changing the fill instead of calling the base method keeps the rounded drawable as the
        // background.
        A_3.setFill(ColorStateList.valueOf(color));
    }
}
