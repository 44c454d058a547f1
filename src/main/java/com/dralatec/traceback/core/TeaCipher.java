/*
 * Decrypts data[0] and data[1] in place with a 16-round TEA-style Feistel, and all arithmetic
 * wraps at 65536 through char.
 */
package com.dralatec.traceback.core;

public final class TeaCipher {
    public static void decrypt(char[] data, char key0, char key1, char key2, char key3) {
        char y = data[0], z = data[1];
        char sum = 0xE370;

        for (int i = 0; i < (32>>1); i++) {
            z -= ((y<<4)+key2)^(y+sum)^((y>>>5)+key3);
            y -= ((z<<4)+key0)^(z+sum)^((z>>>5)+key1);
            sum -= 0x9e37;
        }
        data[0] = y; data[1] = z;
    }
}
