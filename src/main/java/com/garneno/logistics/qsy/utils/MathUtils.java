/*
 * Formats numbers as display strings through DecimalFormat; string inputs are parsed first, so bad
 * text throws NumberFormatException.
 */
package com.garneno.logistics.qsy.utils;

import java.text.DecimalFormat;

public class MathUtils {
    private static DecimalFormat df = new DecimalFormat("0.00");

    public static String formatPrice(float price) {
        return df.format(price);
    }

    public static String formatPrice(String price) {
        return df.format(Double.parseDouble(price));
    }
    public static String formatCut(String cut){
        // Whole number with half-even rounding: "7.6" gives "8", "2.5" gives "2".
        return new DecimalFormat("#0").format(Double.parseDouble(cut));
    }
}
