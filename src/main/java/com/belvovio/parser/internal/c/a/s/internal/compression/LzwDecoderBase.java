/*
 * Decodes an LZW code stream into caller-supplied windows, one window per decode call, and keeps
 * the string table and any unwritten bytes between calls. Subclasses supply codes through
 * readCode, and the code width comes from LzwCodeTable; the first call must read the clear code
 * before any data. Strings are stored as backward chains of DictionaryEntry2 records, so
 * outputCode writes each string from its last byte to its first. A string that runs past the
 * window end leaves a pending tail, which emitPending writes at the start of the next window.
 */
package com.belvovio.parser.internal.c.a.s.internal.compression;

import com.belvovio.parser.internal.streams2.RenderState;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.ValueProvider;

abstract class LzwDecoderBase extends LzwCodeTable {
    private DictionaryEntry2[] dictionary;
    private int dictionaryLimit;
    /**
     * Literal bytes are kept as themselves, table entries as dictionaryLimit plus their table
     * index; -1 means no previous code since the last clear code.
     */
    private int previousCode;
    /**
     * Number of table entries filled so far, which is also the index the next entry gets.
     */
    private int stringLength;
    private int lastCode;
    /**
     * Bytes of the string at table index lastCode that fell past a window end and are not yet
     * written.
     */
    private int pendingCount;
    private boolean isFirstCode = true;

    static {
        ObjectCasts.registerFactory(DictionaryEntry2.class, new ValueProvider() {
            public DictionaryEntry2 create() {
                return new DictionaryEntry2();
            }

            @Override
            public Object get() {
                return create();
            }
        });
    }

    protected LzwDecoderBase(int characterBits, int minimumCodeSize) {
        super(characterBits, minimumCodeSize);
    }
    
    public void reset() {
    }

    /**
     * Fills window from index 0 with up to windowSize decoded bytes. The returned state's visible
     * flag tells success, its index is the byte count written, and its label holds the error text
     * on failure.
     */
    public final RenderState decode(byte[] window, int windowSize) {
        int windowUsed = 0;
        boolean succeded = true;
        String label = null;

        if (isFirstCode) {
            RenderState renderResult = readCode().copy();

            if (!renderResult.visible) {
                succeded = false;
                label = renderResult.label;
            } else {
                int firstCode = renderResult.index;

                if (firstCode == getClearCode()) {
                    resetCodeSize();
                    // One entry per code from the first free code up to 4096.
                    dictionary = createDictionary(4096 - getFirstFreeCode());
                    stringLength = 0;
                    previousCode = -1;

                    dictionaryLimit = 1 << getTableBits();
                } else if (firstCode == getEndCode()) {
                    windowSize = 0;
                } else {
                    succeded = false;
                    label = "Failed to decode. The first compression code should be <CC>. Table is not ready.";
                }
            }

            isFirstCode = false;
        } else {
            // Write out what did not fit into the previous window.
            int[] buffer1 = new int[]{windowUsed};
            emitPending(window, buffer1, windowSize);
            windowUsed = buffer1[0];
        }

        if (succeded) {
            while (windowUsed < windowSize) {
                // Widens codes once the entry count reaches the limit that getMaxCode reports.
                if (stringLength >= getMaxCode()) {
                    growCodeSize();
                }

                RenderState renderResult = readCode().copy();

                if (!renderResult.visible) {
                    succeded = false;
                    label = renderResult.label;
                    break;
                }

                int code = renderResult.index;

                if (code == getClearCode()) {
                    resetCodeSize();
                    previousCode = -1;
                    stringLength = 0;
                } else if (code == getEndCode()) {
                    break;
                } else if (code < getClearCode()) {
                    window[windowUsed++] = (byte) code;
                    int[] buffer1 = new int[]{stringLength};
                    addEntry((byte) code, this.dictionary, buffer1, previousCode, dictionaryLimit);
                    stringLength = buffer1[0];
                    previousCode = code;
                } else {
                    int newPreviousCode = code - getFirstFreeCode();
                    // Known string: it is written out, and the previous string plus its first byte
                    // becomes the next table entry.
                    if (newPreviousCode < stringLength) {
                        int[] buffer1 = new int[]{windowUsed};
                        byte initial = outputCode(newPreviousCode, window, buffer1, windowSize);
                        windowUsed = buffer1[0];
                        int[] buffer2 = new int[]{stringLength};
                        addEntry(initial, this.dictionary, buffer2, previousCode, dictionaryLimit);
                        stringLength = buffer2[0];
                    } else {
                        // Code not yet in the table: it is the previous string plus its own first character.
                        newPreviousCode = stringLength;
                        byte temp;

                        // The first byte of the previous string is the stored prefix of its table
                        // entry, or the literal itself when it was a single byte.
                        if (previousCode >= dictionaryLimit) {
                            temp = this.dictionary[previousCode - dictionaryLimit].copy().prefix;
                            int[] buffer1 = new int[]{stringLength};
                            addEntry(temp, this.dictionary, buffer1, previousCode, dictionaryLimit);
                            stringLength = buffer1[0];
                        } else if (previousCode >= 0) {
                            int[] buffer1 = new int[]{stringLength};
                            addEntry((byte) previousCode, this.dictionary, buffer1, previousCode, dictionaryLimit);
                            stringLength = buffer1[0];
                        } else {
                            succeded = false;
                            label = "The first compressed code is incorrect. String table is not created yet.";
                            break;
                        }

                        int[] buffer2 = new int[]{windowUsed};
                        outputCode(stringLength - 1, window, buffer2, windowSize);
                        windowUsed = buffer2[0];
                    }

                    // Example: with first free code 258 and code 300, the table index is 42, kept
                    // as dictionaryLimit + 42.
                    previousCode = dictionaryLimit + newPreviousCode;
                }
            }
        }

        RenderState result = new RenderState();
        result.visible = succeded;
        result.index = windowUsed;
        result.label = label;

        return result;
    }

    private static DictionaryEntry2[] createDictionary(int length) {
        DictionaryEntry2[] result = new DictionaryEntry2[length];
        for (int index = 0; index < length; index++) {
            result[index] = new DictionaryEntry2();
        }

        return result;
    }

    protected abstract RenderState readCode();

    /**
     * Appends the previous string plus character at index stringLength[0] and advances that index;
     * nothing is added when the table is full or previousCode is negative.
     */
    private static void addEntry(byte character, DictionaryEntry2[] dictionary, int[] stringLength, int previousCode, int dictionaryLimit) {
        if (stringLength[0] < dictionary.length) {
            if (previousCode >= dictionaryLimit) {
                int index = previousCode - dictionaryLimit;
                DictionaryEntry2 temp = dictionary[index].copy();
                DictionaryEntry2 newEntry = new DictionaryEntry2();
                newEntry.character = character;
                newEntry.depth = temp.depth + 1;
                // Example: a new entry at index 50 whose shorter string is at index 42 gets
                // distance 8, so walking back lands on 42.
                newEntry.codeLength = stringLength[0] - index;
                newEntry.prefix = temp.prefix;
                newEntry.copyTo(dictionary[stringLength[0]++]);
            } else if (previousCode >= 0) {
                DictionaryEntry2 newEntry = new DictionaryEntry2();
                newEntry.character = character;
                // Makes the walk back land on -previousCode - 1, which is always negative, so the
                // chain ends at the literal.
                newEntry.codeLength = stringLength[0] + previousCode + 1;
                newEntry.depth = 1;
                newEntry.prefix = (byte)previousCode;
                newEntry.copyTo(dictionary[stringLength[0]++]);
            }
        }
    }

    /**
     * Writes at the front of the window the tail bytes left pending by the last outputCode,
     * following the chain back from lastCode; any bytes that still do not fit stay pending for the
     * next call.
     */
    private void emitPending(byte[] window, int[] windowUsed, int windowSize) {
        if (pendingCount > 0) {
            DictionaryEntry2[] dictionary = this.dictionary;
            DictionaryEntry2 currentEntry = dictionary[lastCode].copy();
            int exceedLength = 0;
            int currentCode = lastCode;

            // Example: 3 pending bytes and a 2-byte window drop the last byte, write the other 2
            // at positions 1 and 0, and leave 1 pending.
            while (pendingCount > windowSize) {
                pendingCount--;
                exceedLength++;
                currentCode -= currentEntry.codeLength;
                if (currentCode < 0) {
                    break;
                }
                dictionary[currentCode].copyTo(currentEntry);
            }

            windowUsed[0] = pendingCount - 1;
            while (windowUsed[0] >= 0) {
                window[windowUsed[0]--] = currentEntry.character;
                currentCode -= currentEntry.codeLength;
                if (currentCode < 0) {
                    break;
                }
                dictionary[currentCode].copyTo(currentEntry);
            }

            windowUsed[0] = pendingCount;
            pendingCount = exceedLength;
        }
    }

    /**
     * Writes the string of table entry lastCode, depth + 1 bytes long, at windowUsed[0] and
     * advances that index, filling characters from the back and the first byte last. It returns
     * the first byte for the caller's new table entry.
     */
    private byte outputCode(int lastCode, byte[] window, int[] windowUsed, int windowSize) {
        DictionaryEntry2 lastEntry = dictionary[lastCode].copy();
        int index = windowUsed[0] + lastEntry.depth;
        int depth = lastEntry.depth + 1;

        // The string runs past the window end; remember the overflow for the next call.
        if (index >= windowSize) {
            // Example: 4 bytes starting at 6 in an 8-byte window put the last byte at 9, leaving 2
            // bytes pending and an advance of 2; the walk below skips the entries for positions 9
            // and 8.
            pendingCount = index - windowSize + 1;
            depth = depth - pendingCount;
            this.lastCode = lastCode;
            while (index >= windowSize) {
                index--;
                lastCode -= lastEntry.codeLength;
                if (lastCode < 0) {
                    break;
                }
                dictionary[lastCode].copyTo(lastEntry);
            }
        } else {
            pendingCount = 0;
            window[index--] = lastEntry.character;
            lastCode -= lastEntry.codeLength;
        }

        while (lastCode >= 0) {
            dictionary[lastCode].copyTo(lastEntry);
            window[index--] = lastEntry.character;
            lastCode -= lastEntry.codeLength;
        }

        // The first byte always fits, because windowUsed[0] is below windowSize whenever a code is
        // read.
        window[windowUsed[0]] = lastEntry.prefix;
        windowUsed[0] += depth;
        return lastEntry.prefix;
    }
}
