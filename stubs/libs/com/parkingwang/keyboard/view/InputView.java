package com.parkingwang.keyboard.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the parkingwang vehicle keyboard's InputView: one cell per plate character (seven,
 * and an eighth for new-energy plates); a click selects a cell and tells the listeners.
 */
public class InputView extends LinearLayout {

    private static final int CELLS = 8;

    private final TextView[] cells = new TextView[CELLS];
    private final List<OnFieldViewSelectedListener> listeners = new ArrayList<>();
    private int selected;

    public InputView(Context context) {
        this(context, null);
    }

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < CELLS; i++) {
            final int index = i;
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(18);
            cell.setMinHeight((int) (40 * getResources().getDisplayMetrics().density));
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            cells[i] = cell;
            addView(cell, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        highlight();
    }

    public void addOnFieldViewSelectedListener(OnFieldViewSelectedListener listener) {
        listeners.add(listener);
    }

    /** Selects the cell at index and tells the listeners. */
    private void select(int index) {
        selected = Math.max(0, Math.min(index, CELLS - 1));
        highlight();
        for (OnFieldViewSelectedListener listener : new ArrayList<>(listeners)) {
            listener.onSelectedAt(selected);
        }
    }

    /** Puts text in the selected cell and selects the next one. */
    public void updateSelected(String text) {
        cells[selected].setText(text);
        select(selected < CELLS - 1 ? selected + 1 : selected);
    }

    /** Clears the last filled cell and selects it. */
    public void removeLast() {
        for (int i = CELLS - 1; i >= 0; i--) {
            if (cells[i].length() > 0) {
                cells[i].setText("");
                select(i);
                return;
            }
        }
        select(0);
    }

    /** The characters typed so far, cell by cell. */
    public String getNumber() {
        StringBuilder number = new StringBuilder();
        for (TextView cell : cells) {
            number.append(cell.getText());
        }
        return number.toString();
    }

    private void highlight() {
        for (int i = 0; i < CELLS; i++) {
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            border.setStroke(i == selected ? 3 : 1, i == selected ? 0xFF00CCA1 : 0xFFD0D2D8);
            cells[i].setBackground(border);
        }
    }

    /**
     * Stands in for InputView.OnFieldViewSelectedListener.
     */
    public interface OnFieldViewSelectedListener {
        void onSelectedAt(int index);
    }
}
