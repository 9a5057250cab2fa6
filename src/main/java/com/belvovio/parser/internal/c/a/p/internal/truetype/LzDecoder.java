/*
 * Decodes a bit stream that mixes literal bytes, short fixed back-references and length/distance
 * copies into a byte array. decompress reads a header through one shared BitReader, builds three
 * SymbolReader instances and an LzTable sized from the declared output length, then calls
 * decodeBody. decodeBody decodes into a window prefilled with 7168 bytes of fixed data. Each
 * decoded byte goes either straight to the output stream or through writeWithState, whose
 * DecoderState persists across calls within one decompression.
 */
package com.belvovio.parser.internal.c.a.p.internal.truetype;

import com.belvovio.parser.internal.c.a.p.internal.diagnostics.Guard;
import com.belvovio.parser.internal.c.a.p.internal.lang.CloneableObject;
import com.belvovio.parser.internal.c.a.p.internal.lang.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper;

class LzDecoder {
    private DecoderState state = new DecoderState();
    private int outputLength;
    private LzTable table;
    private SymbolReader tagReader;
    private SymbolReader distanceReader;
    private SymbolReader literalReader;

    public byte[] decompress(byte[] b) {
        Guard.require(b != null);
        BitReader reader = new BitReader(b);
        // All three readers share one BitReader. The method reads one delta flag bit, builds the
        // tag and distance readers and reads a 24-bit output length (at most 16,777,215). Only
        // then does it build the literal reader, because its width comes from the LzTable built
        // from that length.
        boolean useDeltaEncoding = reader.readBit();
        state = new DecoderState();
        state.mode = DecoderState.INITIAL;

        tagReader = new SymbolReader(reader, 8);
        distanceReader = new SymbolReader(reader, 8);
        outputLength = reader.readBits(24);
        table = new LzTable(outputLength);
        literalReader = new SymbolReader(reader, table.literalBits);

        return decodeBody(useDeltaEncoding);
    }

    private byte[] decodeBody(boolean useDeltaEncoding) {
        // Create the output buffer. We set up 7K of dummy data at the beginning,
        // which avoids ending up with a MatchIndex that is negative in calculations
        byte[] output = createWindow(outputLength + 7168);
        // The loop stops when outI reaches the window end, so exactly outputLength bytes are
        // decoded into the window.
        int outI = 7168;

        MemoryStream2 outputStream = new MemoryStream2(outputLength);
        try {
            // Decompress bytes
            while (outI < output.length) {
                short code = literalReader.read();
                byte literalByte;
                // Codes below 256 are literal bytes. The three special codes repeat the byte 2, 4
                // or 6 positions back, which the 7168-byte prefix keeps inside the array even at
                // the start.
                if (code < 256) {
                    literalByte = TypeHelper.maskByte(Short.valueOf(code), 7);
                } else if (code == table.code2Back) {
                    literalByte = output[outI - 2];
                } else if (code == table.code4Back) {
                    literalByte = output[outI - 4];
                } else if (code == table.code6Back) {
                    literalByte = output[outI - 6];
                } else {
                    // Decode a (length, distance) pair
                    int[] lenCodes = {0};
                    int currentLength = readLength(code, lenCodes);
                    int distanceCode = lenCodes[0];
                    int distance = readDistance(distanceCode);
                    // Copies at distance 512 or more carry one extra byte of length.
                    if (distance >= 512) {
                        currentLength += 1;
                    }
                    Guard.require(distance >= 1 && currentLength >= 0 && currentLength <= output.length - outI,
                            "Copy length or distance is out of range. Maybe data is corrupted");
                    // The source block ends at outI - distance, so it lies wholly before outI:
                    // with outI 7200, distance 1 and length 3, bytes 7197 to 7199 are copied to
                    // 7200 to 7202.
                    int startCopy = outI - distance - currentLength + 1;
                    Guard.require(startCopy >= 0, "Copy distance is out of range. Maybe data is corrupted");
                    for (int j = 0; j < currentLength; j++) {
                        output[outI++] = output[startCopy + j];
                        // In delta mode writeWithState may hold bytes back or repeat them, so the
                        // returned array can differ in length from outputLength; otherwise output
                        // matches the window one for one.
                        if (useDeltaEncoding) {
                            DecoderState[] decoderState = {state};
                            writeWithState(decoderState, output[outI - 1], outputStream);
                            decoderState[0].copyTo(state);
                        } else {
                            outputStream.writeByte(output[outI - 1]);
                        }
                    }
                    continue;
                }
                output[outI++] = literalByte;
                if (useDeltaEncoding) {
                    DecoderState[] decoderState = {state};
                    writeWithState(decoderState, output[outI - 1], outputStream);
                    decoderState[0].copyTo(state);
                } else {
                    outputStream.writeByte(output[outI - 1]);
                }
            }
            outputStream.close();
            return outputStream.toArray();
        } finally {
            if (outputStream != null) {
                outputStream.dispose();
            }
        }
    }

    /**
     * Modes are compared after TypeHelper.maskInt. IDLE writes each byte unless it equals current,
     * in which case it moves to PENDING without writing. PENDING stores the byte as previous; if
     * it masks to zero it writes current and returns to IDLE, otherwise it moves to REPEAT. REPEAT
     * writes the byte as many times as the masked previous value, then returns to IDLE. Any other
     * mode only stores the byte as current.
     */
    private static void writeWithState(DecoderState[] decoderState, byte crtByte, MemoryStream2 ms) {
        if ((TypeHelper.maskInt(Byte.valueOf(decoderState[0].mode), 6) == TypeHelper.maskInt(Byte.valueOf(DecoderState.IDLE), 6))) {
            // IDLE mode, look for a repeat of the current byte
            if (TypeHelper.maskInt(Byte.valueOf(crtByte), 6) == TypeHelper.maskInt(Byte.valueOf(decoderState[0].current), 6)) {
                decoderState[0].mode = DecoderState.PENDING;
            } else {
                ms.writeByte(crtByte);
            }
        } else if ((TypeHelper.maskInt(Byte.valueOf(decoderState[0].mode), 6) == TypeHelper.maskInt(Byte.valueOf(DecoderState.PENDING), 6))) {
            // Possibly a repeat flag follows
            decoderState[0].previous = crtByte;
            if (TypeHelper.maskInt(Byte.valueOf(crtByte), 6) == 0) {
                // Not a repeat flag, go back to idle mode
                ms.writeByte(decoderState[0].current);
                decoderState[0].mode = DecoderState.IDLE;
            } else {
                decoderState[0].mode = DecoderState.REPEAT;
            }
        } else if ((TypeHelper.maskInt(Byte.valueOf(decoderState[0].mode), 6) == TypeHelper.maskInt(Byte.valueOf(DecoderState.REPEAT), 6))) {
            // Write this byte as many times as the previous byte says
            int count = TypeHelper.maskInt(decoderState[0].previous, 6);
            for (int i = count; i > 0; i--) {
                ms.writeByte(crtByte);
            }
            decoderState[0].mode = DecoderState.IDLE;
        } else {
            // Normal input byte
            decoderState[0].current = crtByte;
            decoderState[0].mode = DecoderState.IDLE;
        }
    }

    /**
     * Everything from index 7168 on starts at zero and is overwritten as decoding proceeds.
     */
    private byte[] createWindow(int size) {
        // Initialize the sliding window
        // First part uses sequential 16 bit values
        byte[] window = new byte[size];
        int i = 0;
        // 32 rows of 96 two-byte (row, col) pairs fill the first 6144 bytes.
        for (int row = 0; row < 32; row++) {
            for (int col = 0; col < 96; col++) {
                window[i++] = (byte) row;
                window[i++] = (byte) col;
            }
        }
        // Second part repeats each byte value four times
        for (int count = 0; i < 7168 && count < 256; count++) {
            window[i++] = (byte) count;
            window[i++] = (byte) count;
            window[i++] = (byte) count;
            window[i++] = (byte) count;
        }
        return window;
    }

    /**
     * Reads copyDistanceCode symbols from the tag reader, shifting the result 3 bits left before
     * each OR, then adds 1: code 2 with symbols 5 then 3 gives (5 << 3 | 3) + 1 = 44.
     */
    private int readDistance(int copyDistanceCode) {
        int result = 0;
        for (int i = copyDistanceCode; i > 0; i--) {
            result <<= 3;
            result |= tagReader.read();
        }
        result++;
        return result;
    }

    /**
     * Each pass adds the bits of lengthByte other than bit 2, shifted in two at a time, and stops
     * at the first lengthByte without bit 2. For code 269, lengthByte 13 yields 2 distance symbols
     * and then 5, which has bit 2 set, giving value 1; reading 2 ends the loop at 6, and +2
     * returns 8.
     */
    private int readLength(short lengthCode, int[] copyDistanceCode) {
        copyDistanceCode[0] = 0;
        int lengthByte;
        boolean firstTime = lengthCode >= 0;
        int value = 0;
        int lengthBits = 4;
        do {
            if (firstTime) {
                // the first 3 bits come from the code itself
                lengthByte = lengthCode - 256;
                firstTime = false;
                copyDistanceCode[0] = lengthByte / 8 + 1;
                Guard.require(copyDistanceCode[0] >= 1 && copyDistanceCode[0] <= table.maxLength);
                lengthByte = lengthByte % 8;
            } else {
                // Read another 3 bits
                lengthByte = distanceReader.read();
            }
            boolean lastCode = (lengthByte & lengthBits) == 0;
            value <<= 2;
            value |= (lengthByte & ~lengthBits);
            if (lastCode) {
                break;
            }
        } while (true);
        // Remember that there was a shift of 2 performed
        value += 2;
        return value;
    }

    /**
     * INITIAL is 100, outside IDLE, PENDING and REPEAT, so a fresh state takes writeWithState's
     * last branch and its first byte only becomes current.
     */
    private static class DecoderState extends CloneableObject {
        public static byte INITIAL = 100;
        public static byte IDLE = 0;
        public static byte PENDING = 1;
        public static byte REPEAT = 2;
        public byte current;
        public byte previous;
        public byte mode;

        public DecoderState() {
        }

        public void copyTo(DecoderState target) {
            target.current = current;
            target.previous = previous;
            target.mode = mode;
        }

        public DecoderState copy() {
            DecoderState theCopy = new DecoderState();
            copyTo(theCopy);
            return theCopy;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean matches(DecoderState other) {
            return (other.current == current) && (other.previous == previous) && (other.mode == mode);
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (ObjectHelper.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectHelper.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof DecoderState)) {
                return false;
            }
            return matches((DecoderState) obj);
        }

        public static boolean isSame(DecoderState a, DecoderState b) {
            return a.equals(b);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object o) {
            copyTo((DecoderState) o);
        }
    }
}
