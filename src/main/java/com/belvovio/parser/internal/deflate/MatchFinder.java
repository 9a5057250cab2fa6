/*
 * Finds earlier repeats in a sequence of int values, read from an int array or a PixelBuffer, by
 * using hash chains. head holds the most recently inserted position for each 18-bit hash of two
 * consecutive values. chain links each inserted position to the previous one with the same hash,
 * and -1 ends a chain. Positions must be inserted before they can be found. The find methods walk
 * a chain newest first, so nearer candidates are tried before farther ones.
 */
package com.belvovio.parser.internal.deflate;

import com.belvovio.parser.internal.c.a.i.DisposableObject;
import com.belvovio.parser.internal.buffer.internal.window.IntValueCollection;
import com.belvovio.parser.internal.buffer.internal.window.PixelBuffer;
import com.belvovio.parser.internal.c.a.i.internal.process.DiagnosticLog;
import com.belvovio.parser.internal.c.a.i.internal.memory.MemoryScope;

import java.util.Arrays;

public class MatchFinder extends DisposableObject {
    /**
     * findDistance accepts a len only up to MaxLength, and findMatch reports a match only when it
     * reaches MinLength.
     */
    static final int MaxLength = 4096;
    static final int MinLength = 2;

    private static final int HashBits = 18;
    private static final long HashMultiplier1 = 0xC6A4A793L;
    private static final long HashMultiplier2 = 1540483478L;
    private static final int HashSize = 1 << HashBits;

    private final IntValueCollection chain;
    private final int[] head;
    private int windowSize;

    public MatchFinder(int windowSize, MemoryScope memoryScope) {
        this.chain = memoryScope.createIntCollection(windowSize, true, -1);
        this.head = new int[HashSize];
        Arrays.fill(this.head, -1);
        this.windowSize = windowSize;
    }

    // Walks the hash chain for the longest earlier match at pos.
    boolean findMatch(int pos, int[] input, int left,
            int maxDistance, int maxChainLen, int[] distance,
            int[] length) {
        int bestDistance = 0;
        int bestLength = 0;
        // The search ends early once a match reaches niceLen, the smaller of 256 and left, where
        // left is the limit passed to matchLength.
        int niceLen = 256 < left ? 256 : left;
        int posStart = pos;
        int chainLen = maxChainLen;
        // Candidates below pos - maxDistance end the walk. Because maxPos is never negative, the
        // -1 chain end also ends it. With pos 1000 and maxDistance 300, positions below 700 are
        // never compared.
        int maxPos = maxDistance < pos ? pos - maxDistance : 0;
        int curpos = head[(int) this.hash(input, posStart)];
        do {
            if (curpos < maxPos) {
                break;
            }
            // The counter is decremented before it is tested, so at most maxChainLen candidates
            // are compared, and 0 compares none.
            if (--chainLen < 0) {
                break;
            }
            // Passing bestLength lets matchLength reject at once any candidate that differs at
            // that offset, since it cannot beat the current best.
            int curLen = matchLength(input, curpos,
                    input, posStart, bestLength, left);
            // Only a strictly longer match replaces the best, so among equal lengths the nearer
            // candidate, seen first, wins.
            if (bestLength < curLen) {
                bestLength = curLen;
                bestDistance = pos - curpos;
                if (curLen >= niceLen) {
                    break;
                }
            }
            curpos = this.chain.get(curpos);
        }
        while (true);
        distance[0] = bestDistance;
        length[0] = bestLength;
        return bestLength >= MinLength;
    }

    /**
     * Runs the same search as findMatch, reading values from a PixelBuffer and hashing them with
     * bufferHash.
     */
    public final boolean findMatchInBuffer(int pos, PixelBuffer inputBuffer, int left,
            int maxDistance, int maxChainLen,
            int[] distance, int[] length) {
        int bestDistance = 0;
        int bestLength = 0;
        int niceLen = 256 < left ? 256 : left;
        int posStart = pos;
        int chainLen = maxChainLen;
        int maxPos = maxDistance < pos ? pos - maxDistance : 0;
        int curpos = this.head[(int) this.bufferHash(inputBuffer, posStart)];
        do
        {
            if (curpos < maxPos) {
                break;
            }
            if (--chainLen < 0) {
                break;
            }
            int curLen = bufferMatchLength(inputBuffer, curpos, inputBuffer, posStart, bestLength, left);
            if (bestLength < curLen) {
                bestLength = curLen;
                bestDistance = pos - curpos;
                if (curLen >= niceLen) {
                    break;
                }
            }
            curpos = this.chain.get(curpos);
        }
        while (true);
        distance[0] = bestDistance;
        length[0] = bestLength;
        return bestLength >= MinLength;
    }

    // Finds the distance of an earlier match of exactly len values.
    void findDistance(int pos, int[] input, int len, int maxDistance,
            int[] distance) {
        int posStart = pos;
        int maxPos = maxDistance < pos ? pos - maxDistance : 0;
        DiagnosticLog.check(len <= MaxLength, "Does not meet the condition len <= MaxLength");
        int curpos = this.head[(int) this.hash(input, posStart)];
        do {
            if (curpos < maxPos) {
                break;
            }
            // With len - 1 as the quick-check offset and len as the limit, a result of len means
            // all len values match. This walk has no chain-length limit.
            if (matchLength(input, curpos, input, posStart, len - 1, len) ==
                    len) {
                break;
            }
            curpos = this.chain.get(curpos);
        }
        while (true);
        distance[0] = pos - curpos;
    }

    /**
     * Runs the same exact-length search as findDistance over a PixelBuffer.
     */
    public final void findDistanceInBuffer(int pos, PixelBuffer inputBuffer,
            int len, int maxDistance, int[] distance) {
        int posStart = pos;
        int maxPos = maxDistance < pos ? pos - maxDistance : 0;
        DiagnosticLog.check(len <= MaxLength, "Does not meet the condition len <= MaxLength");
        int curpos = this.head[(int) this.bufferHash(inputBuffer, posStart)];
        do {
            if (curpos < maxPos) {
                break;
            }
            if (bufferMatchLength(inputBuffer, curpos, inputBuffer, posStart, len - 1, len) ==
                    len) {
                break;
            }
            curpos = this.chain.get(curpos);
        }
        while (true);
        distance[0] = pos - curpos;
    }

    /**
     * Puts pos at the front of the chain for its hash; the values at pos and pos + 1 must both
     * exist.
     */
    void insert(int[] input, int pos) {
        long key = this.hash(input, pos);
        this.chain.set(pos, this.head[(int) key]);
        this.head[(int) key] = pos;
    }

    /**
     * Works like insert, but on a PixelBuffer; here length is the position being inserted.
     */
    public final void insertFromBuffer(PixelBuffer inputBuffer, int length) {
        long key = this.bufferHash(inputBuffer, length);
        this.chain.set(length, this.head[(int) key]);
        this.head[(int) key] = length;
    }

    /**
     * Restores the state the constructor produced: -1 in each of the first windowSize chain
     * entries and in all of head.
     */
    void reset() {
        for (int i = 0; i < this.windowSize; ++i) {
            this.chain.set(i, -1);
        }
        for (int i = 0; i < HashSize; ++i) {
            this.head[i] = -1;
        }
    }

    @Override
    protected void releaseManagedResources() {
        this.chain.dispose();
        super.releaseManagedResources();
    }

    // Returns 0 at once when the values at offset len differ.
    private int matchLength(int[] input, int length1, int[] input1, int left,
            int len, int maxLength) {
        if (input[length1 + len] != input1[left + len]) {
            return 0;
        }
        // Counts matching values from offset 0 up to maxLength, so the result can be shorter than
        // len when an earlier value differs.
        int i = 0;
        while (i < maxLength && input[length1 + i] == input1[left + i]) {
            i++;
        }
        return i;
    }

    private int bufferMatchLength(PixelBuffer inputBuffer, int length1, PixelBuffer inputBuffer1, int left, int len, int maxLength) {
        if (inputBuffer.get(length1 + len) != inputBuffer1.get(left + len)) {
            return 0;
        }
        int i = 0;
        while (i < maxLength && inputBuffer.get(length1 + i) == inputBuffer1.get(left + i)) {
            i++;
        }
        return i;
    }

    // Hashes two consecutive values into HashBits bits.
    private long hash(int[] input, int pos) {
        // Both products and their sum are cut to 32 bits, and the shift by 32 - HashBits keeps the
        // top 18 bits, giving a head index from 0 to 2^18 - 1.
        return ((((HashMultiplier1 * ((input[pos + 1]) & 0xffffffffL)) & 0xffffffffL) + (((HashMultiplier2 * ((input[pos])
                & 0xffffffffL)
                )
                & 0xffffffffL)
        )
        ) & 0xffffffffL) >> (32 - HashBits) & 0xffffffffL;
    }

    private long bufferHash(PixelBuffer inputBuffer, int pos) {
        // Uses the same formula as hash, but reads the two values from a PixelBuffer.
        return
                ((((HashMultiplier1 * ((inputBuffer.get(pos + 1)) & 0xffffffffL)) & 0xffffffffL)
                        + (((HashMultiplier2 * ((inputBuffer.get(pos)) & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL) & 0xffffffffL)
                        >> (32 - HashBits) & 0xffffffffL;
    }
}
