/*
 * Turns LZW codes into bytes, getting each code from a subclass's readSource and code-width
 * handling from ByteOrderBits. The first decode call must see a clear code, which builds the
 * string table; later calls carry on from where the previous call stopped. Each table entry keeps
 * its last byte (suffix), its first byte, its length minus one (depth) and a backward distance
 * (prefixCode) to the entry holding its prefix, so a string is rebuilt back to front by walking
 * that chain. When a string does not fit in the caller's count, outputString records the missing
 * tail in skipCount and currentIndex, and emitPending writes it at the start of the next call.
 */
package com.belvovio.parser.internal.c.a.n.internal.compression;

import com.belvovio.parser.internal.c.a.n.internal.raster.DecodeResult;
import com.belvovio.parser.internal.c.a.n.internal.runtime.ElementCaster;

/**
 * Base LZW decoder.
 */
public abstract class LzwDecoderBase extends ByteOrderBits {

    /**
     * True until the first decode call has consumed the leading code.
     */
    private boolean first = true;
    private LzwTableEntry[] table;
    private int tableCount;
    /**
     * The previous string, stored either as a literal byte value or as a table index plus maxCode;
     * -1 means there is no previous string to extend.
     */
    private int lastCode;
    /**
     * Offset that lifts table indices above literal values in lastCode, so addEntry can tell the
     * two apart by comparing with it.
     */
    private int maxCode;
    /**
     * Table index of the string whose tail did not fit in the caller's buffer.
     */
    private int currentIndex;
    /**
     * Number of bytes of that string's tail still to be written; 0 means nothing is pending.
     */
    private int skipCount;


    /**
     * Initializes a new instance of the LzwDecoder class
     *
     * @param initialCodeSize The size of the code when decoding starts.
     */
    protected LzwDecoderBase(int initialCodeSize, int bits) {
        super(initialCodeSize, bits);
    }

    /**
     * Resets this instance.
     */
    public void reset() {
    }


    /**
     * Every slot is filled in advance because entries are written with copyTo into existing
     * objects, not stored as new references.
     */
    private static LzwTableEntry[] createTable(int tableSize) {
        LzwTableEntry[] table = new LzwTableEntry[tableSize];
        for (int j = 0; j < table.length; j++) {
            table[j] = new LzwTableEntry();
        }
        return table;
    }


    /**
     * Decodes into the specified buffer.
     *
     * @param buffer The output buffer to write to.
     * @param count  The maximum number of bytes to write.
     * @return Number of decoded bytes.
     */
    public DecodeResult decode(byte[] buffer, int count) {
        String errorString = null;
        boolean success = true;
        int index = 0;
        // Only a clear code may start the stream: it sets up a table of 4096 - getFirstCode()
        // entries; end-of-information forces count to 0 so the loop is skipped and the call
        // returns 0 bytes successfully; any other code is reported as a failure.
        if (first) {
            DecodeResult firstCode = readCode().copy();
            if (!firstCode.success) {
                success = false;
                errorString = firstCode.errorMessage;
            } else {
                int code = firstCode.value;
                if (code == getClearCode()) {
                    resetBits();
                    table = createTable(4096 - getFirstCode());
                    tableCount = 0;
                    lastCode = -1;
                    maxCode = 1 << getInitialCodeSize();
                } else if (code == getEndOfInformation()) {
                    count = 0;
                } else {
                    success = false;
                    errorString = "Failed to decode. The first compression code should be <CC>. Table is not ready.";
                }
            }
            first = false;
        } else {
            // On later calls the leftover tail from the previous call is written first, and the
            // index moves past those bytes.
            int[] currentIndex = new int[]{0};
            emitPending(buffer, currentIndex, count);
            index = currentIndex[0];
        }

        if (success) {
            while (index < count) {
                // The code width grows before the next read once the table reaches the increment
                // limit, so the reader and the table stay in step.
                if (tableCount >= getIncrementLimit()) {
                    incrementBits();
                }
                DecodeResult sourceResult = readSource();
                DecodeResult informer = sourceResult.copy();
                if (!informer.success) {
                    success = false;
                    errorString = informer.errorMessage;
                    break;
                }
                int decompressedCode = informer.value;
                // A clear code resets the width and empties the table logically while keeping the
                // allocated entries.
                if (decompressedCode == getClearCode()) {
                    resetBits();
                    lastCode = -1;
                    tableCount = 0;
                    continue;
                }
                if (decompressedCode == getEndOfInformation()) {
                    break;
                }
                // A literal code writes one byte and records a new entry made of the previous
                // string plus this byte.
                if (decompressedCode < getClearCode()) {
                    byte shortValue = ElementCaster.toByte(decompressedCode, 9);
                    buffer[index++] = shortValue;
                    int[] currentIndex = {tableCount};
                    addEntry(shortValue, table, currentIndex, lastCode, maxCode);
                    tableCount = currentIndex[0];
                    lastCode = decompressedCode;
                    continue;
                } else {
                    // Codes above the literals are turned into table indices; a known index is
                    // written out and the previous string plus its first byte becomes the next
                    // entry.
                    decompressedCode -= getFirstCode();
                    if (decompressedCode < tableCount) {
                        int[] ref0 = {index};
                        byte value = outputString(decompressedCode, buffer, ref0, count);
                        index = ref0[0];
                        int[] ref = {tableCount};
                        addEntry(value, table, ref, lastCode, maxCode);
                        tableCount = ref[0];
                    } else {
                        // The code names the entry that is about to be created, so that entry is
                        // the previous string plus the previous string's own first byte.
                        decompressedCode = tableCount;
                        if (lastCode >= maxCode) {
                            LzwTableEntry s = table[lastCode - maxCode].copy();
                            int[] ref = {tableCount};
                            addEntry(s.firstChar, table, ref, lastCode, maxCode);
                            tableCount = ref[0];
                        } else {
                            // Without a previous string this case cannot be resolved, so decoding
                            // stops with an error.
                            if (lastCode < 0) {
                                String message = "The first compressed code is incorrect. String table is not created yet.";
                                success = false;
                                errorString = message;
                                break;
                            }
                            int[] ref0 = {tableCount};
                            // When the previous string was a single literal, the new entry is that
                            // byte repeated twice.
                            addEntry(ElementCaster.toByte(lastCode, 9), table, ref0, lastCode, maxCode);
                            tableCount = ref0[0];
                        }
                        int[] ref0 = {index};
                        // The entry just added is the string this code stands for.
                        outputString(tableCount - 1, buffer, ref0, count);
                        index = ref0[0];
                    }
                }
                // Stores the string as a table index plus maxCode; for example, index 3 with
                // maxCode 256 becomes 259, which addEntry reads back as entry 3. Literal codes
                // skip this step through continue.
                lastCode = decompressedCode + maxCode;
            }
        }

        // Failures are returned in the result, not thrown; value is the number of bytes written
        // into buffer during this call.
        DecodeResult result = new DecodeResult();
        result.success = success;
        result.value = index;
        result.errorMessage = errorString;
        return result;
    }

    protected DecodeResult readCode() {
        return readSource().copy();
    }

    protected abstract DecodeResult readSource();

    /**
     * New entries are silently dropped once the table is full. For a table prefix, prefixCode is
     * the distance back to it: with tableCount 10 and prefix entry 3 it is 7. For a literal
     * prefix, prefixCode is set so that stepping back goes below 0 and ends the walk: literal 65
     * with tableCount 10 gives 76.
     */
    private static void addEntry(byte firstChar, LzwTableEntry[] table, int[] tableCount, int code, int maxCode) {
        if (tableCount[0] < table.length) {
            if (code >= maxCode) {
                int localIndex = code - maxCode;
                LzwTableEntry se = table[localIndex].copy();
                LzwTableEntry e = new LzwTableEntry();
                e.suffix = firstChar;
                e.depth = se.depth + 1;
                e.prefixCode = tableCount[0] - localIndex;
                e.firstChar = se.firstChar;
                e.copyTo(table[tableCount[0]++]);
            } else if (code >= 0) {
                LzwTableEntry e = new LzwTableEntry();
                e.suffix = firstChar;
                e.prefixCode = tableCount[0] + code + 1;
                e.depth = 1;
                e.firstChar = ElementCaster.toByte(code, 9);
                e.copyTo(table[tableCount[0]++]);
            }
        }
    }


    /**
     * Writes the pending tail at the start of buffer. If it is longer than count, bytes are
     * dropped from its far end first and counted in j, so they stay pending. For example, 4
     * pending bytes with count 3 write 3 bytes at positions 0 to 2, return index 3 and leave
     * skipCount 1 for the next call.
     */
    private void emitPending(byte[] buffer, int[] index, int count) {
        if (skipCount > 0) {
            LzwTableEntry entry = table[currentIndex].copy();
            int j = 0;
            int i = currentIndex;

            while (skipCount > count) {
                skipCount--;
                i -= entry.prefixCode;
                j++;
                if (i < 0) {
                    break;
                }
                table[i].copyTo(entry);
            }
            index[0] = skipCount - 1;
            while (index[0] >= 0) {
                buffer[index[0]--] = entry.suffix;
                i -= entry.prefixCode;
                if (i < 0) {
                    break;
                }
                table[i].copyTo(entry);
            }

            index[0] = skipCount;
            skipCount = j;
        }
    }

    /**
     * Writes the string for a table entry starting at index, last byte first, walking the prefix
     * chain and finishing with firstChar at index. For example, index 6, count 8 and depth 4 give
     * a 5-byte string ending at position 10. Three bytes do not fit, so skipCount becomes 3, the
     * walk skips back to position 7, and only positions 6 and 7 are written, giving size 2. The
     * returned first byte lets the caller extend the previous string.
     */
    private byte outputString(int code, byte[] buffer, int[] index, int count) {
        LzwTableEntry entry = table[code].copy();

        int currentIndex = index[0] + entry.depth;
        int size = entry.depth + 1;
        if (currentIndex >= count) {
            skipCount = currentIndex - count + 1;
            size -= skipCount;
            this.currentIndex = code;

            while (currentIndex >= count) {
                currentIndex--;
                code -= entry.prefixCode;
                if (code < 0) {
                    break;
                }
                table[code].copyTo(entry);
            }
        } else {
            skipCount = 0;
            buffer[currentIndex--] = entry.suffix;
            code -= entry.prefixCode;
        }
        while (code >= 0) {
            table[code].copyTo(entry);
            buffer[currentIndex--] = entry.suffix;
            code -= entry.prefixCode;
        }

        buffer[index[0]] = entry.firstChar;
        index[0] += size;

        return entry.firstChar;
    }

}
