/*
 * LZW encoder whose dictionary is a flat int trie, with either lossless matching or a lossy mode
 * that may swap input bytes for bytes of similar colour to extend matches. startEncoding must run
 * first: it sets the code bit width, sizes and seeds the trie, and arms encode, which throws while
 * nextCode is still -1. encode walks the input through the trie, adds a node for each unmatched
 * byte, and emits codes through the subclass's emitCode; it widens codes through the base table
 * and emits a clear code to reset at 12 bits. The node reached at the end of a call is kept in
 * prevIndex, so input may arrive over several calls, and finish emits that node's code. In lossy
 * mode, findBestPath searches the trie recursively, using colorDistance and nextDelta, for the
 * path that reaches furthest within costLimit.
 */
package com.belvovio.parser.internal.c.a.s.internal.compression;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ImageTagSet;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.s.internal.errors.CompressionStateException;

abstract class LzwOptimalEncoder extends LzwCodeTable {
    private int lastByte = -1;
    /**
     * Stays -1 until resetTable sets it to 0, which lets encode detect that startEncoding was
     * never called; afterwards it counts the entries added since the last reset.
     */
    private int nextCode = -1;
    private int prevIndex;
    /**
     * Each node takes codeSize ints: slot 0 holds the node's emitted code, and slot b+1 holds the
     * offset from that slot to the child for byte b, or 0 when no child exists.
     */
    private int[] codeTable;
    private int alphabetSize;
    /**
     * Node stride in the trie (alphabet size plus one slot for the code); this is separate from
     * the inherited code bit width returned by getCodeSize.
     */
    private int codeSize;
    /**
     * Index where the next new node is written, always (alphabetSize + nextCode) * codeSize.
     */
    private int nextEntryIndex;
    /**
     * False until the first non-empty encode call emits the opening clear code and takes its first
     * byte as the root node.
     */
    private boolean started;
    private ImageTagSet bufferProcessor;
    private int costLimit;

    /// <summary>
    /// Constructs a new LZW encoder.
    /// </summary>
    /// <param name="tableBitsSize">
    /// A number between 2 and 8 that specifies the table bits size
    /// </param>
    protected LzwOptimalEncoder(int tableBitsSize, int initialSize) {
        super(tableBitsSize, initialSize);
    }

    /// <summary>
    /// Resets the <see cref="MaxCode"/> and <see cref="CodeSize"/> to their
    /// initial values and clears the dictionary.
    /// </summary>
    public final void startEncoding() {
        // Resets the emitted code width to one bit more than the table bits, the width at which
        // LZW codes start.
        setCodeSize(getTableBits() + 1);

        this.alphabetSize = 1 << getTableBits();
        // For example, 2 table bits give an alphabet of 4 and a stride of 5, so the trie holds
        // 4095 * 5 = 20475 ints.
        this.codeSize = alphabetSize + 1;

        this.resetTable();

        this.updateMaxCode();

        // Cleared so that the next encode call starts a fresh code stream with a clear code.
        this.started = false;
    }

    /// <summary>
    /// Emits the code of the pending entry.
    /// </summary>
    public void finish(int maxWord) {
        // Emits the code of the string still being matched, which encode leaves unfinished between
        // calls.
        emitCode(this.codeTable[this.prevIndex]);
    }

    /// <summary>
    /// Emits the specified code.
    /// </summary>
    /// <param name="code">The code to emit.</param>
    protected abstract void emitCode(int code);

    private static long colorDistance(int rgb1, int rgb2, boolean equalToClear, boolean equalToEnd, RgbDelta delta) {
        // When exactly one of the two bytes equals lastByte, the pair gets the fixed cost
        // 0x02000000; when both do, the cost is 0.
        if (equalToClear != equalToEnd) {
            return 0x02000000;
        }
        if (equalToClear) {
            return 0;
        }

        // Splits each packed int colour into 8-bit red, green and blue channels.
        int r1 = ((rgb1 >> 16) & 0xFF);
        int g1 = ((rgb1 >> 8) & 0xFF);
        int b1 = (rgb1 & 0xFF);

        int r2 = ((rgb2 >> 16) & 0xFF);
        int g2 = ((rgb2 >> 8) & 0xFF);
        int b2 = (rgb2 & 0xFF);

        int d1_r = ((r1 - r2) + delta.red);
        int d1_g = ((g1 - g2) + delta.green);
        int d1_b = ((b1 - b2) + delta.blue);

        // A second candidate adds only half of the carried delta; the smaller of the two squared
        // distances is returned. For example, a red difference of 10 with delta 4 gives 14² = 196
        // and 12² = 144, so 144 wins when green and blue are equal.
        int d2_r = ((r1 - r2) + delta.red / 2);
        int d2_g = ((g1 - g2) + delta.green / 2);
        int d2_b = ((b1 - b2) + delta.blue / 2);

        // The int sums are masked so that they compare as unsigned 32-bit values.
        long diff1 = ((d1_r * d1_r) + (d1_g * d1_g) + (d1_b * d1_b)) & 0xFFFFFFFFL;
        long diff2 = ((d2_r * d2_r) + (d2_g * d2_g) + (d2_b * d2_b)) & 0xFFFFFFFFL;

        return (diff1 & 0xFFFFFFFFL) < (diff2 & 0xFFFFFFFFL) ? diff1 : diff2;
    }

    private static RgbDelta nextDelta(int rgb1, int rgb2, boolean equalToClear, boolean equalToEnd, RgbDelta delta) {
        // Any byte equal to lastByte resets the carried error to zero.
        if (equalToClear || equalToEnd) {
            RgbDelta zero = new RgbDelta();
            zero.red = 0;
            zero.green = 0;
            zero.blue = 0;
            return zero;
        }

        int r1 = (rgb1 >> 16) & 0xFF;
        int g1 = (rgb1 >> 8) & 0xFF;
        int b1 = (rgb1 & 0xFF);
        int r2 = (rgb2 >> 16) & 0xFF;
        int g2 = (rgb2 >> 8) & 0xFF;
        int b2 = (rgb2 & 0xFF);

        RgbDelta next = new RgbDelta();
        // The new carried error is this pixel's channel difference plus three quarters of the old
        // one, truncated to a short; for example, a difference of 10 with an old delta of 8 gives
        // 10 + 6 = 16.
        next.red = (short) ((r1 - r2) + delta.red * 3 / 4);
        next.green = (short) ((g1 - g2) + delta.green * 3 / 4);
        next.blue = (short) ((b1 - b2) + delta.blue * 3 / 4);
        return next;
    }

    /// <summary>
    /// Encodes the contents of <paramref name="data"/> and writes the result to
    /// the underlying stream.
    /// </summary>
    /// <param name="data">A Byte array to encode.</param>
    public final void encode(byte[] data, int endOffset) {
        if (data == null) {
            throw new ArgumentNullException("values");
        }

        if (this.nextCode == -1) {
            throw new CompressionStateException("StartEncoding method was not called first.");
        }

        if (endOffset > 0) {

            int startOffset = 0;
            if (!this.started) {
                this.emitCode(getClearCode());

                // The first byte of the stream only selects its root node; it is emitted later as
                // part of that node's code.
                this.prevIndex = ((data[startOffset] & 255) * this.codeSize);
                startOffset++;
                this.started = true;
            }

            int[] table = this.codeTable;
            int prev = this.prevIndex;
            // Lossy matching runs only when the initial size is 3 and a positive cost limit is
            // set; every other case uses the exact trie walk below.
            if (this.getInitialSize() == 3 && this.costLimit > 0) {
                RgbDelta delta = new RgbDelta();
                delta.red = 0;
                delta.green = 0;
                delta.blue = 0;

                // Lossy mode. Try to find the better output.
                int startNode = 0;
                PathNode best;
                while (true) {
                    // The byte at startNode begins the new string, so the search starts one byte
                    // further on with a zero cost and a zero delta; it returns the deepest node it
                    // reaches and the input position where matching stopped.
                    best = findBestPath(data, endOffset, startNode + 1, prev, ObjectCasts.castTo(Integer.valueOf(0), 9), delta.copy()).copy();
                    startNode = best.position;

                    // When the path reaches the end of the data, nothing is emitted; the reached
                    // node is carried into prevIndex for the next call or for finish.
                    if (startNode >= endOffset) {
                        break;
                    }

                    int nextB = data[startNode] & 255;
                    // The real byte at the stop position becomes a new child of the best node,
                    // which findBestPath only returns after failing to extend it with this byte.
                    int key = best.index + nextB + 1;

                    // Incorrect best path. The path connects to a node that has descendants.
                    Debug.assertTrueWithMessage(table[key] == 0, "The best lossy node has a descendant.");

                    // The child slot stores the relative offset to the new node, and the new
                    // node's slot 0 gets the next code after the clear and end codes.
                    table[key] = this.nextEntryIndex - key;
                    table[this.nextEntryIndex] = this.getFirstFreeCode() + this.nextCode++;
                    this.nextEntryIndex = (this.alphabetSize + this.nextCode) * this.codeSize;

                    this.emitCode(table[best.index]);

                    // The code width grows once the entries outgrow the current width's maximum
                    // code, as adjusted by the subclass.
                    if (this.nextCode > this.getMaxCode()) {
                        this.growCodeSize();
                    }

                    // At the 12-bit limit, reaching the maximum code emits a clear code and
                    // rebuilds the table, so the decoder resets at the same point.
                    if (this.getCodeSize() == 12) {
                        if (this.nextCode == this.getMaxCode()) {
                            this.emitCode(this.getClearCode());
                            this.resetCodeSize();
                            this.resetTable();
                        }
                    }

                    // The unmatched byte starts the next string at its root node.
                    prev = nextB * this.codeSize;
                }

                // The node reached at the end of the data is kept as the pending string.
                prev = best.index;
            } else {
                // Regular lossless processing.
                for (; startOffset < endOffset; startOffset++) {
                    int nextB = data[startOffset] & 255;

                    int key = prev + nextB + 1;

                    // A non-zero slot means the string plus this byte already exists, so matching
                    // moves to the child without emitting anything.
                    int nextP = table[key];
                    if (nextP != 0) {
                        prev = key + nextP;
                        continue;
                    }

                    // Example with 4 symbols and stride 5: string "3" sits at index 15, and byte 1
                    // gives key 17. The new node goes at 20, table[17] = 3, table[20] = 6, and
                    // code 3 is emitted.
                    table[key] = this.nextEntryIndex - key;
                    table[this.nextEntryIndex] = this.getFirstFreeCode() + this.nextCode++;
                    this.nextEntryIndex = (this.alphabetSize + this.nextCode) * this.codeSize;

                    this.emitCode(table[prev]);

                    if (this.nextCode > this.getMaxCode()) {
                        this.growCodeSize();
                    }

                    if (this.getCodeSize() == 12) {
                        if (this.nextCode == this.getMaxCode()) {
                            this.emitCode(this.getClearCode());
                            this.resetCodeSize();
                            this.resetTable();
                        }
                    }

                    // The byte that failed to match becomes the start of the next string.
                    prev = nextB * this.codeSize;
                }
            }

            // Saved so that the next encode call or finish continues from the current match.
            this.prevIndex = prev;
        }
    }

    private PathNode findBestPath(byte[] data, int endP, int p, int index, long cost, RgbDelta delta) {
        PathNode result = new PathNode();
        result.index = index;
        result.position = p;
        result.cost = cost;

        // Once every byte is consumed, the node at this index is returned with a position of endP.
        if (p > endP - 1) {
            return result;
        }

        int nextB = data[p] & 255;
        int currColor = bufferProcessor.getColor(nextB);

        // Slots 1 to alphabetSize stand for bytes 0 to alphabetSize - 1, and each existing child
        // is a candidate substitute for the actual byte.
        for (int i = 1; i < this.codeSize; i++) {
            int currI = index + i;
            int value = this.codeTable[currI];
            if (value != 0) {
                int key = currI + value;

                int candidateColor = i - 1;
                int candidate = bufferProcessor.getColor(candidateColor);

                // Find the minimal difference.
                long diff = nextB == candidateColor ? 0 : colorDistance(
                    currColor,
                    candidate,
                    nextB == lastByte,
                    candidateColor == lastByte,
                    delta.copy());

                // Diff is too big. Skip to next value.
                if ((diff & 0xFFFFFFFFL) > this.costLimit) {
                    // Candidates whose colour cost exceeds costLimit, compared unsigned, are not
                    // explored.
                    continue;
                }

                RgbDelta optionDelta = nextDelta(
                    currColor,
                    candidate,
                    nextB == lastByte,
                    candidateColor == lastByte,
                    delta.copy()).copy();

                // Each accepted candidate is explored recursively from the child node with the
                // added cost and carried delta; each call gets its own copy of the delta.
                PathNode option = findBestPath(data, endP, p + 1, key, cost + ObjectCasts.castTo(Long.valueOf(diff), 10), optionDelta.copy()).copy();

                // A path that reaches further always wins; at the same position, the lower total
                // cost wins.
                if (option.position > result.position || option.position == result.position && option.cost < result.cost) {
                    result = option.copy();
                }
            }
        }

        return result;
    }

    /**
     * Value holder for a search result: the input position reached, the trie index there and the
     * total cost; copy creates a separate instance.
     */
    static class PathNode extends ObservableBase {
        public int position;
        public long cost;
        public int index;

        public PathNode() {
        }

        public void copyTo(PathNode target) {
            PathNode dest = target;
            if (dest == null) {
                dest = new PathNode();
            }

            dest.index = index;
            dest.position = position;
            dest.cost = cost;
        }

        public PathNode copy() {
            PathNode dest = new PathNode();
            this.copyTo(dest);
            return dest;
        }

        @Override
        public Object clone() {
            return this.copy();
        }

        private boolean sameAs(PathNode value) {
            return this.index == value.index && this.position == value.position && this.cost == value.cost;
        }

        /**
         * Two nodes are equal when index, position and cost all match.
         */
        @Override
        public boolean equals(Object obj) {
            if (ObjectUtils.isSameReference(null, obj)) {
                return false;
            }

            if (ObjectUtils.isSameReference(this, obj)) {
                return true;
            }

            if (!(obj instanceof PathNode)) {
                return false;
            }

            return this.sameAs((PathNode) (obj));
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object target) {
            copyTo((PathNode) target);
        }
    }

    /**
     * Per-channel colour error carried along a lossy path, stored as shorts.
     */
    static class RgbDelta extends ObservableBase {
        public short red;
        public short green;
        public short blue;

        public RgbDelta() {
        }

        public void copyTo(RgbDelta target) {
            RgbDelta dest = target;
            if (dest == null) {
                dest = new RgbDelta();
            }

            dest.red = this.red;
            dest.green = this.green;
            dest.blue = this.blue;
        }

        public RgbDelta copy() {
            RgbDelta dest = new RgbDelta();
            this.copyTo(dest);
            return dest;
        }

        @Override
        public Object clone() {
            return this.copy();
        }

        private boolean sameAs(RgbDelta value) {
            return value.red == this.red && value.green == this.green && value.blue == this.blue;
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectUtils.isSameReference(null, obj)) {
                return false;
            }

            if (ObjectUtils.isSameReference(this, obj)) {
                return true;
            }

            if (!(obj instanceof RgbDelta)) {
                return false;
            }

            return this.sameAs((RgbDelta) (obj));
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object target) {
            copyTo((RgbDelta) target);
        }
    }

    private void resetTable() {
        if (this.codeTable == null) {
            // The array is allocated once with room for 4095 nodes and cleared on later resets, so
            // a clear code does not reallocate it.
            this.codeTable = new int[4095 * this.codeSize];
        } else {
            ArrayHelper2.clear(this.codeTable, 0, this.codeTable.length);
        }

        // Seeds each single-byte root node with its own byte value as its code.
        for (int i = 0; i < this.alphabetSize; i++) {
            this.codeTable[i * this.codeSize] = i;
        }

        this.nextCode = 0;
        // New nodes start right after the alphabetSize root nodes.
        this.nextEntryIndex = (this.alphabetSize) * this.codeSize;
    }
}
