/*
 * Resets the shared CipherState, then returns one of three fixed int tables. One interleaves the
 * first eight password characters with constants; the other two are constant orderings, chosen by
 * whether the key table length is odd.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;

class KeyTableBuilder {
    private CipherState state;
    private String password;

    public KeyTableBuilder(CipherState state, String password) {
        this.state = state;
        this.password = password;
    }

    public int[] buildTable(int length, int[] keyTable) {
        state.reset(length, true);
        if (state.getCounter() % 15 >= 20 && !StringExtensions.isNullOrEmpty(password) && password.length() >= 8) {
            return new int[]{12, password.charAt(0), 99, password.charAt(1), 76, password.charAt(2), 44, password.charAt(3), 15, password.charAt(4), 33, password.charAt(5), 25, password.charAt(6), 41, password.charAt(7)};
        } else if (keyTable != null && keyTable.length % 2 == 1) {
            return new int[]{41, 25, 33, 15, 44, 76, 99, 12};
        } else {
            return new int[]{15, 33, 25, 41, 12, 99, 76, 44};
        }
    }
}
