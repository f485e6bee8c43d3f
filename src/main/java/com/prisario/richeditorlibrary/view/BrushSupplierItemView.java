/*
 * Vertical item of a brush picker: it inflates a layout holding an icon and a selection indicator,
 * sets the icon from attribute index 0 when one is given, and maps the View selected state onto
 * the indicator's checked state through ViewUtils. setTint recolors the icon.
 */
package com.prisario.richeditorlibrary.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.widget.ImageViewCompat;

import note.notepad.todo.notebook.R;

import app.util2.ViewUtils;

import app.styleable.StyleableAttrs;

public class BrushSupplierItemView extends LinearLayout {
    private final ImageView icon;
    private final ImageView selectIndicator;

    public BrushSupplierItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        inflate(context, R.layout.layout_brush_supplier_item, this);
        icon = findViewById(R.id.brush_type_icon);
        selectIndicator = findViewById(R.id.brush_type_select);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.BrushSupplierItemView);
        int iconId = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        if (iconId != 0) {
            icon.setImageResource(iconId);
        }
    }

    @Override
    public boolean isSelected() {
        // selectIndicator is null if the inflated layout has no such id, and then the item reports
        // itself as not selected.
        return selectIndicator != null && ViewUtils.isChecked(selectIndicator);
    }

    @Override
    public void setSelected(boolean selected) {
        if (selectIndicator != null) {
            // super.setSelected is not called, so View's own selected and drawable state stay as
            // they were.
            ViewUtils.setChecked(selectIndicator, selected);
        }
    }

    public void setTint(int color) {
        // A single-color tint list applies the same color in every state and replaces any tint the
        // icon had.
        ImageViewCompat.setImageTintList(this.icon, ColorStateList.valueOf(color));
    }
}
