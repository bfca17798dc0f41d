/*
 * Shows a short toast with the given text and skips null or empty strings, so no blank toast
 * appears.
 */
package com.example.xotucher.obu.tools;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void showToast(Context context, String string){
        if (string != null && !string.equals("")){
            Toast toast = Toast.makeText(context,string,Toast.LENGTH_SHORT);
            toast.show();
        }
    }
}
