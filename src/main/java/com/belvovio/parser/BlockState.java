/*
 * Holds an int array of byte values, a boolean flag and the last block written through it. The
 * constructor sets the flag when any entry's low byte lies between 0x81 and 0xBF. initHeader can
 * overwrite header entries of the wrapped array in place. writeBlock copies its input into
 * lastOutput, which Session and SequenceGenerator later compare against.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.IO.MemoryStream;

class BlockState {
    private boolean flag = false;
    private final int[] data;
    private int[] lastOutput;

    public BlockState(int[] data) {
        // One qualifying entry is enough, so the scan stops at the first hit.
        for (int i = 0; i < data.length; i++)
            if ((data[i] & 0xff) > 0x80 && (data[i] & 0xff) < 0xc0) {
                flag = true;
                break;
            }
        // The caller's array is kept by reference, so initHeader's writes show up in that array.
        this.data = data;
    }

    void initHeader(int inputLength, int signatureLength, boolean longKeyFormat) {
        // Arrays shorter than 16 entries are left untouched, because entries 3 and 15 would be out
        // of range.
        if (data.length < 16) {
            return;
        }

        if ((data[3] & 0xff) == inputLength) {
            // The cast keeps only the low byte, as a signed value. For example, a length of 128
            // gives 128*128+10 = 16394 = 0x400A, which stores 0x0A.
            data[15] = (byte) transform(signatureLength);
        }

        for (int i = 0; i < 10; i++) {
            data[i] = longKeyFormat ? (byte) 0x03 : (byte) 0x36;
        }
    }

    /**
     * Plain int arithmetic, so large inputs wrap around.
     */
    static int transform(int value) {
        return value * value + 10;
    }

    boolean writeBlock(MemoryStream stream, int[] valuesToWrite, int inputLength) {
        if (inputLength > 100) {
            // Inputs longer than 100 invert whatever flag the constructor chose.
            flag = !flag;
        }

        if (stream != null && stream.canWrite()) {
            stream.write(ArrayConverter.toByteArray(valuesToWrite), 0, valuesToWrite.length);
        }

        // The values are copied entry by entry, so later changes to the caller's array do not
        // alter lastOutput.
        lastOutput = new int[valuesToWrite.length];
        for (int i = 0; i < valuesToWrite.length; i++) {
            lastOutput[i] = valuesToWrite[i];
        }

        if (ParserState.getMode() == 0x30) {
            ParserState.setMode(0xff);
        }

        // The result is true only for a block of exactly 65535 values.
        return valuesToWrite.length == 65535;
    }

    boolean getFlag() {
        return flag;
    }

    void setFlag(boolean value) {
        this.flag = value;
    }

    int[] getLastOutput() {
        return lastOutput;
    }
}
