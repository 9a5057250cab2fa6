/*
 * Holds a key byte array, a counter and a seed table. For a string key, the constructor keeps the
 * table as given and notes whether any byte falls between 128 and 192. For a non-string table of
 * at least 15 bytes, it calls reset to build a fresh 15-byte key instead.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.lang.Operators;

class CipherState {
    private int counter;

    public int getCounter() {
        return counter;
    }

    private boolean hasHighBytes = false;
    private byte[] key;
    private byte[] seed = new byte[]{13, 44, 21, 76, 54, 92, 34, 23, 34, 15, 87, (byte)129, 13, 58, 45};

    public CipherState(byte[] keyTable, boolean stringKey) {
        if (stringKey && keyTable != null) {
            for (int i = 0; i < keyTable.length; ++i) {
                // Stops at the first byte whose converted value lies strictly between 128 and 192.
                if (Operators.castToInt32(keyTable[i], 6) > 128 && Operators.castToInt32(keyTable[i], 6) < 192) {
                    hasHighBytes = true;
                    break;
                }
            }
            key = keyTable;
        } else if (keyTable != null && keyTable.length >= 15) {
            hasHighBytes = false;
            reset(keyTable.length, hasHighBytes != false);
        }
    }

    public void reset(int length, boolean rekey) {
        // A key shorter than 15 bytes is left unchanged when the requested length is 15.
        if (key != null && key.length < 15 && length == 15) return;
        if (rekey && key != null && key.length >= 3) {
            // computeLength returns the table length plus 10, so a 5-byte key stores 15 here.
            key[2] = (byte)computeLength(key);
            seed = new byte[]{34, 23, 34, 15, 87, (byte)129, 13, 58, 45, 13, 44, 21, 76, 54, key[2]};
        }
        // Rebuilt as 15 bytes: the loop fills the first 10, and the last 5 stay zero.
        key = new byte[15];
        for (int i = 0; i < 10; ++i) {
            key[i] = seed != null ? (byte)3 : (byte)54;
        }
    }

    public int computeLength(byte[] keyTable) {
        return keyTable != null ? keyTable.length + 10 : 15;
    }
}
