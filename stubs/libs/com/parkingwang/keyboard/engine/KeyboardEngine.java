package com.parkingwang.keyboard.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the parkingwang vehicle keyboard's KeyboardEngine: which keys a Chinese plate
 * allows at each position (province, issuing letter, then letters and digits without I and O;
 * the special end characters at the last ordinary position; position 7 is the new-energy one).
 */
public class KeyboardEngine {

    static final String PROVINCES = "京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼";
    static final String LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ";
    static final String DIGITS = "0123456789";
    static final String LAST_SPECIAL = "挂学警港澳";

    public List<String> keysAt(int index) {
        String keys;
        if (index == 0) {
            keys = PROVINCES;
        } else if (index == 1) {
            keys = LETTERS;
        } else if (index == 6) {
            keys = DIGITS + LETTERS + LAST_SPECIAL;
        } else {
            keys = DIGITS + LETTERS;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < keys.length(); i++) {
            list.add(String.valueOf(keys.charAt(i)));
        }
        return list;
    }
}
