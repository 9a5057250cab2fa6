/*
 * Decodes Golomb-coded prediction errors and rebuilds sample values, using the contexts, coders
 * and run state from PredictionBase. In decodeSymbol, a static table for each code parameter
 * resolves codes of up to 8 bits from one peeked byte. Longer codes fall back to decodeEscape,
 * which reads a unary prefix followed by either low bits or an escaped raw value. Runs are
 * measured by readUnaryCount, which moves the shared run index, and a sample that ends a run early
 * is rebuilt by predictSample from the run value and the sample above. Every bit access casts the
 * reader to BitReader.
 */
package com.belvovio.parser.internal.jpeg4;

import com.belvovio.parser.internal.core.media.support.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.core.media.support.ms.System.MathHelper;
import com.belvovio.parser.internal.core.media.support.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.casting.ValueProvider;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.core.media.support.internal.errors.DecodeException;

/**
 * Decodes prediction errors coded with Golomb codes and reconstructs the samples.
 */
public class LosslessPredictionDecoder extends PredictionBase {

    // One lookup table of short Golomb codes for every code parameter from 0 to 15.
    private static CodeTable[] codeTables = {
            buildCodeTable(0), buildCodeTable(1), buildCodeTable(2), buildCodeTable(3),
            buildCodeTable(4), buildCodeTable(5), buildCodeTable(6), buildCodeTable(7),
            buildCodeTable(8), buildCodeTable(9), buildCodeTable(10), buildCodeTable(11),
            buildCodeTable(12), buildCodeTable(13), buildCodeTable(14), buildCodeTable(15),
    };

    public LosslessPredictionDecoder(CoderBase coder, PaletteData dimensions, BitSource reader) {
        super(coder, dimensions, reader);
    }

    @Override
    protected int decodeSymbol(int classBits, int samePrediction, int channelCount) {
        // The sign mask from the class bits is applied to the context index, to the context state
        // in the prediction, and to the error before reconstruction.
        int signMask = SignUtils.signMask(classBits);
        int contextIndex = applySign(classBits, signMask);
        ArithmeticContext context = this.contexts[contextIndex];
        int k = context.getNormalizationShift();
        int prediction = this.getCoder().clampPrediction(channelCount + applySign(context.getState(), signMask));
        int peeked = ((BitReader) this.reader).peekByte();
        // The next 8 bits select the entry whose code is their prefix; length 0 marks a code
        // longer than 8 bits.
        LosslessPredictionDecoder.CodeEntry entry = codeTables[k].get(peeked).copy();

        int errorValue;
        if (entry.getLength() != 0) {
            // Short code found in the lookup table.
            ((BitReader) this.reader).skipBits(entry.getLength());
            // Table entries hold the signed error itself, so no zig-zag step is needed here.
            errorValue = entry.getValue();
            Debug.assertTrueWithMessage(MathHelper.abs(errorValue) < '\uffff', "The prediction error must be less than 65535.");
        } else {
            int mapped = this.decodeEscape(k, this.getCoder().getLimit(), this.getCoder().getQuantizedBitsPerSample());
            errorValue = zigZagDecode(mapped);
            if (MathHelper.abs(errorValue) > '\uffff') {
                throw new DecodeException("InvalidCompressedData");
            }
        }

        // With parameter 0 only, the error is XORed with the context's getPrediction value for the
        // coder's near setting.
        if (k == 0) {
            errorValue ^= context.getPrediction(this.getCoder().getNear());
        }

        // The context is updated with the error before the sign mask is applied to it.
        context.update(errorValue, this.getCoder().getNear(), this.getCoder().getResetThreshold());
        errorValue = PredictionBase.applySign(errorValue, signMask);
        return this.getCoder().reconstruct(prediction, errorValue);
    }

    @Override
    protected int copyRunRow(int pixelClasses, byte[] colors, int x) {
        // The run repeats the sample just left of x, so x must be at least 1.
        byte runValue = colors[this.currentRowOffset() + x - 1];
        int runLength = this.readUnaryCount(this.palette.getRedIndices()[pixelClasses] - x);

        for (int i = 0; i < runLength; ++i) {
            colors[this.currentRowOffset() + x + i] = runValue;
        }

        int end = x + runLength;
        // A run that reaches the row end returns only its length. Otherwise the next sample ends
        // the run and counts in the result: x 4, row end 10 and run 3 fill 4 to 6, decode 7 and
        // return 4.
        if (end == this.palette.getRedIndices()[pixelClasses]) {
            return end - x;
        } else {
            byte above = colors[this.previousRowOffset() + end];
            colors[this.currentRowOffset() + end] = this.predictSample(runValue & 255, above & 255);
            this.decrementRunIndex();
            return end - x + 1;
        }
    }

    @Override
    protected int copyRunRows(byte[][] rows, int x) {
        // All palette.getCapacity() components share one run length, bounded by
        // palette.getWidth().
        int runLength = this.readUnaryCount(this.palette.getWidth() - x);

        int component;
        for (component = 0; component < this.palette.getCapacity(); ++component) {
            byte[] row = rows[component];
            byte runValue = row[this.currentRowOffset() + x - 1];

            for (int i = 0; i < runLength; ++i) {
                row[this.currentRowOffset() + x + i] = runValue;
            }
        }

        int end = x + runLength;
        if (end == this.palette.getWidth()) {
            return end - x;
        } else {
            for (component = 0; component < this.palette.getCapacity(); ++component) {
                byte[] row = rows[component];
                byte left = row[this.currentRowOffset() + x - 1];
                byte above = row[this.previousRowOffset() + end];
                // Each component's ending sample is decoded in component order from its own run
                // value and the sample above.
                row[this.currentRowOffset() + end] = this.predictSample(left & 255, above & 255);
            }

            this.decrementRunIndex();
            return end - x + 1;
        }
    }

    // Maps a non-negative code back to a signed error value.
    private static int zigZagDecode(int x) {
        // Even inputs map to x/2 and odd inputs to -(x+1)/2, so 0, 1, 2, 3 give 0, -1, 1, -2.
        return x << 31 >> 31 ^ x >> 1;
    }

    private static CodeTable buildCodeTable(int bits) {
        int length = 0;
        int code = 0;
        LosslessPredictionDecoder.CodeTable table = new LosslessPredictionDecoder.CodeTable();
        short value = 0;

        // Non-negative errors first, then negative ones, until the codes get longer than 8 bits.
        while (true) {
            // Each entry stores the signed value, while its code comes from the zig-zag mapped
            // value.
            int mapped = zigZagEncode(value);
            int[] lengthOut = {length};
            int[] codeOut = {code};
            computeGolombParams(bits, mapped, lengthOut, codeOut);
            length = lengthOut[0];
            code = codeOut[0];
            if (length > 8) {
                short negative = -1;

                while (true) {
                    int negativeMapped = zigZagEncode(negative);
                    int[] negativeLengthOut = {length};
                    int[] negativeCodeOut = {code};
                    computeGolombParams(bits, negativeMapped, negativeLengthOut, negativeCodeOut);
                    length = negativeLengthOut[0];
                    code = negativeCodeOut[0];
                    if (length > 8) {
                        return table;
                    }

                    table.fill((byte) code, (new LosslessPredictionDecoder.CodeEntry(negative, length)).copy());
                    --negative;
                }
            }

            table.fill((byte) code, (new LosslessPredictionDecoder.CodeEntry(value, length)).copy());
            ++value;
        }
    }

    private static void computeGolombParams(int bits, int value, int[] length, int[] code) {
        // Golomb code of a mapped value: value >> bits zeros, a one, then the low bits. For bits 2
        // and value 5, the length is 4 and the code is 0101.
        length[0] = (value >> bits) + bits + 1;
        code[0] = 1 << bits | value & (1 << bits) - 1;
    }

    private byte predictSample(int sample, int prediction) {
        int value;
        // Offset 2 always takes the second branch. Otherwise, when the run value and the above
        // sample differ by at most near, coders[1] decodes an error relative to the run value. In
        // the second branch, coders[0] decodes a magnitude whose sign follows prediction - sample,
        // with the above sample as base.
        if (this.palette.getOffset() != 2 && MathHelper.abs(sample - prediction) <= this.getCoder().getNear()) {
            value = this.decodeRemainder(this.coders[1]);
            value = this.getCoder().reconstruct(sample, value);
        } else {
            value = this.decodeRemainder(this.coders[0]);
            value = this.getCoder().reconstruct(prediction, value * SignUtils.sign(prediction - sample));
        }
        // The cast keeps the low 8 bits of the reconstructed value.
        return (byte) value;
    }

    private int decodeRemainder(AdaptiveGolombCoder coder) {
        int k = coder.getK();
        // The unary limit shrinks by the current run base plus one.
        int limit = this.getCoder().getLimit() - this.bases[this.getRunIndex()] - 1;
        int offset = this.getCoder().getQuantizedBitsPerSample();
        int mapped = this.decodeEscape(k, limit, offset);
        int value = coder.decodeMapped(mapped + coder.getScale(), k);
        coder.update(value, mapped);
        return value;
    }

    private int decodeEscape(int bits, int limit, int offset) {
        int unary = ((BitReader) this.reader).readUnary();
        int low;
        // A unary count at or above limit - (offset + 1) is an escape: offset raw bits follow, and
        // the result is their value plus one. Otherwise the count is the high part; bits 2, unary
        // 3 and low bits 01 give 13.
        if (unary >= limit - (offset + 1)) {
            low = ((BitReader) this.reader).readBits(offset);
            return low + 1;
        } else if (bits == 0) {
            return unary;
        } else {
            low = ((BitReader) this.reader).readBits(bits);
            unary = (unary << bits) + low;
            return unary;
        }
    }

    private int readUnaryCount(int maxCount) {
        int count = 0;
        int step;
        // Each 1 bit adds 2^bases[runIndex], capped at what remains, and advances the run index
        // when the full step fits. With base 2 and maxCount 3, one 1 bit adds 3, the loop stops
        // and the index stays.
        while (((BitReader) this.reader).readBit()) {
            step = MathHelper.min(1 << this.bases[this.getRunIndex()], maxCount - count);
            count += step;
            Debug.assertTrueWithMessage(count <= maxCount, "InvalidCompressedData");
            if (step == 1 << this.bases[this.getRunIndex()]) {
                this.incrementRunIndex();
            }

            if (count == maxCount) {
                break;
            }
        }

        // A run ended by a 0 bit before maxCount reads a remainder of bases[runIndex] bits using
        // the updated index; base 0 reads nothing.
        if (count != maxCount) {
            if (this.bases[this.getRunIndex()] > 0) {
                count += ((BitReader) this.reader).readBits(this.bases[this.getRunIndex()]);
            }
        }

        if (count > maxCount) {
            throw new DecodeException("InvalidCompressedData");
        } else {
            return count;
        }
    }

    static class CodeTable {
        /**
         * 256 slots, one for each value of the next 8 bits; fill expects every slot to hold an
         * entry of length 0 until it is written.
         */
        private final LosslessPredictionDecoder.CodeEntry[] entries = (LosslessPredictionDecoder.CodeEntry[]) ArrayHelper2.unwrap(
                ArrayHelper2.createInstance(ObjectCasts.typeOf(CodeEntry.class), 256));

        static {
            ObjectCasts.registerFactory(CodeEntry.class, new ValueProvider() {
                public CodeEntry create() {
                    return new CodeEntry();
                }

                @Override
                public Object get() {
                    return create();
                }
            });
        }

        public CodeTable() {
        }

        public final void fill(byte index, LosslessPredictionDecoder.CodeEntry entry) {
            Debug.assertTrueWithMessage((entry.getLength() <= 8), "Invalid length of the Golomb code.");
            // A code of length n covers 2^(8-n) slots, namely the code at the top of the byte with
            // every possible tail, so code 5 of length 4 fills 0x50 to 0x5F.
            int len1 = 1 << 8 - entry.getLength();
            int entryLength = entry.getLength();
            int len2 = entryLength;

            // Every 8-bit prefix that starts with the code maps to the same entry.
            for (int i = 0; i < len1; ++i) {
                int i2 = ((index & 0xFF) << (8 - len2)) + i;
                Debug.assertTrueWithMessage(this.entries[i2].getLength() == 0, "The length of the unintialized Golomb code must be equal to zero.");
                entry.copyTo(this.entries[i2]);
            }
        }

        public final LosslessPredictionDecoder.CodeEntry get(int index) {
            return this.entries[index];
        }
    }

    static class CodeEntry extends ObservableBase {
        private int value;
        private int length;

        public CodeEntry() {
        }

        public CodeEntry(int value, int length) {
            this.value = value;
            this.length = length;
        }

        public final int getValue() {
            return this.value;
        }

        public final int getLength() {
            return this.length;
        }

        public void copyTo(LosslessPredictionDecoder.CodeEntry dstEntry) {
            if (dstEntry == null) {
                dstEntry = new LosslessPredictionDecoder.CodeEntry();
            }
            dstEntry.value = this.value;
            dstEntry.length = this.length;
        }

        public LosslessPredictionDecoder.CodeEntry copy() {
            CodeEntry entry = new CodeEntry();
            this.copyTo(entry);
            return entry;
        }

        @Override
        public Object clone() {
            return this.copy();
        }

        private boolean isEqualTo(LosslessPredictionDecoder.CodeEntry entry) {
            // Equality depends only on value and length.
            return entry.value == this.value && entry.length == this.length;
        }

        @Override
        public boolean equals(Object entry) {
            if (ObjectUtils.isSameReference((Object) null, entry)) {
                return false;
            } else if (ObjectUtils.isSameReference(this, entry)) {
                return true;
            } else if (!(entry instanceof LosslessPredictionDecoder.CodeEntry)) {
                return false;
            } else {
                return this.isEqualTo((LosslessPredictionDecoder.CodeEntry) entry);
            }
        }

        @Override
        public Object Clone() {
            return this.copy();
        }

        @Override
        public void CloneTo(Object objTo) {
            // objTo must be a CodeEntry, or the cast throws.
            CodeEntry val = (CodeEntry) objTo;
            this.copyTo(val);
        }
    }
}
