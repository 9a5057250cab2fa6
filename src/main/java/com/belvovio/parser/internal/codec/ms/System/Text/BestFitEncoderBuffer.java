/*
 * Replaces a character the encoding cannot represent with a best-fit substitute, or with '?' when
 * there is none. The substitute comes from a sorted table of (char, replacement) pairs held by the
 * shared BestFitFallback, and the constructor loads that table from the encoding the first time it
 * is needed. A call to fallback or fallbackPair records the character to emit and how many times
 * to emit it. nextChar then returns it while the count lasts, movePrevious steps back one, and
 * reset returns the buffer to idle.
 */
package com.belvovio.parser.internal.codec.ms.System.Text;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.barcode.core.CharHelper;
import java.util.concurrent.atomic.AtomicReference;

public final class BestFitEncoderBuffer extends FallbackBuffer {

    /**
     * Shared fallback whose bestFitTable is a flat char array: keys at even indices in ascending
     * order, each followed by its replacement.
     */
    private BestFitFallback table;

    /**
     * Character that nextChar returns while a fallback is in progress.
     */
    private char fallbackChar = 0;

    /**
     * Characters still to be returned by nextChar; -1 means no fallback is in progress.
     */
    private int remaining = -1;

    /**
     * Number of characters the current fallback emits, used by movePrevious as the upper bound.
     */
    private int length;

    private static AtomicReference<Object> lock = new AtomicReference<Object>();

    private static Object getLock() {
        if (lock.get() == null) {
            Object newLock = new Object();
            lock.set(newLock);
        }

        return lock.get();
    }

    public BestFitEncoderBuffer(BestFitFallback table) {
        this.table = table;

        if (this.table.bestFitTable == null) {
            synchronized (getLock()) {
                // Checked again inside the lock so that a thread which waited on the lock does not
                // reload a table another thread just filled.
                if (this.table.bestFitTable == null) {
                    this.table.bestFitTable = table.encoding.getBestFitUnicodeToBytesData();
                }
            }
        }
    }

    @Override
    public boolean fallback(char ch, int index) {
        length = 1;
        remaining = 1;
        fallbackChar = mapBestFit(ch);

        // mapBestFit signals "no entry" with 0, so a missing mapping becomes '?'.
        if (fallbackChar == 0) {
            fallbackChar = '?';
        }

        return true;
    }

    @Override
    public boolean fallbackPair(char charUnknownHigh, char charUnknownLow, int index) {
        if (!CharHelper.isHighSurrogate(charUnknownHigh)) {
            throw new ArgumentOutOfRangeException2(
                    "charUnknownHigh",
                    DecoderThree.format(
                            "Valid values are between {0} and {1}, inclusive.",
                            0xd800, 0xDBFF));
        }

        if (!CharHelper.isLowSurrogate(charUnknownLow)) {
            throw new ArgumentOutOfRangeException2(
                    "charUnknownLow",
                    DecoderThree.format(
                            "Valid values are between {0} and {1}, inclusive.",
                            0xDC00, 0xDFFF));
        }

        // A surrogate pair gets no best-fit lookup; it becomes two '?' characters, one for each
        // half.
        fallbackChar = '?';
        length = 2;
        remaining = 2;
        return true;
    }

    @Override
    public char nextChar() {
        // Decrements before testing. After fallback sets remaining to 1, the first call leaves 0
        // and returns fallbackChar, and the second leaves -1 and returns 0.
        remaining--;
        if (remaining < 0) {
            return (char) 0;
        }

        // Repeated calls that decrement past Integer.MIN_VALUE wrap around to Integer.MAX_VALUE;
        // this puts the counter back to idle.
        if (remaining == Integer.MAX_VALUE) {
            remaining = -1;
            return (char) 0;
        }

        return fallbackChar;
    }

    @Override
    public boolean movePrevious() {
        // Only an active fallback is stepped back, so an idle -1 stays -1 and the method returns
        // false. Example: after fallback and one nextChar, remaining goes from 0 to 1 and the
        // method returns true.
        if (remaining >= 0) {
            remaining++;
        }

        return remaining >= 0 && remaining <= length;
    }

    @Override
    public int remainingCount() {
        return (remaining > 0) ? remaining : 0;
    }

    @Override
    public void reset() {
        remaining = -1;
        this.startIndex = 0;
        this.inFallback = false;
    }

    private char mapBestFit(char val) {
        char ch;

        // Binary search over the table of (char, replacement) pairs
        int iLeft = 0;
        int iRight = this.table.bestFitTable.length;
        int iMiddle;
        int iDiff;
        // Narrows the range while it spans more than three pairs. Example with length 20: middle
        // 10; if key < val then iLeft is 10, and the next middle is 15, made even as 14.
        while (0 < ((iDiff = iRight - iLeft) - 6)) {
            iMiddle = ((iDiff) / 2) + iLeft;

            // Make it an even number because we're using wChars, not bytes
            iMiddle &= 0xFFFE;

            // See if were before or after this best fit point
            if ((ch = this.table.bestFitTable[iMiddle]) == val) {
                // This was the one!
                return this.table.bestFitTable[iMiddle + 1];
            } else if (ch < val) {
                iLeft = iMiddle;
            } else {
                iRight = iMiddle;
            }
        }

        // Linear scan of the remaining entries
        for (int i = iLeft; i < iRight; i += 2) {
            // Steps by 2 so that only key positions are compared.
            if (this.table.bestFitTable[i] == val) {
                // Matched, we're done
                return this.table.bestFitTable[i + 1];
            }
        }

        // No match
        return (char) 0;
    }
}
