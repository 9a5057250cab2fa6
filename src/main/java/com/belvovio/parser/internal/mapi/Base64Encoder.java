/*
 * Encodes bytes to Base64 incrementally over repeated transform calls, where the input and output
 * buffers may each run short. Full three-byte groups are encoded straight into the output. A
 * partial group waits in bits and pendingBytes for more input or a flush, and an encoded quad that
 * did not fit waits in quad and is drained at the start of the next call. With a line length of
 * 76, a CRLF follows every 19 quads, deferred through lineBreakPending when the output has no room
 * for it. Each call reports its progress through the ConnectionOptions argument.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;
import com.belvovio.parser.internal.mapi.system.Array;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentOutOfRangeException;

class Base64Encoder extends BaseTransform implements Cloneable {
    // Input bytes collected for the current group of three
    private long bits;
    /**
     * Number of bytes held in bits; encodeQuad leaves it at -1, which later checks treat as empty.
     */
    private int pendingBytes;
    // Maximum number of four-character groups per line, 0 for no line breaks
    private int maxQuadsPerLine;
    /**
     * Quads written on the current line, reset to 0 after each CRLF.
     */
    private int quadsOnLine;
    private boolean lineBreakPending;
    // Encoded characters of a group that did not fit into the output yet
    private byte[] quad = new byte[4];
    /**
     * quadIndex is the next quad character to write; quadRemaining counts those not yet written.
     */
    private int quadIndex;
    private int quadRemaining;

    /**
     * Initializes a new instance of the {@link Base64Encoder} class with a
     * line length of 76 characters.
     */
    public Base64Encoder() {
        this(76);
    }

    /**
     * Initializes a new instance of the {@link Base64Encoder} class with the
     * specified line length.
     *
     * @param lineFeed line length in characters, either 0 or 76.
     * Any other value will cause an
     * {@link ArgumentOutOfRangeException} to be thrown.
     */
    public Base64Encoder(int lineFeed) {
        setLineLength(lineFeed);
    }

    /**
     * Sets the line length in characters.
     * <br/>When a line reaches this length during encoding, a CRLF is appended at the end of the line.
     * The value must either be `0` to disable enforcing line lengths, or <strong>76</strong> to enable it.
     *
     * @throws ArgumentOutOfRangeException when a value other than 0 or 76 is used.
     */
    public final void setLineLength(int value) {
        if (value != 0 && value != 76) {
            throw new ArgumentOutOfRangeException(StringDecoder.decode(new byte[] {}));
        }

        // 76 gives 19 quads per line; 0 gives 0, which turns line breaks off everywhere below.
        this.maxQuadsPerLine = value / 4;
    }

    @Override
    final BaseTransform copy() {
        // cloneObject copies fields one by one, so the quad array is deep-cloned to keep the copy
        // from sharing pending characters with this encoder.
        Base64Encoder cloned = ((Base64Encoder) (cloneObject()));

        cloned.quad = TypeHelper.cast(Array.boxing(this.quad).deepClone(), byte[].class);
        cloned.bits = this.bits;
        cloned.pendingBytes = this.pendingBytes;
        cloned.quadIndex = this.quadIndex;
        cloned.quadRemaining = this.quadRemaining;

        return cloned;
    }

    @Override
    final void transform(byte[] input, int inputOffset, int inputCount, byte[] output, int outputOffset, int outputCount, boolean flush, ConnectionOptions connectionOptions) {
        BaseTransform.checkArguments(input, inputOffset, inputCount, output, outputOffset, outputCount);

        // Entry offsets are saved here; before returning, each path stores the input bytes
        // consumed in Start and the output bytes produced in Length.
        connectionOptions.setStart(inputOffset);
        connectionOptions.setLength(outputOffset);

        // Characters left over from an earlier call go out first; if the output fills again,
        // nothing is consumed and the call returns incomplete.
        if (this.quadRemaining > 0) {
            int min = MathHelper.min(this.quadRemaining, outputCount);
            for (int n = 0; n < min; n++) {
                output[outputOffset++] = this.quad[this.quadIndex++];
            }
            outputCount -= min;
            this.quadRemaining -= min;

            if (this.quadRemaining > 0) {
                connectionOptions.setStart(0);
                connectionOptions.setLength(min);
                connectionOptions.setCompleted(false);
                return;
            }

            this.quadsOnLine++;
        } else if (this.pendingBytes > 0) {
            while (this.pendingBytes < 3 && inputCount > 0) {
                this.bits = (this.bits << 8) | (input[inputOffset++] & 0xFF);
                this.pendingBytes++;
                inputCount--;
            }

            if (this.pendingBytes < 3 && !flush) {
                connectionOptions.setStart((inputOffset - connectionOptions.getStart()));
                connectionOptions.setLength(0);
                connectionOptions.setCompleted(false);
                return;
            }

            encodeQuad();
            this.quadIndex = 0;

            while (outputCount > 0 && this.quadRemaining > 0) {
                output[outputOffset++] = this.quad[this.quadIndex++];
                this.quadRemaining--;
                outputCount--;
            }
            if (this.quadRemaining > 0) {
                connectionOptions.setStart((inputOffset - connectionOptions.getStart()));
                connectionOptions.setLength((outputOffset - connectionOptions.getLength()));
                connectionOptions.setCompleted(false);
                return;
            }

            this.quadsOnLine++;
        }

        // A break deferred by an earlier call, or a full line, needs a CRLF before more quads;
        // with fewer than two output bytes free the call stops here.
        if (this.lineBreakPending || this.maxQuadsPerLine > 0 && this.quadsOnLine >= this.maxQuadsPerLine) {
            int[] offsetRef = new int[] { outputOffset };
            int[] countRef = new int[] { outputCount };
            boolean blocked = !writeLineBreak(output, offsetRef, countRef);
            outputOffset = offsetRef[0];
            outputCount = countRef[0];

            if (blocked) {
                connectionOptions.setStart((inputOffset - connectionOptions.getStart()));
                connectionOptions.setLength((outputOffset - connectionOptions.getLength()));
                connectionOptions.setCompleted(false);
                return;
            }
        }

        while (true) {
            // For example, 10 input bytes, 20 output bytes free and 17 of 19 quads on the line:
            // min(3, 5) is 3, then the line caps it at 2.
            int blocks = MathHelper.min((inputCount / 3), (outputCount / 4));
            if (this.maxQuadsPerLine > 0) {
                blocks = MathHelper.min(blocks, (this.maxQuadsPerLine - this.quadsOnLine));
            }

            if (blocks < 1) {
                // Fewer than three input bytes or four output bytes remain: up to three bytes are
                // gathered, and the group is encoded only if complete or flushing; characters that
                // do not fit stay in quad for the next call.
                if (outputCount > 0 && inputCount > 0) {
                    this.bits = 0;
                    this.pendingBytes = 0;
                    while (this.pendingBytes < 3 && inputCount > 0) {
                        this.bits = (this.bits << 8) | (input[inputOffset++] & 0xFF);
                        this.pendingBytes++;
                        inputCount--;
                    }

                    if (this.pendingBytes == 3 || flush) {
                        encodeQuad();
                        this.quadIndex = 0;

                        while (outputCount > 0 && this.quadRemaining > 0) {
                            output[outputOffset++] = this.quad[this.quadIndex++];
                            this.quadRemaining--;
                            outputCount--;
                        }
                    }
                }

                // On flush, a closing CRLF is attempted when the current line has quads, or
                // whenever line breaks are off.
                if (flush && (this.quadsOnLine > 0 || this.maxQuadsPerLine == 0)) {
                    int[] offsetRef = new int[] { outputOffset };
                    int[] countRef = new int[] { outputCount };
                    writeLineBreak(output, offsetRef, countRef);
                    outputOffset = offsetRef[0];
                    outputCount = countRef[0];
                }

                connectionOptions.setLength((outputOffset - connectionOptions.getLength()));
                connectionOptions.setStart((inputOffset - connectionOptions.getStart()));
                // Complete only when all input is consumed and no quad characters, partial group
                // or deferred break remain.
                connectionOptions.setCompleted(inputCount == 0 && this.quadRemaining == 0 && this.pendingBytes <= 0 && !this.lineBreakPending);
                return;
            }

            for (int n = 0; n < blocks; n++) {
                // Bytes 0x4D 0x61 0x6E give bits 0x4D616E, which splits into the 6-bit indices 19,
                // 22, 5 and 46.
                this.bits = ((input[inputOffset++] & 0xFF) << 16);
                this.bits |= (long) ((input[inputOffset++] & 0xFF) << 8);
                this.bits |= (long) (input[inputOffset++] & 0xFF);

                output[outputOffset++] = BaseTransform.Alphabet.chars[(int) (this.bits >> 18)];
                output[outputOffset++] = BaseTransform.Alphabet.chars[(int) ((this.bits >> 12) & 0x3F)];
                output[outputOffset++] = BaseTransform.Alphabet.chars[(int) ((this.bits >> 6) & 0x3F)];
                output[outputOffset++] = BaseTransform.Alphabet.chars[(int) (this.bits & 0x3F)];
            }

            inputCount -= blocks * 3;
            outputCount -= blocks * 4;

            if (this.maxQuadsPerLine > 0) {
                this.quadsOnLine += blocks;

                if (this.quadsOnLine >= this.maxQuadsPerLine) {
                    // A CRLF needs two bytes; with less room the break is deferred and written at
                    // the start of the next call.
                    if (outputCount > 1) {
                        output[outputOffset++] = '\r';
                        output[outputOffset++] = '\n';
                        outputCount -= 2;
                        this.quadsOnLine = 0;
                        continue;
                    }

                    this.lineBreakPending = true;

                    connectionOptions.setStart((inputOffset - connectionOptions.getStart()));
                    connectionOptions.setLength((outputOffset - connectionOptions.getLength()));
                    connectionOptions.setCompleted(false);
                    return;
                }
            }
        }
    }

    @Override
    final void reset() {
        this.quadRemaining = 0;
        this.quadIndex = 0;
        this.quadsOnLine = 0;
        this.pendingBytes = 0;
        this.bits = 0;
    }

    // Encodes the collected bytes into the quad buffer, padding with '=' when fewer than three bytes are present
    private void encodeQuad() {
        // A short group is shifted to fill 24 bits, then pendingBytes + 1 characters are written:
        // one byte yields two characters and two '=', two bytes yield three and one '='.
        if (this.pendingBytes < 3) {
            this.bits = this.bits << (8 * (3 - this.pendingBytes));
        }

        this.quadRemaining = 0;
        while (this.pendingBytes >= 0) {
            this.quad[this.quadRemaining] = BaseTransform.Alphabet.chars[(int) ((this.bits >> (6 * (3 - this.quadRemaining))) & 0x3F)];
            this.pendingBytes--;
            this.quadRemaining++;
        }

        while (this.quadRemaining < 4) {
            this.quad[this.quadRemaining++] = '=';
        }
    }

    /**
     * Writes a CRLF and resets the line count when two bytes fit; otherwise only marks the break
     * pending and returns false.
     */
    private boolean writeLineBreak(byte[] output, int[] offsetRef, int[] countRef) {
        boolean written = false;

        if (countRef[0] > 1) {
            output[offsetRef[0]++] = '\r';
            output[offsetRef[0]++] = '\n';
            this.quadsOnLine = 0;
            countRef[0] -= 2;
            this.lineBreakPending = false;
            written = true;
        } else {
            this.lineBreakPending = true;
        }

        return written;
    }

    protected Object cloneObject() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
