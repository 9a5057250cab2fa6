/*
 * Encodes bytes as LZW codes, leaving bit packing to a subclass's emit and code-width tracking to
 * ByteOrderBits. start must run before encode, which otherwise throws, and finish emits the code
 * of the string still being matched. The dictionary is a flat int array of rows nextCode ints
 * wide: slot 0 of a row holds that string's output code, and slot k + 1 holds the relative
 * distance to the row of the string extended by byte k, or 0 when that extension is not yet known.
 */
package com.belvovio.parser.internal.c.a.n.internal.compression;

import com.belvovio.parser.internal.c.a.n.internal.buffers.BufferProcessor;
import com.belvovio.parser.internal.c.a.n.internal.raster.ArrayUtils;
import com.belvovio.parser.internal.c.a.n.system.exceptions.ArgumentNullException;

/**
 * Base LZW encoder.
 */
public abstract class LzwEncoderBase extends ByteOrderBits {

    /**
     * Number of dictionary rows allocated.
     */
    private static final int MAX_TABLE = 4095;

    /**
     * -1 marks that start has not run; start sets it to 0 through initTable.
     */
    private int tableSize = -1;
    private int nextSlot;

    private boolean started;
    /**
     * Offset of the row for the string currently being matched.
     */
    private int prefixKey;

    private int clearCode;
    private int nextCode;
    private int[] codeTable;

    private final BufferProcessor bufferProcessor;

    /**
     * Initializes a new instance of the LzwEncoder class
     *
     * @param bufferProcessor  buffer processor.
     * @param initialCodeSize The size of the code when encoding starts.
     * @param bits            byte-bit order strategy
     */
    protected LzwEncoderBase(BufferProcessor bufferProcessor, int initialCodeSize, int bits) {
        super(initialCodeSize, bits);
        if (bufferProcessor == null) {
            throw new ArgumentNullException("bufferProcessor");
        }
        this.bufferProcessor = bufferProcessor;
    }


    protected BufferProcessor getProcessor() {
        return bufferProcessor;
    }


    /**
     * Starts the encoding operation.
     */
    public void start() {
        // Codes begin one bit wider than the initial code size. nextCode is the row width: one
        // code slot plus one slot per literal byte. For initial size 8 that is clearCode 256, rows
        // of 257 ints, and 4095 × 257 ints in total.
        setBits(getInitialCodeSize() + 1);
        clearCode = 1 << getInitialCodeSize();
        nextCode = clearCode + 1;
        initTable();
        getNamespace();
        started = false;
    }

    /**
     * Finishes the encoding operation.
     *
     * @param paddingBits The value passed on when finishing.
     */
    public void finish(int paddingBits) {
        emit(codeTable[prefixKey]);
    }

    /**
     * Encodes the specified values.
     *
     * @param values        The values to encode.
     * @param valuesPresent The number of values to encode.
     */
    public void encode(byte[] values, int valuesPresent) {
        if (values == null) {
            throw new ArgumentNullException("values");
        }

        if (tableSize == -1) {
            String message = "LzwCompressorException:StartEncoding method was not called first.";
            throw new IllegalArgumentException(message);
        }

        if (valuesPresent > 0) {
            int index = 0;
            // The first byte of a stream is preceded by a clear code and becomes the first string
            // to match.
            if (!started) {
                emit(getClearCode());
                prefixKey = (values[0] & 0xff) * nextCode;
                index = 1;
                started = true;
            }

            while (index < valuesPresent) {
                int k = values[index] & 0xff;
                int table = prefixKey + k + 1;
                int c = codeTable[table];
                if (c != 0) {
                    prefixKey = table + c;
                } else {
                    // No extension exists: link a new row at nextSlot, give it the next code, emit
                    // the code of the matched prefix, then start over from byte k. For example,
                    // matching row 65 (offset 16705) with k 66 checks slot 16772.
                    int offset = nextSlot - table;
                    codeTable[table] = offset;
                    codeTable[nextSlot] = getFirstCode() + tableSize++;
                    nextSlot = (clearCode + tableSize) * nextCode;
                    emit(codeTable[prefixKey]);
                    if (tableSize > getIncrementLimit()) {
                        incrementBits();
                    }
                    // When the table fills at 12 bits, a clear code is emitted and the dictionary
                    // starts over, so the current byte begins a new string in the fresh table.
                    if (getBits() == 12 && tableSize == getIncrementLimit()) {
                        emit(getClearCode());
                        resetBits();
                        initTable();
                    }
                    prefixKey = k * nextCode;
                }
                index++;
            }
        }
    }

    protected abstract void emit(int code);


    /**
     * The array is allocated once and zeroed on later restarts; each literal row gets its own
     * value as its code.
     */
    private void initTable() {
        if (codeTable == null) {
            codeTable = new int[MAX_TABLE * nextCode];
        } else {
            ArrayUtils.clearArray(codeTable, 0, codeTable.length);
        }

        for (int i = 0; i < clearCode; i++) {
            codeTable[i * nextCode] = i;
        }

        tableSize = 0;
        nextSlot = clearCode * nextCode;
    }

}
