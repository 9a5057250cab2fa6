/*
 * Fallback buffer that maps a one- or two-byte code to a single char. It uses a table of
 * alternating code and char entries held by a shared TableSource. The first TableDecoder for a
 * source builds the table under a static lock, and later instances reuse it. prepare() looks the
 * code up, substituting the source's defaultChar when nothing matches. nextChar() then returns
 * that char once, followed by 0.
 */
package com.belvovio.parser.internal.compat.net.runtime.internal.encoding;

import java.util.concurrent.atomic.AtomicReference;

public final class TableDecoder extends DecoderFallbackBuffer {
    private TableSource tableSource;

    private char decodedChar = 0;
    private int remaining = -1;
    private int ready;

    private static AtomicReference<Object> syncRoot = new AtomicReference<Object>();
    private static Object getSyncRoot() {
        if (syncRoot.get() == null) {
            Object lock = new Object();
            syncRoot.set(lock);
        }
        return syncRoot.get();
    }

    public TableDecoder(TableSource tableSource) {
        this.tableSource = tableSource;
        // The null check is repeated inside the lock, so two constructors racing on the same
        // source build the table only once.
        if (this.tableSource.table == null) {
            synchronized (getSyncRoot()) {
                if (this.tableSource.table == null) {
                    this.tableSource.table = tableSource.loader.createTable();
                }
            }
        }
    }

    @Override
    public boolean prepare(byte[] bytes, int baseOffset) {
        this.decodedChar = lookupChar(bytes);
        // A result of 0 means not found and is replaced by defaultChar. A table char that really
        // is 0 therefore also becomes defaultChar.
        if (this.decodedChar == 0) {
            this.decodedChar = this.tableSource.defaultChar;
        }
        this.ready = 1;
        this.remaining = 1;
        return true;
    }

    @Override
    public char nextChar() {
        // prepare sets remaining to 1. The first call drops it to 0 and returns the char, the next
        // drops it to -1 and returns 0, and later calls keep going negative.
        this.remaining--;
        if (this.remaining < 0) {
            return 0;
        }
        // Decrementing Integer.MIN_VALUE wraps to MAX_VALUE, and this branch pulls the counter
        // back to -1 instead of handing out the char again.
        if (this.remaining == Integer.MAX_VALUE) {
            this.remaining = -1;
            return 0;
        }
        return this.decodedChar;
    }

    @Override
    public int remainingCount() {
        return this.remaining > 0 ? this.remaining : 0;
    }

    @Override
    public void drain() {
        this.remaining = -1;
        this.baseOffset = 0;
    }

    @Override
    public int countChars(byte[] bytes, int baseOffset) {
        // Always reports one char without calling prepare, unlike the base countChars.
        return 1;
    }

    /**
     * Looks the one- or two-byte code up in the sorted table of (code, char) pairs.
     */
    private char lookupChar(byte[] bytes) {
        char ch;
        int num = 0;
        int size = this.tableSource.table.length;

        if (size == 0) {
            return 0;
        }
        if (bytes.length == 0 || bytes.length > 2) {
            return 0;
        }
        if (bytes.length == 1) {
            ch = (char) (bytes[0] & 0xff);
        } else {
            // Two bytes form a big-endian key, so 0x81 followed by 0x40 gives 0x8140.
            ch = (char) (((bytes[0] & 0xff) << 8) + (bytes[1] & 0xff));
        }
        // Entries alternate code and char in ascending code order. table[0] is therefore the
        // smallest code and table[size - 2] the largest, and a key outside that range returns 0.
        if ((ch < this.tableSource.table[0]) || (ch > this.tableSource.table[size - 2])) {
            return 0;
        }
        int num3;
        // The binary search runs while more than three pairs remain. Masking with 0xfffe forces an
        // even index, so the probe lands on a code rather than a char. For example, num 4 and size
        // 20 give (8 + 4) & 0xfffe = 12.
        while ((num3 = size - num) > 6) {
            int num4 = ((num3 / 2) + num) & 0xfffe;
            char ch2 = this.tableSource.table[num4];
            if (ch2 == ch) {
                return this.tableSource.table[num4 + 1];
            }
            if (ch2 < ch) {
                num = num4;
            } else {
                size = num4;
            }
        }
        // Scans the last few pairs linearly, two entries at a time.
        for (int i = num; i < size; i += 2) {
            if (this.tableSource.table[i] == ch) {
                return this.tableSource.table[i + 1];
            }
        }
        return 0;
    }
}
