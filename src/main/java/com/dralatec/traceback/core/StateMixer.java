/*
 * Changes only state[j] and table[j], with j = (val + 3) % 4; val must be non-negative for the
 * indices to stay in range.
 */
package com.dralatec.traceback.core;

public final class StateMixer {
    public static void mix(char[] state, char[] table, int val) {
        int i, j;

        i = (val + 2) % 4;
        j = (val + 3) % 4;
        int r = (state[val % 4] * 32718 + table[i]) % 65535;
        int m = state[j] * 32718;
        int d = table[i] + m;
        table[j] = (char) (d / 65535);

        state[j] = (char) r;
    }
}
