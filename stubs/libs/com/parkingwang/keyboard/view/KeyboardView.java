package com.parkingwang.keyboard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.parkingwang.keyboard.engine.KeyboardEngine;

import java.util.List;

/**
 * Stands in for the parkingwang vehicle keyboard's KeyboardView: rows of the keys that the
 * {@link KeyboardEngine} allows at the selected plate position, with delete and confirm keys;
 * presses go to the key listener.
 */
public class KeyboardView extends LinearLayout {

    private static final int KEYS_PER_ROW = 10;

    private final KeyboardEngine engine = new KeyboardEngine();
    private OnKeyListener keyListener;

    public KeyboardView(Context context) {
        this(context, null);
    }

    public KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFD1D5DB);
        update(0);
    }

    public KeyboardEngine getKeyboardEngine() {
        return engine;
    }

    public void setOnKeyListener(OnKeyListener listener) {
        keyListener = listener;
    }

    /** Shows the keys for the plate position index. */
    public void update(int index) {
        removeAllViews();
        List<String> keys = engine.keysAt(index);
        LinearLayout row = null;
        for (int i = 0; i < keys.size(); i++) {
            if (i % KEYS_PER_ROW == 0) {
                row = new LinearLayout(getContext());
                addView(row);
            }
            final String key = keys.get(i);
            row.addView(key(key, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (keyListener != null) keyListener.onKey(key);
                }
            }), new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        LinearLayout functions = new LinearLayout(getContext());
        functions.addView(key("删除", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (keyListener != null) keyListener.onDelete();
            }
        }), new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        functions.addView(key("确定", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (keyListener != null) keyListener.onConfirm();
            }
        }), new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        addView(functions);
    }

    private Button key(String text, OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setAllCaps(false);
        button.setOnClickListener(listener);
        return button;
    }

    public interface OnKeyListener {
        void onKey(String key);

        void onDelete();

        void onConfirm();
    }
}
