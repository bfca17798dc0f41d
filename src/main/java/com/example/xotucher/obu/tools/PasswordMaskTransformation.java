/*
 * Masks text in a password field. getTransformation wraps the source in a view whose every
 * character reads as '*'. The view holds the source by reference, so its length follows the live
 * text, and the field shows one asterisk per typed character.
 */
package com.example.xotucher.obu.tools;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

import java.util.Arrays;

/**
 * @Use: 将输入框内容用*号填充显示
 */

public class PasswordMaskTransformation extends PasswordTransformationMethod {

    public CharSequence getTransformation(CharSequence source, View view) {
        return new MaskedCharSequence(source);
    }

    private class MaskedCharSequence implements CharSequence {
        private CharSequence text;

        public MaskedCharSequence(CharSequence text) {
            super();
            this.text = text;
        }

        public char charAt(int index) {
            return '*';
        }

        /**
         * The length comes from the wrapped text at each call, so the mask grows and shrinks as
         * the user types.
         */
        public int length() {
            return this.text.length();
        }

        public CharSequence subSequence(int start, int end) {
            // A copied or read range is masked like the shown text.
            char[] mask = new char[this.text.subSequence(start, end).length()];
            Arrays.fill(mask, '*');
            return new String(mask);
        }
    }
}
