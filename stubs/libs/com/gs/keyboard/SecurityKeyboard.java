package com.gs.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for com.gs.keyboard's SecurityKeyboard: for
 * every {@link SecurityEditText} inside the given layout it keeps the system keyboard away and
 * shows its own keyboard at the bottom of the window while that field has focus. The key sets are
 * those the {@link SecurityConfigure} configuration enables; a key switches between them.
 */
public class SecurityKeyboard {

    private static final String[] DIGITS = {"123", "456", "789", "0"};
    private static final String[] LETTERS = {"qwertyuiop", "asdfghjkl", "zxcvbnm"};
    private static final String[] SYMBOLS = {"!@#$%^&*()", "-_=+[]{}\\|", ";:'\",.<>/?", "`~"};

    private final ViewGroup parentLayout;
    private final List<String[]> keySets = new ArrayList<>();
    private final PopupWindow popup;
    private final LinearLayout keyboardView;
    private SecurityEditText target;
    private int keySet;
    private boolean upperCase;

    public SecurityKeyboard(ViewGroup parentLayout, SecurityConfigure configure) {
        this.parentLayout = parentLayout;
        if (configure.letterEnabled) keySets.add(LETTERS);
        if (configure.numberEnabled) keySets.add(DIGITS);
        if (configure.symbolEnabled) keySets.add(SYMBOLS);
        Context context = parentLayout.getContext();
        keyboardView = new LinearLayout(context);
        keyboardView.setOrientation(LinearLayout.VERTICAL);
        keyboardView.setBackgroundColor(0xFFD1D5DB);
        popup = new PopupWindow(keyboardView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        attach(parentLayout);
    }

    private void attach(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof SecurityEditText) {
                final SecurityEditText editText = (SecurityEditText) child;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    editText.setShowSoftInputOnFocus(false);
                }
                editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            show(editText);
                        } else if (target == editText) {
                            hide();
                        }
                    }
                });
                editText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        show(editText);
                    }
                });
            } else if (child instanceof ViewGroup) {
                attach((ViewGroup) child);
            }
        }
    }

    private void show(SecurityEditText editText) {
        target = editText;
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        if (keySets.isEmpty()) {
            return;
        }
        buildKeys();
        Context context = parentLayout.getContext();
        if (!popup.isShowing() && !(context instanceof Activity && ((Activity) context).isFinishing())) {
            popup.showAtLocation(parentLayout.getRootView(), Gravity.BOTTOM, 0, 0);
        }
    }

    private void hide() {
        target = null;
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }

    private void buildKeys() {
        keyboardView.removeAllViews();
        for (String row : keySets.get(keySet)) {
            LinearLayout line = row();
            for (int i = 0; i < row.length(); i++) {
                String key = String.valueOf(row.charAt(i));
                if (upperCase) key = key.toUpperCase();
                final String text = key;
                line.addView(key(text, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        type(text);
                    }
                }), weight());
            }
            keyboardView.addView(line);
        }
        LinearLayout functions = row();
        if (keySets.size() > 1) {
            functions.addView(key("切换", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    keySet = (keySet + 1) % keySets.size();
                    buildKeys();
                }
            }), weight());
        }
        if (keySets.get(keySet) == LETTERS) {
            functions.addView(key("大小写", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    upperCase = !upperCase;
                    buildKeys();
                }
            }), weight());
        }
        functions.addView(key("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete();
            }
        }), weight());
        functions.addView(key("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        }), weight());
        keyboardView.addView(functions);
    }

    private void type(String text) {
        if (target == null) return;
        Editable editable = target.getText();
        int start = Math.max(0, Math.min(target.getSelectionStart(), target.getSelectionEnd()));
        int end = Math.max(0, Math.max(target.getSelectionStart(), target.getSelectionEnd()));
        editable.replace(start, end, text);
    }

    private void delete() {
        if (target == null) return;
        Editable editable = target.getText();
        int start = Math.max(0, Math.min(target.getSelectionStart(), target.getSelectionEnd()));
        int end = Math.max(0, Math.max(target.getSelectionStart(), target.getSelectionEnd()));
        if (start != end) {
            editable.delete(start, end);
        } else if (start > 0) {
            editable.delete(start - 1, start);
        }
    }

    private LinearLayout row() {
        LinearLayout line = new LinearLayout(parentLayout.getContext());
        line.setOrientation(LinearLayout.HORIZONTAL);
        return line;
    }

    private LinearLayout.LayoutParams weight() {
        return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
    }

    private Button key(String text, View.OnClickListener listener) {
        Button button = new Button(parentLayout.getContext());
        button.setText(text);
        button.setAllCaps(false);
        button.setTextColor(Color.BLACK);
        button.setOnClickListener(listener);
        return button;
    }
}
