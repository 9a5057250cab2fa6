/*
 * Decodes Golomb-coded lossless samples from the HuffmanBitReader held in the inherited output
 * field. Regular samples go through computeContext, which first tries a lookup on the next eight
 * bits and otherwise reads the code bit by bit with contextIndex. Runs go through encodeSegment
 * for one component or encodeSegments for all components; both use readRunLength and then decode
 * the sample that ended the run with createParams. Context statistics, Golomb states, contextMap
 * and the run level are inherited and updated as each symbol is read, so symbols must be decoded
 * in stream order.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg;

import com.belvovio.parser.internal.c.a.b.internal.logging.Debug;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.BaseXmpException;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.graphics.engine.core.internal.system.ObjectHelper;
import com.belvovio.parser.internal.c.a.b.internal.util.Provider;
import com.belvovio.parser.internal.graphics.engine.core.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypedWrapper;

public class LosslessDecoder extends AbstractPredictiveEncoder {
    /**
     * Holds one lookup table per Golomb parameter k from 0 to 15, indexed by the k that computeK
     * returns, so k must stay below 16. Building the first CodeTable runs its static block, which
     * registers the CodeWord factory before any table is created.
     */
    private static CodeTable[] codeTables = {buildTable(0), buildTable(1), buildTable(2), buildTable(3), buildTable(4), buildTable(5), buildTable(6), buildTable(7), buildTable(8), buildTable(9), buildTable(10), buildTable(11), buildTable(12), buildTable(13), buildTable(14), buildTable(15)};

    public LosslessDecoder(AbstractBlockCodec codec, FrameHeader frame, BlockCodec decoder) {
        super(codec, frame, decoder);
    }

    /**
     * Reconstructs one regular sample: the prediction b is corrected by the context's bias and
     * clamped, and then the error is read. A nonzero table length means the whole code sits in the
     * peeked byte, so only those bits are consumed and the stored value is already the signed
     * error. Otherwise contextIndex reads the code and quantizeDelta turns it into a signed error.
     * With k of 0, the error is XORed with the context's correction term before update, so the
     * statistics see the adjusted value.
     */
    @Override
    protected int computeContext(int index, int a, int b) {
        int signBit = BitMath.signMask(index);
        ContextState contextState = this.contexts[absoluteValue(index, signBit)];
        int contextClass = contextState.computeK();
        int q1 = getQuantizer().clampPrediction(b + absoluteValue(contextState.getCorrection(), signBit));
        CodeWord golombCode = codeTables[contextClass].getCode(((HuffmanBitReader) this.output).peekByte()).copy();
        int delta;
        if (golombCode.getLength() != 0) {
            ((HuffmanBitReader) this.output).skipBits(golombCode.getLength());
            delta = golombCode.getValue();
            Debug.assertTrue(MathUtil.abs(delta) < 65535, "The prediction error must be less than 65535.");
        } else {
            delta = quantizeDelta(contextIndex(contextClass, getQuantizer().getLimit(), getQuantizer().getQbpp()));
            if (MathUtil.abs(delta) > 65535) {
                throw new BaseXmpException("InvalidCompressedData");
            }
        }
        if (contextClass == 0) {
            delta ^= contextState.getErrorCorrection(getQuantizer().getNear());
        }
        contextState.update(delta, getQuantizer().getNear(), getQuantizer().getReset());
        int absDelta = AbstractPredictiveEncoder.absoluteValue(delta, signBit);
        return getQuantizer().reconstruct(q1, absDelta);
    }

    /**
     * Decodes a run for component cursor starting at column byteCount. The run repeats bB, the
     * sample before the start at offset B, and is capped by the samples left before the
     * component's scaled width in params. If the run reaches the row end, its length is returned.
     * Otherwise the next sample is decoded from bB and the sample at offset A in the same column,
     * the run level drops by one, and that sample is counted too: with 5 samples left, a run of 3
     * returns 4.
     */
    @Override
    protected int encodeSegment(int cursor, byte[] buffer, int byteCount) {
        byte bB = buffer[getOffsetB() + byteCount - 1];
        int count = readRunLength(this.params.getScaledHorizontal()[cursor] - byteCount);
        for (int i = 0; i < count; i++) {
            buffer[getOffsetB() + byteCount + i] = bB;
        }
        int end = byteCount + count;
        if (end == this.params.getScaledHorizontal()[cursor]) {
            return end - byteCount;
        }
        byte bA = buffer[getOffsetA() + end];
        buffer[getOffsetB() + end] = createParams(bB & 255, 255 & bA);
        decrementLevel();
        return (end - byteCount) + 1;
    }

    /**
     * Works like encodeSegment across all components: one run length, bounded by the full width,
     * fills every component. If the run stops short, each component decodes its own ending sample
     * in component order before the level is lowered once.
     */
    @Override
    protected int encodeSegments(byte[][] tiles, int byteCount) {
        int count = readRunLength(this.params.getWidth() - byteCount);
        for (int i = 0; i < this.params.getNumComponents(); i++) {
            byte[] sub = tiles[i];
            byte bB = sub[getOffsetB() + byteCount - 1];
            for (int j = 0; j < count; j++) {
                sub[getOffsetB() + byteCount + j] = bB;
            }
        }
        int end = byteCount + count;
        if (end == this.params.getWidth()) {
            return end - byteCount;
        }
        for (int i = 0; i < this.params.getNumComponents(); i++) {
            byte[] aSub = tiles[i];
            byte bB = aSub[getOffsetB() + byteCount - 1];
            byte bA = aSub[getOffsetA() + end];
            aSub[getOffsetB() + end] = createParams(bB & 255, 255 & bA);
        }
        decrementLevel();
        return (end - byteCount) + 1;
    }

    /**
     * Maps the non-negative number read by contextIndex to a signed error: an even b gives b/2 and
     * an odd b gives -(b+1)/2, so 0, 1, 2, 3 and 4 become 0, -1, 1, -2 and 2.
     */
    private static int quantizeDelta(int b) {
        return ((b << 31) >> 31) ^ (b >> 1);
    }

    /**
     * Adds every code of at most eight bits for parameter k: first for index 0, 1, 2 and so on
     * until a code passes eight bits, then for -1, -2 and so on until one does again. Each entry
     * stores the signed index itself, so a lookup hit yields the error without unmapping. The
     * one-element arrays act as out-parameters for splitGolombCode.
     */
    private static CodeTable buildTable(int k) {
        int length = 0;
        int value = 0;
        CodeTable table = new CodeTable();
        short index = 0;
        while (true) {
            int delta = zigzag(index);
            int[] lengthRef = {length};
            int[] valueRef = {value};
            splitGolombCode(k, delta, lengthRef, valueRef);
            length = lengthRef[0];
            value = valueRef[0];
            if (length > 8) {
                short negIndex = -1;
                while (true) {
                    int negDelta = zigzag(negIndex);
                    int[] negLengthRef = {length};
                    int[] negValueRef = {value};
                    splitGolombCode(k, negDelta, negLengthRef, negValueRef);
                    length = negLengthRef[0];
                    value = negValueRef[0];
                    if (length > 8) {
                        return table;
                    }
                    table.addCode((byte) value, new CodeWord(negIndex, length).copy());
                    negIndex--;
                }
            } else {
                table.addCode((byte) value, new CodeWord(index, length).copy());
                index = (short) (index + 1);
            }
        }
    }

    static class CodeWord extends TypedWrapper {
        private int value;
        private int length;

        public CodeWord() {
        }

        public CodeWord(int value, int length) {
            this.value = value;
            this.length = length;
        }

        public final int getValue() {
            return value;
        }

        public final int getLength() {
            return length;
        }

        public void copyTo(CodeWord output) {
            CodeWord result = output == null ? new CodeWord() : output;
            result.value = this.value;
            result.length = this.length;
        }

        public CodeWord copy() {
            CodeWord result = new CodeWord();
            copyTo(result);
            return result;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean sameAs(CodeWord other) {
            return other.value == this.value && other.length == this.length;
        }

        @Override
        public boolean equals(Object other) {
            if (ObjectHelper.isSameReference(null, other)) {
                return false;
            }
            if (ObjectHelper.isSameReference(this, other)) {
                return true;
            }
            if (!(other instanceof CodeWord)) {
                return false;
            }
            return sameAs((CodeWord) other);
        }

        public static boolean isEqual(CodeWord a, CodeWord b) {
            return a.equals(b);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object target) {
            copyTo((CodeWord) target);
        }
    }

    /**
     * Splits the code for mapped value delta into a bit length and a right-aligned pattern: delta
     * >> k zero bits, a 1, then the low k bits. For k 2 and delta 5, the length is 4 and the value
     * is 5, that is the bits 0101.
     */
    private static void splitGolombCode(int k, int delta, int[] length, int[] value) {
        length[0] = (delta >> k) + k + 1;
        value[0] = (1 << k) | (delta & ((1 << k) - 1));
    }

    /**
     * Maps each possible next input byte to the code it begins with. Slots are used in place; a
     * slot that no code covers keeps length 0, which computeContext treats as a miss.
     */
    static class CodeTable {
        public static final int maxCodeLength = 8;
        private final CodeWord[] entries = (CodeWord[]) ArrayUtils.unbox(ArrayUtils.createInstance(TypeUtils.getType(CodeWord.class), 256));

        static {
            TypeUtils.registerFactory(CodeWord.class, new Provider() {
                public CodeWord newInstance() {
                    return new CodeWord();
                }

                public Object create() {
                    return newInstance();
                }
            });
        }

        public CodeTable() {
        }

        /**
         * A code of length L with pattern v owns all 2^(8-L) slots whose top L bits equal v,
         * starting at v << (8-L); for example, length 3 and value 5 fill slots 160 to 191. The
         * assertion catches two codes that claim the same slot.
         */
        public final void addCode(byte paddedValue, CodeWord codeWord) {
            Debug.assertTrue(codeWord.getLength() <= maxCodeLength, "Invalid length of the Golomb code.");
            for (int i = 0; i < 1 << (maxCodeLength - codeWord.getLength()); i++) {
                int index = ((paddedValue & 255) << (maxCodeLength - codeWord.getLength())) + i;
                Debug.assertTrue(this.entries[index].getLength() == 0, "The length of the unintialized Golomb code must be equal to zero.");
                codeWord.copyTo(this.entries[index]);
            }
        }

        public final CodeWord getCode(int index) {
            return this.entries[index];
        }
    }

    /**
     * Decodes the sample that ends a run from its neighbours a and c. Unless the predictor is 2,
     * neighbours within near of each other use the second Golomb state and predict from a.
     * Otherwise the first state is used, the error is multiplied by BitMath.sign(c - a), and c is
     * the prediction. Each call reads one symbol from the stream.
     */
    private byte createParams(int a, int c) {
        if (this.params.getPredictor() != 2 && MathUtil.abs(a - c) <= getQuantizer().getNear()) {
            int err = readSymbol(this.golombStates[1]);
            return (byte) getQuantizer().reconstruct(a, err);
        }
        int err = readSymbol(this.golombStates[0]);
        return (byte) getQuantizer().reconstruct(c, err * BitMath.sign(c - a));
    }

    /**
     * Shortens the unary limit by the current level's contextMap value plus one, and adds the
     * state's step before decodeMapped turns the index into the error.
     */
    private int readSymbol(GolombParameterState state) {
        int k = state.computeK();
        int context = contextIndex(k, getQuantizer().getLimit() - this.contextMap[getLevel()] - 1, getQuantizer().getQbpp());
        int index = context + state.getStep();
        int mapped = state.decodeMapped(index, k);
        state.update(mapped, context);
        return mapped;
    }

    /**
     * Reads a unary prefix q. Below the escape threshold unaryLimit - unaryBits - 1, it appends k
     * raw bits: k 2, q 3 and bits 01 give 13. At or above the threshold, the value is instead
     * unaryBits raw bits plus one. With k of 0, the bit read is skipped.
     */
    private int contextIndex(int k, int unaryLimit, int unaryBits) {
        int q = ((HuffmanBitReader) this.output).readUnary();
        if (q >= unaryLimit - (unaryBits + 1)) {
            int index = ((HuffmanBitReader) this.output).readBits(unaryBits) + 1;
            return index;
        }
        if (k == 0) {
            return q;
        }
        int r = ((HuffmanBitReader) this.output).readBits(k);
        return (q << k) + r;
    }

    /**
     * Each 1 bit adds a block of 2^contextMap[level] samples, trimmed to what remains, and raises
     * the level when the block was full; reaching remaining stops at once without reading more
     * bits. Otherwise a 0 bit ended the loop, and contextMap[level] further bits give the partial
     * tail. Example: with block size 4 and 3 remaining, one 1 bit adds 3, ends the run, and leaves
     * the level unchanged.
     */
    private int readRunLength(int remaining) {
        int k = 0;
        while (((HuffmanBitReader) this.output).readBit()) {
            int limit = 1 << this.contextMap[getLevel()];
            int count = MathUtil.min(limit, remaining - k);
            k += count;
            Debug.assertTrue(k <= remaining, "InvalidCompressedData");
            if (count == limit) {
                incrementLevel();
            }
            if (k == remaining) {
                break;
            }
        }
        if (k != remaining) {
            k += this.contextMap[getLevel()] > 0 ? ((HuffmanBitReader) this.output).readBits(this.contextMap[getLevel()]) : 0;
        }
        if (k > remaining) {
            throw new BaseXmpException("InvalidCompressedData");
        }
        return k;
    }
}
