/*
 * Reorders table so that the chars whose bit in key is set fill slots 0 to 3 in order, and the
 * rest follow from slot 4.
 */
package com.dralatec.traceback.core;

public final class CharPermuter {
    public static char[] permute(long key, char[] table) {
        char[] dest = new char[table.length];
        int i = 0, j = 4;
        for(int k = 0; k < table.length; k++) {
            // Once the tail is full, the remaining chars go to the front slots; e.g. with six
            // chars and key 0b101, the result is t0, t2, t4, t5, t1, t3.
            if(((key >>> k) & 1) == 1 && i < 4 || j >= dest.length) {
                dest[i] = table[k]; i++;
            } else {
                dest[j] = table[k]; j++;
            }
        }

        return dest;
    }
}
