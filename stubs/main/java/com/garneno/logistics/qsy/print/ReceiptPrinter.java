// Stands in for the receipt/label printer, a device the app hands the formatted text to (the real one is a
// thermal printer reached through its vendor's SDK, which is not served). It "prints" each page by keeping it,
// in order, like paper coming out of the printer, and writes it to the log.
package com.garneno.logistics.qsy.print;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ReceiptPrinter {

    private static final List<String> pages = new ArrayList<>();

    public static synchronized void print(String text) {
        pages.add(text);
        Log.i("ReceiptPrinter", text);
    }

    /** The pages printed so far, oldest first. */
    public static synchronized List<String> printed() {
        return new ArrayList<>(pages);
    }
}
