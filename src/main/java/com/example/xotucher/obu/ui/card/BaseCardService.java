/*
 * Shared money-string parsing for the card service classes.
 */
package com.example.xotucher.obu.ui.card;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 卡服务公共方法
 */
public class BaseCardService {

    public double parseAmount(String money) {
        // Locale.US keeps '.' as the separator so parseDouble can read the text back; for example,
        // "5.678" becomes "5.68", then 5.68.
        DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
        String formatedMoney = df.format(Double.parseDouble(money));
        return Double.parseDouble(formatedMoney);
    }
    
}
