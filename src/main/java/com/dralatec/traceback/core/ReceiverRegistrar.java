package com.dralatec.traceback.core;

import android.app.Activity;

import com.dralatec.traceback.SafeRunnable;
import com.dralatec.traceback.DralatecTraceback;

/**
 * For each name in AdManager.componentNames, builds an action string and passes it with the held
 * activity to AdManager.access$5000. The string joins the package name of DralatecTraceback, a
 * decoded piece, the lowercased name, a second decoded piece and the name as given. decode
 * reverses a two-character substitution over table, read as a square grid whose side is mask.
 */
final class ReceiverRegistrar extends SafeRunnable {
    private AdManager manager;
    private Activity activity;

    ReceiverRegistrar(AdManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public final void safeRun() {
        String[] packageNames = AdManager.componentNames;
        for (String packageName : packageNames) {
            // These two lines only move the static counters, and nothing in the action string
            // depends on them.
            int counter = step + 123;
            base = counter % 128;
            String action = DralatecTraceback.class.getPackage().getName()
                    + decode(14, (byte) 59, "").intern()
                    + packageName.toLowerCase()
                    + decode(10, (byte) 53, "").intern()
                    + packageName;
            AdManager.access$5000(manager, action, activity);
        }
    }

    private static int base = 0;
    private static int step = 1;
    private static char[] table = new char[]{};
    private static char mask = 4;

    // Decodes an obfuscated string constant.
    private static String decode(int length, byte key, String inp) {
        int counter = step + 13;
        base = counter % 128;
        char[] chars = inp.toCharArray();
        char[] p = table;
        char l = mask;
        char[] output = new char[length];
        // With an odd length, the last char is taken alone as its input char minus key, and the
        // pair loop covers the rest.
        if (length % 2 != 0) {
            length--;
            output[length] = (char) (chars[length] - key);
        }
        if (length > 1) {
            for (int i = 0; i < length; i += 2) {
                char first = chars[i];
                char second = chars[i + 1];
                // An equal pair is not looked up in the grid; both chars are simply shifted down
                // by key.
                if (first == second) {
                    counter = base + 25;
                    step = counter % 128;
                    output[i] = (char) (first - key);
                    output[i + 1] = (char) (second - key);
                } else {
                    // A char c sits at row c / mask and column c % mask. With mask 4, char 6 is
                    // row 1, column 2, and char 9 is row 2, column 1.
                    int row1 = first / l;
                    int col1 = first % l;
                    int row2 = second / l;
                    int col2 = second % l;
                    // When both chars share a column, each is replaced by the cell one row up,
                    // wrapping from row 0 to row mask - 1.
                    if (col1 == col2) {
                        counter = base + 17;
                        step = counter % 128;
                        int shiftedRow1 = (row1 + l - 1) % l;
                        int shiftedRow2 = (row2 + l - 1) % l;
                        output[i] = p[shiftedRow1 * l + col1];
                        output[i + 1] = p[shiftedRow2 * l + col2];
                    } else if (row1 != row2) {
                        output[i] = p[row1 * l + col2];
                        output[i + 1] = p[col1 + row2 * l];
                    } else {
                        // When both chars share a row, each moves one column left, wrapping from
                        // column 0 to mask - 1.
                        int shiftedCol1 = (col1 + l - 1) % l;
                        int shiftedCol2 = (col2 + l - 1) % l;
                        output[i] = p[shiftedCol1 + row1 * l];
                        output[i + 1] = p[shiftedCol2 + row2 * l];
                    }
                }
            }
        }
        return new String(output);
    }
}
