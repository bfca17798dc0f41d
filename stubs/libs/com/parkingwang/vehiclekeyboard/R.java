package com.parkingwang.vehiclekeyboard;

import android.view.View;

/**
 * Stands in for the resource ids of the parkingwang vehicle keyboard library: the id of the
 * layout that wraps the keyboard in a window.
 */
public final class R {
    private R() {
    }

    public static final class id {
        public static final int keyboard_wrapper_id = View.generateViewId();

        private id() {
        }
    }
}
